/*
 * Plants a tree from a named preset under "tools.tree.<type>" when the player right-clicks dirt or
 * grass. The constructor reads the preset and turns percentage strings into sizes relative to the
 * trunk height or canopy radius. plantTree picks a trunk footprint from the height map. It then
 * calls plantTreeDetail for each column, which stacks logs, adds branches and draws a sphere or
 * cone canopy. Several fields act as shared state for one planting: origin, canopyTop/canopyBottom
 * and the squared radii must be set before each processSphere/processDisc call, because
 * processDisc and processBlock read them.
 */
package net.melvoria.minecraft.sculptor;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class TreeTool extends BrushToolBase implements ITool {

    private String  treeType;
    private byte logType    = 0;
    private byte leafType   = 0;

    private int canopyType  = 0;
    private double  canopyTop           = 1.0;
    private double  canopyBottom        = 1.0;
    private int     canopyOffset        = 0;
    private int     canopyRadius;
    private int     canopyBranchRadius;

    private int     trunkHeight         = 0;
    private int     trunkSize           = 1;
    private String  heightMap           = "1";
    private int     trunkHeightVariation= 3;
    private int     innerTrunkHeightVariation= 0;

    private int     leafOmitRadius;
    private int     leafOmitPercent;

    private int    branchType           = 1;
    private int    branchDirection      = 0;
    private int    branchHeight         = 10;
    private double branchPercent        = 25.0;
    private double branchPercentAlteration = 1.0;
    private int    jointStackCount      = 2;



    /**
     * Centre of the canopy shape being drawn. processDisc and processBlock measure from it, so it
     * must be assigned before any sphere or disc is drawn.
     */
    private Location origin          = null;
    private Random  rand            = null;

    /**
     * Per-planting values: the randomised trunk height and a branch chance that shrinks after each
     * branch. They are reset at the start of every plantTree call.
     */
    private int     thisTrunkHeight = 0;
    private double  thisBranchPercent= 0;
    /**
     * Squared radii that processBlock compares against: inside the branch radius, logs may appear;
     * inside the omit radius, leaves are always placed.
     */
    private int     thisCanopyBranchRadiusSq;
    private int     thisLeafOmitRadiusSq;

    public static String infoArguments() {
        return "type [height]";
    }

    public static String infoDescription() {
        return "Draws a tree.  Type '/sculpt bind tree' for list of trees.";
    }

    /**
     * Lists the top-level keys under tools.tree in upper case. A separator is added only when
     * another key follows, so keys oak and pine with ", " give "OAK, PINE".
     */
    public String getKnownTreeTypes(FileConfiguration config, String sep) {
        Set<String> keys = config.getConfigurationSection("tools.tree").getKeys(false);
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toUpperCase());
            if (iter.hasNext()) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    public TreeTool(FileConfiguration config, SculptorPlayer player, String args[]) throws ToolException {
        // With no arguments, the list of types is reported through a non-error exception.
        if (args.length < 1) {
            throw new ToolException("Valid types are: " + getKnownTreeTypes(config, ", "), false);
        }

        treeType = args[0].toUpperCase();
        // The name is stored in upper case for display and lowercased for the config path, so
        // "Oak" becomes "OAK" and "tools.tree.oak".
        String type = "tools.tree." + treeType.toLowerCase();

        if (!config.isConfigurationSection(type)) {
            throw new ToolException("Unknown type '" + treeType + "'.  Valid types are: "
                                    + getKnownTreeTypes(config, ", "), true);
        }

        // The height comes from the second argument, or from defaultheight (10 if absent), and is
        // then passed through adjustToRange with the preset's min and max heights.
        trunkHeight = (args.length > 1) ? Integer.parseInt(args[1])
                    : config.getInt(type + ".defaultheight", 10);
        trunkHeight = adjustToRange(trunkHeight,
                                    config.getInt(type + ".minheight"),
                                    config.getInt(type + ".maxheight"));

        String canopySizeText = config.getString(type + ".canopysize","40%");
        // The canopy radius is relative to the trunk height: the default "40%" with height 10
        // gives 4.
        canopyRadius      = (int) apply(canopySizeText, trunkHeight);

        canopyType = config.getInt(type + ".canopytype", 0);
        yRatio = config.getDouble(type + ".canopyratio");

        logType = (byte) config.getInt(type + ".logtype");
        leafType = (byte) config.getInt(type + ".leaftype");

        heightMap = config.getString(type + ".heightmap", "1");

        // canopyTop and canopyBottom are vertical offsets from origin that processDisc accepts. A
        // "50%" top with radius 4 gives 2, and the default "-20" is taken literally.
        canopyTop = (int)apply(config.getString(type + ".canopytop", "20"), canopyRadius);
        canopyBottom = (int)apply(config.getString(type + ".canopybottom", "-20"), canopyRadius);

        canopyOffset = (int) apply(config.getString(type + ".canopyoffset", "0"), trunkHeight);

        // The branch and leaf-omit radii scale with canopyRadius; the defaults 25% and 75% of
        // radius 8 give 2 and 6.
        canopyBranchRadius = (int)apply(config.getString(type + ".canopybranchradius", "25%"), canopyRadius);
        leafOmitPercent = config.getInt(type + ".leafomitpercent", 30);
        leafOmitRadius = (int)apply(config.getString(type + ".leafomitradius", "75%"), canopyRadius);

        branchType = config.getInt(type + ".branchtype", 1);
        // Only 0 and 1 are meaningful branch directions, so the value is bounded to that range.
        branchDirection = adjustToRange(config.getInt(type + ".branchdirection", 0), 0, 1);
        branchHeight = (int)apply(config.getString(type + ".branchheight", "25%"), trunkHeight);
        branchPercent = config.getDouble(type + ".branchpercent", 25.0);
        branchPercentAlteration = config.getDouble(type + ".branchpercentalteration", 1.0);
        jointStackCount = config.getInt(type + ".jointstackcount", 2);
        trunkHeightVariation = config.getInt(type + ".trunkheightvariation", 3);
        innerTrunkHeightVariation = config.getInt(type + ".innertrunkheightvariation", 3);

        rand = new Random();

    }

    /**
     * Applies either varying portion of an initial value based on an input string that contains a percentage value or returns
     * the input string as a simple float value if the input string does not contain a percentage value.
     * @param value The string value containing a percentage of a base reference value or a literal float.
     * @param reference An initial reference value that if the pct value is found applies it as a percentage of this value.
     * @return If value is in the form ###%, then reference * pct value.  If not, a simple float vale from value input.
     */
    private double apply(String value, double reference) {
        // Any text ending in "%" is a share of reference: "25%" with reference 8 gives 2.0. Any
        // other text is parsed as a literal, so "-20" gives -20.0.
        if (value.endsWith("%")) {
            double pct = Double.parseDouble(value.substring(0, value.length()-1));
            return reference * pct / 100.0;
        } else {
            return Double.parseDouble(value);
        }
    }

    /**
     * Reads a map of "size:limit" entries separated by ";", where the last entry may omit a limit.
     * It returns the first size whose limit exceeds value, or the first size with no limit. With
     * "1:12;2:20;3", a value of 15 gives 2 and a value of 25 gives 3. If every limit is passed,
     * the last parsed size is returned.
     */
    private int getSizeIndex(int value, String map) {
        int size = 1;
        String[] parts = map.split(";");
        for (int idx=0; idx < parts.length; idx++) {
            String[] info = parts[idx].split(":");
            size = Integer.parseInt(info[0]);
            if (info.length == 1 || value < Integer.parseInt(info[1])) {
                break;
            }
        }
        return size;
    }

    @Override
    public String getToolName() {
        return "Tree";
    }

    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
        Block hit = player.getPlayer().getTargetBlock(null, 500);
        if (type == EventType.Action) {
            try {
                // Trees are only planted on DIRT or GRASS; any other target changes nothing.
                if (hit.getType() == Material.DIRT || hit.getType() == Material.GRASS) {
                    player.getHistory().newLocationBasedChangeSet(player);
                    plantTree(player, hit);
                }
            } catch (Exception e) {
                player.getPlayer().sendMessage(e.toString());
            }
        } else {
            // do nothing for now.
        }
        // True is returned in every case, so the caller cancels the interaction even when nothing
        // was planted.
        return true;
    }


    @Override
    public void displayInfo(SculptorPlayer player, boolean brief) {
        player.getPlayer().sendMessage((brief ? "    " : "")
                + ChatColor.AQUA + "Tree Type: "
                + ChatColor.GREEN + treeType
                + ChatColor.AQUA + " Height: "
                + ChatColor.GREEN + trunkHeight);
    }



    /**
     * Disc layers are drawn only when their height relative to origin lies between canopyBottom
     * and canopyTop. For example, with origin at y 70 and a window of -2..2, a disc at y 73 (dist
     * 3) is skipped. Any data argument is replaced with null.
     */
    @Override
    protected Boolean processDisc(SculptorPlayer player, Vector center, int radius, Material material, Object data) {

        int dist = (center.getBlockY() - origin.getBlockY());
        if (canopyBottom <= dist && dist <= canopyTop) {
            return super.processDisc(player, center, radius, material, null);
        }

        return false;
    }

    private void plantTree(SculptorPlayer player, Block location) {
        Vector center = new Vector(location.getX(),location.getY(),location.getZ());
        thisTrunkHeight = trunkHeight;
        if (trunkHeightVariation > 0) {
            // nextInt(2v) - v yields -v..v-1, so a variation of 3 shifts the height by -3 to +2.
            // The guard keeps nextInt from receiving zero.
            thisTrunkHeight += rand.nextInt(trunkHeightVariation*2) - trunkHeightVariation;
        }

        thisBranchPercent = branchPercent;
        // The footprint follows the randomised height, so the same preset can grow a thicker trunk
        // when the roll is high.
        trunkSize = getSizeIndex(thisTrunkHeight, heightMap);
        if (trunkSize == 1) {
            plantTreeDetail(player, center, 0, 0, true);
        } else if (trunkSize == 2) {
            // Bukkit's Vector.add changes center in place, so each call walks one step from the
            // previous column. This traces a 2x2 square, and each column's bend direction points
            // diagonally away from the middle.
            plantTreeDetail(player, center, -1, -1, false);
            plantTreeDetail(player, center.add(new Vector( 1,0, 0)),  1, -1, false);
            plantTreeDetail(player, center.add(new Vector( 0,0, 1)),  1,  1, false);
            plantTreeDetail(player, center.add(new Vector(-1,0, 0)), -1,  1, false);
        } else {
            // The same in-place walk visits the centre and then the eight cells around it. Each
            // outer column bends outward and the centre column starts with no bend.
            plantTreeDetail(player, center, 0, 0,false);
            plantTreeDetail(player, center.add(new Vector( 0,0,-1)),  0,-1,false);
            plantTreeDetail(player, center.add(new Vector(-1,0, 0)), -1,-1,false);
            plantTreeDetail(player, center.add(new Vector( 0,0, 1)), -1, 0,false);
            plantTreeDetail(player, center.add(new Vector( 0,0, 1)), -1, 1,false);
            plantTreeDetail(player, center.add(new Vector( 1,0, 0)),  0, 1,false);
            plantTreeDetail(player, center.add(new Vector( 1,0, 0)),  1, 1,false);
            plantTreeDetail(player, center.add(new Vector( 0,0,-1)),  1, 0,false);
            plantTreeDetail(player, center.add(new Vector( 0,0,-1)),  1,-1,false);
        }

    }


    /**
     * Grows one trunk column, with branches starting once idx passes branchHeight, then adds the
     * canopy above the last log. forceCanopy lets a column with no bend still reach the canopy.
     */
    private void plantTreeDetail(SculptorPlayer player, Vector location, int xBendDir, int zBendDir, boolean forceCanopy) {
        int branchCount = 0;
        boolean stopBranching = false;

        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        int xBend = xBendDir;
        int zBend = zBendDir;

        int height = thisTrunkHeight;
        if (innerTrunkHeightVariation > 0) {
            // The per-column variation works like the one in plantTree, so columns of one tree can
            // end at different heights.
            height += rand.nextInt(innerTrunkHeightVariation*2) - innerTrunkHeightVariation;
        }

        Block b = null;
        for (int idx = 0; idx < height; idx++) {

            if (branchType != 0) {
                // Each level above branchHeight has a thisBranchPercent in 100 chance to branch.
                // stopBranching ends this for the column.
                if (!stopBranching && idx > branchHeight && rand.nextInt(100) < thisBranchPercent) {
                    if (branchType == 1) {

                        // Branch type 1 stacks jointStackCount logs above the current level, then
                        // moves the trunk sideways. Later trunk logs continue from the shifted x
                        // and z.
                        for (int sIdx = 1; sIdx <= jointStackCount; sIdx++) {
                            Block bend = player.getPlayer().getWorld().getBlockAt(x, y + idx + sIdx, z);
                            player.getHistory().add(bend);
                            bend.setType(Material.LOG);
                            bend.setData(logType);
                        }

                        // The first two shifts always follow the bend. Afterwards, with
                        // branchDirection 1, each axis has a 1 in 3 chance of going the opposite
                        // way.
                        x += (branchDirection == 0 || branchCount < 2)  
                             ? xBend
                             : (rand.nextInt(3) == 0
                                ? -xBend
                                : xBend);

                        z += (branchDirection == 0 || branchCount < 2)
                             ? zBend
                             : (rand.nextInt(3) == 0
                                ? -zBend
                                : zBend);

                         // A zero bend component is replaced by a random -1 or 1 once branching
                         // begins or when branchDirection is 1, so even the centre column starts
                         // to lean.
                         if (branchDirection == 1 || branchCount > 0) {
                             if (xBend == 0) {
                                 xBend = (rand.nextInt(2) == 0) ? -1 : 1;
                             }
                             if (zBend == 0) {
                                 zBend = (rand.nextInt(2) == 0) ? -1 : 1;
                             }
                         }


                         // Each branch scales the chance, so a 25 percent start with an alteration
                         // of 0.8 becomes 20 and then 16.
                         thisBranchPercent = thisBranchPercent * branchPercentAlteration;

                    } else if (branchType == 2) {


                        // Branch type 2 adds at most two side stubs; the third trigger turns
                        // branching off for the rest of the column.
                        if (branchCount > 1) {
                            stopBranching = true;
                        } else {

                            Block bend = player.getPlayer().getWorld().getBlockAt(x + xBendDir, y + idx, z + zBendDir);
                            player.getHistory().add(bend);
                            bend.setType(Material.LOG);
                            bend.setData(logType);

                            origin = player.getPlayer().getWorld().getBlockAt(x + xBendDir,y + idx, z + zBendDir).getLocation();
                            double holdCanopyTop = canopyTop;

                            // The stub's small leaf sphere gets its own top limit, omit radius and
                            // a branch radius of 0. canopyTop is restored right after, but the
                            // radii are reset by the lines after the trunk log.
                            canopyTop = canopyRadius / 2 + 1;
                            thisLeafOmitRadiusSq = (int)Math.pow(canopyRadius-1,2);
                            thisCanopyBranchRadiusSq = 0;

                            if (canopyOffset != 0) {
                                origin = origin.add(0, canopyOffset, 0);
                            }

                            processSphere(player, origin.toVector(), canopyRadius / 2, Material.LEAVES, null);

                            canopyTop = holdCanopyTop;
                        }
                    }
                    branchCount += 1;
                }
            }

            b = player.getPlayer().getWorld().getBlockAt(x, y + idx + 1, z);
            player.getHistory().add(b);
            b.setType(Material.LOG);
            b.setData(logType);

            // These radii are reapplied every level because a type-2 branch overwrites them.
            thisLeafOmitRadiusSq = (int)Math.pow(leafOmitRadius,2);
            thisCanopyBranchRadiusSq = (int)Math.pow(canopyBranchRadius,2);

            // An unforced column with no bend stops just past branchHeight and returns without
            // drawing a canopy.
            if (!forceCanopy && branchType != 0 && idx > branchHeight && xBendDir == 0 && zBendDir == 0) {
                return;
            }

        }



        // b stays null when the randomised height is zero or below, and then no canopy is drawn.
        if (b != null) {
            if (canopyType == 0) {

                // The sphere canopy is centred on the top log, shifted up by canopyOffset.
                origin = b.getLocation();
                if (canopyOffset != 0) {
                    origin = origin.add(0, canopyOffset, 0);
                }

                processSphere(player, origin.toVector(), canopyRadius, Material.LEAVES, null);
            } else if (canopyType == 1) {

                double     coneRadius       = canopyRadius;

                // The cone starts at canopyOffset above the ground block, give or take one, and
                // ends canopyRadius above the column's height. Each layer shrinks the radius by
                // delta, so it nears zero at the tip. With ground y 64, height 10, radius 4,
                // offset 3 and a middle roll, the cone runs from 67 to 78 and delta is 4/11.
                int     startPos        = location.getBlockY() + canopyOffset + rand.nextInt(3) - 1;
                int     endPos          = location.getBlockY() + height + canopyRadius;

                int     coneHeight      = endPos - startPos;

                double  delta           = coneRadius / coneHeight;

                // Each disc is centred on origin, so dist is 0 and this -2..2 window lets every
                // layer through. The preset's window is restored after the cone.
                double holdCanopyTop = canopyTop, holdCanopyBottom = canopyBottom;
                canopyTop = 2.0;
                canopyBottom = -2.0;

                for (int idx = startPos; idx < endPos; idx++) {

                    // Logs may appear within 75% of the layer radius, and leaves are certain
                    // within 90%, with a minimum squared radius of 4. At radius 4 these give 9 and
                    // 12, and the disc itself is drawn with radius 5.
                    thisCanopyBranchRadiusSq = (int)Math.pow(coneRadius * 0.75,2.0);
                    thisLeafOmitRadiusSq = Math.max(4, (int)Math.pow(coneRadius * 0.9,2.0));

                    // origin moves to each layer's centre, so the distance checks in processBlock
                    // apply per layer.
                    origin = player.getPlayer().getWorld().getBlockAt(x, idx, z).getLocation();

                    processDisc(player, origin.toVector(), (int) coneRadius + 1,Material.LEAVES,null);

                    coneRadius -= delta;

                }
                canopyTop = holdCanopyTop;
                canopyBottom = holdCanopyBottom;

            }
        }
    }

    /**
     * Formats a location's block coordinates as "(x,y,z)".
     */
    protected String asString(Location b) {
        return "(" + b.getBlockX() + ","
                            + b.getBlockY() + ","
                            + b.getBlockZ() + ")";
    }

    @Override
    Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data) {

        Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);

        // Only air is filled, so existing terrain and logs are never overwritten.
        if (b.getType() == Material.AIR) {

            // Calculate if we'll place a block of leaves or not (due to smattering of leaves)
            double distSq = origin.distanceSquared(b.getLocation());

            // Beyond the omit radius, a block is placed with a (100 - leafOmitPercent) percent
            // chance, so 30 gives 70 percent. This leaves the canopy edge thinned.
            boolean placeBlock = (distSq < thisLeafOmitRadiusSq) ? true : rand.nextInt(100) >= leafOmitPercent;

            if (placeBlock) {
                player.getHistory().add(b);
                // Inside the branch radius, one placed block in five becomes a log, which puts
                // wood among the leaves.
                if (distSq <= thisCanopyBranchRadiusSq && rand.nextInt(5) == 0) {
                    b.setType(Material.LOG);
                    b.setData(logType);
                } else {
                    b.setType(Material.LEAVES);
                    b.setData(leafType);
                }
            }
        }
        // True is returned whether or not a block was placed.
        return true;
    }
}
