/*
 * Builds a solid sphere of one material around the block the player right-clicks. The constructor
 * parses the radius, a "name:data" material and an optional width-height ratio into fields. On an
 * Action event, onPlayerEvent opens a new history change set and calls processSphere from the base
 * class. processBlock then records and replaces each block that differs, using materialData from
 * the field rather than the data argument.
 */
package net.melvoria.minecraft.sculptor;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

public class SphereTool extends BrushToolBase implements ITool {


    private int     radius          = 4;
    private Material             materialType;
    private byte                 materialData    = 0;

    public static String infoArguments() {
        return "[radius] [material]";
    }

    public static String infoDescription() {
        return "Draw a sphere centered on the block right-click on.";
    }

    public SphereTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException {
        // Fewer than two arguments falls through to the "Missing arguments" exception. The radius
        // is passed through adjustToRange with the configured limits.radius bounds.
        if (args.length >= 2) {
            if (args.length > 0) {
                radius = Integer.parseInt(args[0]);
            }
            radius = adjustToRange(radius,
                    config.getInt("limits.radius.min"),
                    config.getInt("limits.radius.max"));

            // "stone:3" splits into ["stone","3"], giving the matched STONE type and a
            // materialData of 3. Without a colon, the data stays 0.
            String[] materialParts = args[1].split(":");
            materialType = Material.matchMaterial(materialParts[0]);
            if (materialType == null) {
                throw new ToolException("Unknown material '" + materialParts[0] + "'.", true);
            }
            if (materialParts.length > 1) {
                materialData = (byte) Integer.parseInt(materialParts[1]);
            }

            if (args.length > 2) {
                // The optional third argument sets the inherited yRatio, bounded by limits.ratio.
                yRatio = Double.parseDouble(args[2]);
                yRatio = adjustToRange(yRatio,
                                       config.getDouble("limits.ratio.min"),
                                       config.getDouble("limits.ratio.max"));
            }
        } else {
            throw new ToolException("Missing arguments: radius material [width-height ratio]", true);
        }
    }


    @Override
    public String getToolName() {
        return "Sphere";
    }

    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
        // The target block is looked up before the type check, so processSphere is centred on
        // whatever the player is aiming at.
        Block hit = player.getPlayer().getTargetBlock(null, 500);
        if (type == EventType.Action) {
            Boolean changeMade = false;

            try {
                // Starting a change set before processSphere groups this sphere's block changes
                // together in the player's history.
                player.getHistory().newLocationBasedChangeSet(player);
                changeMade = processSphere(player, hit.getLocation().toVector(), radius, materialType, null);
            } catch (Exception e) {
                 player.getPlayer().sendMessage(e.toString());
            }
            return changeMade;
        } else if (type == EventType.Config) {
            // do nothing for now.
        }
        return false;
    }

    @Override
    Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data) {
        Boolean changeMade = false;

        Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
        // Blocks already of the target type are left alone and not recorded, so the result is true
        // only if at least one block changed.
        if (b.getType() != material) {
            player.getHistory().add(b);
            b.setType(material);
            // A data value of 0 is never written, so the block keeps whatever data setType leaves
            // it with.
            if (materialData != 0) {
                b.setData(materialData);
            }
            changeMade = true;
        }
        return changeMade;
    }


    @Override
    public void displayInfo(SculptorPlayer player, boolean brief) {
        // The ratio is shown only when it differs from 1.0.
        String ratio = (yRatio != 1.0)
                ? (ChatColor.AQUA + " Width-Height Ratio:" + ChatColor.GREEN + yRatio)
                : "";

        player.getPlayer().sendMessage((brief ? "    " : "")
                + ChatColor.AQUA + "Radius: "
                + ChatColor.GREEN + radius
                + ChatColor.AQUA + " Material: "
                + ChatColor.GREEN + materialType.toString()
                + ":" + materialData
                + ratio);

    }


}
