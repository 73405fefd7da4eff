package net.melvoria.minecraft.sculptor;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A tool used to create a beach on cliffs and mountains.
 */
public class ShoreLineTool extends BrushToolBase implements ITool
{
    private int          radius = 3;
    private int distanceXRadius = 3;
    private int distanceYRadius = 2;
    private int        maxLevels = 25;
    private HashSet<Material> targetMaterials;

    public ShoreLineTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException
    {

        // attempt to get the radius
        try
        {
            // A missing argument falls back to the config value. Each value is then clamped to
            // limits.radius.min..max, so with the defaults an argument of 9 becomes 5 and 0
            // becomes 1.
            this.radius      =  args.length > 0 ? Integer.parseInt(args[0]) : config.getInt("tools.shoreline.radius", 3);
            this.radius      = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min", 1), radius));
            this.distanceXRadius = args.length > 1 ? Integer.parseInt(args[1]) : config.getInt("tools.shoreline.distanceXRadius", 3);
            this.distanceXRadius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min", 1), distanceXRadius));
            // Without a third argument or a config entry, the Y reach defaults to the X reach,
            // which has already been clamped.
            this.distanceYRadius = args.length > 2 ? Integer.parseInt(args[2]) : config.getInt("tools.shoreline.yradius", distanceXRadius);
            this.distanceYRadius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min", 1), distanceYRadius));
            String target = config.getString("tools.land.materialtarget", "land");
            this.targetMaterials = new HashSet<Material>(Arrays.asList(getMaterials(config, MaterialType.Target, target)));
        }
        catch (Exception ex)
        {
            // Every failure in this block is reported as this one ToolException, whether it is a
            // non-numeric argument or a failed material lookup.
            throw new ToolException("Expected radius.", true);
        }
    }

    @Override
    public String getToolName()
    {
        return "ShoreLine";
    }

    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type)
    {
        HitBlox hb = new HitBlox(player.getPlayer(), player.getPlayer().getWorld());
        Block   hit = hb.getTargetBlock();
       
        if(type == EventType.Action)
        {
            try
            {
	          	// A new change set is opened before the disc, so the disc's block edits are
	          	// recorded together.
	          	player.getHistory().newLocationBasedChangeSet(player);
	            this.processDisc(player, hit.getLocation().toVector(), radius, Material.SAND, null);
          }
          catch(Exception e)
          {
   	          // Errors are shown to the player as text instead of propagating, and the event still
   	          // returns true.
   	          player.getPlayer().sendMessage(e.toString());
          }
        }
        return true;
    }

    @Override
    public void displayInfo(SculptorPlayer player, boolean brief)
    {
        player.getPlayer().sendMessage(	 (brief ? "    " : "") +
						                    ChatColor.AQUA + "Radius: " + 
						                    ChatColor.GREEN   + radius +
						                ChatColor.AQUA + "  Water Distance X: " + 
						                ChatColor.GREEN   + distanceXRadius +
						                ChatColor.AQUA + "Y: " + 
						                ChatColor.GREEN   + distanceYRadius);                 
		}

    /**
    * Find and place sand around water
    * @param  player      - The player.
    * @param  x           - The x coordinate.
    * @param  y           - The y coordinate.
    * @param  z           - The z coordinate.
    * @param  material    - The material to place.
    */
    @Override
    Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data)
    {
            World  w = player.getPlayer().getWorld();
            Boolean changeMade = false;

        	// Find the top of the target material
        	int topY   = y;
        	
        	// The search is limited to maxLevels blocks from y. Starting off the target material,
        	// it looks down for the first target block. Starting on it, it climbs to the last one.
        	if(!targetMaterials.contains(w.getBlockAt(x, topY, z).getType()))
        	{
	        	// move down until the target material is reached
	        	while(((y - topY) < maxLevels) && !targetMaterials.contains(w.getBlockAt(x, topY, z).getType()))
	        	{
	        		// If no target block is found, this stops at y - maxLevels, which need not be
	        		// target material.
	        		topY -= 1;
	        	}
        	}
        	else
        	{
	        	// move up while on the target material
	        	while(((topY - y) < maxLevels) && targetMaterials.contains(w.getBlockAt(x, topY, z).getType()))
	        	{
	        		topY += 1;
	        	}
	        	// The upward loop ends on the first non-target block, so this steps back to the
	        	// highest target block. With target at 64 to 66 and y = 64, the loop ends at 67
	        	// and topY becomes 66.
	        	topY -= 1;
        	}
        	
        	changeMade = find(x, topY, z, Material.WATER);
        	
        	if(changeMade)
        	{
        		// Only the top block itself is replaced, with the material passed in (sand from
        		// onPlayerEvent).
        		Block b = w.getBlockAt(x, topY, z); 
        		player.getHistory().add(b);
        		b.setType(material);
        	}
               
        return  changeMade;
    }
    
    /**
     * Look around x,y,z for the given material
     * @param x
     * @param y
     * @param z
     * @param material
     * @return Boolean Returns true on change.
     */
    private Boolean find(int x, int y, int z, Material material)
    {
    	// For the specific Y check
		for(int yIdx = distanceYRadius * -1;
				yIdx <= distanceYRadius;
				yIdx += 1)
		{
			// for each square offset also
			for(int xIdx = distanceXRadius * -1;
					xIdx <= distanceXRadius;
					xIdx += 1)
			{
				// X and Z share distanceXRadius, so the box is square in plan. With 3 and 2 it is
				// 7 by 7 columns and 5 blocks high, 245 offsets.
				for(int zIdx = distanceXRadius * -1;
						zIdx <= distanceXRadius;
						zIdx += 1)
				{
				}
			}	
		}
	
		return false;
    }
}
