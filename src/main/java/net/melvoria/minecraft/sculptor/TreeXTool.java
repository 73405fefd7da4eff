package net.melvoria.minecraft.sculptor;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * A tool for planting various kinds of trees from a radius
 */
public class TreeXTool extends BrushToolBase implements ITool
{
    private int         radius    = 3;
    private double      ratio     = 1.0;
    private int         trunkHeight  = 8;
    private byte        trunkType    = 0;
    private byte        leavesType   = 0;

    private double leafOmitDistance2;
    private double branchDistance2;
    private int bendHeight   = -1;
    private int rndCheck     = 8;
    private Location origin  = null;

	private Random rand = null;
	
    public TreeXTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException
    {
        // try to get the radius and block type.
        this.radius = args.length > 0 ? Integer.parseInt(args[0]) : config.getInt("tools.tree.radius"); 
        // The upper bound is twice limits.radius.max, which is 10 with the default.
        this.radius = Math.min(config.getInt("limits.radius.max", 5) * 2, Math.max(config.getInt("limits.radius.min", 1), radius));
        
        // The default trunk height scales with the radius: radius 4 with the default multiplier of
        // 2 gives 8. It is capped at the world's maximum height.
        this.trunkHeight = args.length > 1 ? Integer.parseInt(args[1]) : radius * config.getInt("tools.tree.trunkheightmult", 2);
        this.trunkHeight = Math.min(player.getPlayer().getWorld().getMaxHeight(), trunkHeight);
        
       	// The value is narrowed to a byte before the range check, so input outside a byte wraps
       	// first: 260 becomes 4.
       	this.trunkType = (byte) (args.length > 2 ? Integer.parseInt(args[2]) : config.getInt("tools.tree.trunktype", 0));
       	this.trunkType = adjustToRange(this.trunkType, (byte) 0, (byte) 3);
       	// Leaves default to the same type number as the trunk.
       	this.leavesType = (byte) (args.length > 3 ? Integer.parseInt(args[3]) : config.getInt("tools.tree.leavestype", this.trunkType));
        this.leavesType = adjustToRange(this.leavesType, (byte) 0, (byte) 3);
        this.ratio = args.length > 4 ? Double.parseDouble(args[4]) : config.getDouble("tools.tree.ratio", 1.0);
        this.ratio = Math.min(3.0, Math.max(0.5, ratio));
        
        rand = new Random();
    }

    @Override
    public String getToolName()
    {
        return "TreeX";
    }

    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type)
    {
        HitBlox hb = new HitBlox(player.getPlayer(), player.getPlayer().getWorld());
        Block   hit = hb.getTargetBlock();
       
        // handle player presses
        if(type == EventType.Action)
        {
            try
            {
            	// Only plant on dirt/grass
            	if(hit.getType() == Material.DIRT || hit.getType() == Material.GRASS)
            	{
	          		// Only a dirt or grass target opens a change set. Any other block does
	          		// nothing.
	          		player.getHistory().newLocationBasedChangeSet(player);
		            this.plantTree(player, hit);
            	}
          }
          catch(Exception e)
          {
		      player.getPlayer().sendMessage(e.toString());
          }
        }
        return true;
    }

    @Override
    public void displayInfo(SculptorPlayer player, boolean brief)
    {
    	// This local shadows the ratio field. The extra part is shown only when yRatio differs
    	// from 1.0.
    	String ratio = (yRatio != 1.0 ? ChatColor.AQUA + " Canopy Width-Height Ratio:"+ChatColor.GREEN+yRatio : "");
    	
        player.getPlayer().sendMessage( 	 (brief ? "    " : "")  +
                                              ChatColor.AQUA + "Canopy Radius: " + 
                                              ChatColor.GREEN   + radius +
                                            ChatColor.AQUA + " Height: " +
                                            ChatColor.GREEN + trunkHeight +
                                            ChatColor.AQUA + " Materials: " +
						                    ChatColor.GREEN   + "LOG:" + trunkType +
                                            ChatColor.AQUA + ", " +
                                            ChatColor.GREEN   + "LEAVES:" + leavesType +
                                 			ratio);
    }

    @Override
    protected Boolean processDisc(SculptorPlayer player, Vector center, int radius, Material material, Object data)
    {
        // we overrode this to restrict the tree leaves from filling the ground.
        if(center.getY() > (origin.getY() - (radius * 0.85)))
        {
            // Discs lower than 85% of the radius below origin are skipped. With origin at y 70 and
            // radius 4 the cutoff is 66.6, so discs at 66 and below are dropped. origin must be
            // set before this runs.
            return super.processDisc(player, center, radius, material, data);
        }
        return false;
    }

    /**
     * Both distances are kept squared so processBlock can compare them with distanceSquared
     * directly. For example, radius 5 gives leafOmitDistance2 = 3.5 squared = 12.25.
     */
    private void setVariations(int distance, int check, int height)
    {
        // Within this distance some canopy blocks become branches.
        branchDistance2 = Math.pow(distance, 2);
        // Blocks within 70% of the radius are always placed
        leafOmitDistance2 = Math.pow((radius * 0.70), 2);
        // rndCheck is the chance out of 10 that a block outside the 70% core is placed. A
        // bendHeight of -1 turns bending off.
        rndCheck = check;
        bendHeight = height;
    }

    private void plantTree(SculptorPlayer player, Block location)
    {
        Vector center = new Vector(location.getX(), location.getY(), location.getZ());

        if(trunkHeight <= 8)
        {
            // trees up to 8 high are just planted.
            setVariations(radius, 8, -1);
            // Bending is off here, so the single trunk always gets a canopy.
            plantTreeDetail(player, center, 0, 0);
        }
        else if(trunkHeight <= 16)
        {
            // Trees up to 16 tall are at this center ground location
            // and then there are four bends on the four quadrants
            setVariations(radius - 1, 6, (int) (trunkHeight * .25));
            // Vector.add changes center itself, so the offsets accumulate. The trunks stand at
            // (0,0), (1,0), (1,1) and (0,1), and each bends out toward its own corner. A
            // trunkHeight of 12 bends only above idx 3.
            plantTreeDetail(player, center, -1, -1);
            plantTreeDetail(player, center.add(new Vector( 1,0, 0)), 1, -1);
            plantTreeDetail(player, center.add(new Vector( 0,0, 1)), 1, 1);
            plantTreeDetail(player, center.add(new Vector(-1,0, 0)), -1, 1);
        }
        else
        {
            // The tallest trees have 1 trunk in the center and 8 bends
            // the bends start at 25%
            setVariations((int) (radius * .60), 4, (int) (trunkHeight * .25));
            // center moves step by step around a 3 by 3 ring: (0,-1), (-1,-1), (-1,0), (-1,1),
            // (0,1), (1,1), (1,0), (1,-1). Each outer trunk bends away from the middle. The middle
            // trunk has no direction, so it ends without leaves.
            plantTreeDetail(player, center, 0, 0);
            plantTreeDetail(player, center.add(new Vector( 0,0,-1)),  0,  -1);
            plantTreeDetail(player, center.add(new Vector(-1,0, 0)), -1, -1);
            plantTreeDetail(player, center.add(new Vector( 0,0, 1)), -1, 0);
            plantTreeDetail(player, center.add(new Vector( 0,0, 1)), -1, 1);
            plantTreeDetail(player, center.add(new Vector( 1,0, 0)),  0, 1);
            plantTreeDetail(player, center.add(new Vector( 1,0, 0)), 1, 1);
            plantTreeDetail(player, center.add(new Vector( 0,0,-1)),  1, 0);
            plantTreeDetail(player, center.add(new Vector( 0,0,-1)), 1, -1);
        }
    }

    private void plantTreeDetail(SculptorPlayer player, Vector location, int xBendDir, int zBendDir)
    {
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // Add some variation in the heights
        int range = (int) (this.trunkHeight * .3);
        // Height varies by about 30% around trunkHeight: trunkHeight 10 gives range 3 and heights
        // 9 to 11. range is 0 below a trunkHeight of 4, and nextInt is skipped then because it
        // rejects 0.
        int height = this.trunkHeight + (range > 0 ? rand.nextInt(range) : 0) - range/2;

        // One in bendchance chance to bend; gets less likely after each bend
        int bendchance = 4;

        Block b = null;

        for(int idx = 0; idx < height; idx += 1)
        {
            // Bending only starts above bendHeight. The chance is 1 in 4, then 1 in 5 after the
            // first bend, and so on.
            if((bendHeight > -1 && idx > bendHeight) && rand.nextInt(bendchance) == 0)
            {
          	  // we want the bends to really bend - we don't just add a delta we actually skip the next block
          	  // and make it clear that we are at a 90 degree bend
          	  bendchance += 1;

          	  // Bend a trunk block
          	  Block bend = player.getPlayer().getWorld().getBlockAt(x, y + idx + 1, z);
          	  // A bend stacks two logs in the current column before x and z move. The trunk then
          	  // continues one column over at the lower of the two levels, giving a sharp step
          	  // rather than a diagonal.
          	  player.getHistory().add(bend);
          	  bend.setType(Material.LOG);
                bend.setData(trunkType);
          	  
          	  // Bend the next trunk block.
          	  bend = player.getPlayer().getWorld().getBlockAt(x, y + idx + 2, z);
          	  player.getHistory().add(bend);
          	  bend.setType(Material.LOG);
                bend.setData(trunkType);
                
          	  // Now we skipped a block (breaks other methods of leaving up a trunk) so
          	  // we will set our positions accordingly
          	  x += xBendDir;
          	  z += zBendDir;
            }

            // Add the original block
            b = player.getPlayer().getWorld().getBlockAt(x, y + idx + 1, z);
            // Each block goes to the history before its type and data change. With bending on, a
            // trunk with no bend direction stops one block after bendHeight and gets no leaves.
            player.getHistory().add(b);
            b.setType(Material.LOG);
            b.setData(trunkType);
        
            // We have only built up the center trunks
            if((bendHeight > -1 && idx > bendHeight)  && (xBendDir == 0 && zBendDir == 0))
            {
          	  // an unbent center trunk stops here without leaves.
          	  return;
            }
        }

        // Finish up with the radius of leaves
        if(b != null)
        {
        	// b stays null only when height is 0 or less. origin must be set before processSphere,
        	// because processDisc and processBlock read it.
        	this.origin = b.getLocation();
        	this.yRatio  = ratio;
            this.processSphere(player, b.getLocation().toVector(), this.radius, Material.LEAVES, null);
        }
    }

    protected String asString(Location b)
    {
        return "(" + b.getBlockX() +","+ b.getBlockY()+","+b.getBlockZ()+")";
    }

    /**
     * Place a leaf or branch block
     * @param  player      - The player.
     * @param  x           - The x coordinate.
     * @param  y           - The y coordinate.
     * @param  z           - The z coordinate.
     * @param  material    - The material requested.
     */
    @Override
    Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data)
    {
        Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
        // Only air is replaced, so the canopy never overwrites the trunk or existing terrain.
        if(b.getType() == Material.AIR )
        {
        	  double dist2 = distanceSquared(this.origin, b.getLocation());
        	  
        	  // Guaranteed to place within leafOmitDistance2
        	  boolean placeBlock = (dist2 < leafOmitDistance2 ? true : rand.nextInt(10) < rndCheck ); 
        	  // Outside the 70% core a block is placed with a chance of rndCheck in 10, which is
        	  // 80%, 60% or 40% depending on tree size.
        	  if(placeBlock)
        	  {
        		  player.getHistory().add(b);
        		  
	            // Some will be branches.
	            if(dist2 <= branchDistance2 && rand.nextInt(5) == 0)
	            {
	          	  // Within branchDistance2, one placed block in five becomes a log instead of
	          	  // leaves.
	          	  b.setType(Material.LOG);
                    b.setData(trunkType);
	            }
	            else
	            {
	          	  b.setType(Material.LEAVES);
	                b.setData(leavesType);
	            }
        	  }
        }
        // Returns true whether or not a block was placed.
        return true;
    }


    private double distanceSquared(Location p1, Location p2)
    {
        // Uses block coordinates, so fractions are dropped: (0,0,0) to (2,1,2) gives 9.
        return  (
                Math.pow(p1.getBlockX() - p2.getBlockX(), 2) +
                Math.pow(p1.getBlockY() - p2.getBlockY(), 2) +
                Math.pow(p1.getBlockZ() - p2.getBlockZ(), 2));
    }
}
