package net.melvoria.minecraft.sculptor;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * ValleyTool - cuts a valley into the land
 * 
 * Each level is a disc of the next material, starting at the set height and
 * widening by the step per level going upward, until a disc makes no change
 * or the level limit is reached.
 * 
 * Methods:
 *   constructors - initialization
 *   drawLand - a series of discs that cuts the valley
 *   onPlayerEvent - handles the player click events
 *   processBlock - completes the BrushToolBase processBlock method
 *   
 */
public class ValleyTool extends BrushToolBase implements ITool
{
	/** Shape radius in blocks */
	private int radius = -1;
	
	/** Shape step factor in blocks per level */
	private double step = 1;
	
	/** last block clicked to set the height */
	private Block lastBlock = null;
	
	/** specified height for the valley, -1 = not set */
	private int height = -1;
	
	/** limits max levels of valley fill */
	private int maxLevels = 15;

	/** Block increase per repeat of the same height click */
	private int repeatClick = -1;

	/** Whether the valley height has been set */
	private Boolean heightSet = false;

	public int nonAirLevels = 0;

	/** materials collection for shapes */
	private Material[] materials;
	
	/**
	 * Text Description of the tool
	 */
	public static String infoArguments()
	{
		return "[radius] [step] [materials ...]";
	}

	public static String infoDescription()
	{
		return "Cuts a valley into the land.  Radius us the size of the bottom. " +
		"Left-click to set height.  Right-click to cut valley.  Height determins " +
		"the placement of the last non air material.";
	}
	
	/**
	 * Tool Name
	 */
	@Override
	public String getToolName()
	{
		return "Valley";
	}

	/**
	 * Constructor with a radius value parsed as the first argument
	 * @param args
	 * @throw ToolException("Expected radius",getHelp == true)
	 */
	public ValleyTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException
	{
		try
		{
			// An argument takes priority over the config default. Either value is then clamped to
			// limits.radius.min..max (default 1..5), so an argument of 8 gives 5.
			radius = (args.length>0)?Integer.parseInt(args[0]):config.getInt("tools.valley.radius",3);
			radius = Math.min(config.getInt("limits.radius.max",5),Math.max(config.getInt("limits.radius.min",1),radius));
			
			// The step is clamped to limits.step.min..max (default 0.05..3). It is the radius
			// growth per level and may be fractional.
			step = (args.length > 1) ? Float.parseFloat(args[1]) : config.getDouble("tools.valley.step",1);
			step = Math.min(config.getDouble("limits.step.max",3),Math.max(config.getDouble("limits.step.min",0.05f),step));
			
			if(args.length > 2) // Material args has been passed in
			{
				materials  = expandMaterials(args, 2);
			}
			else
			{
				String set =    config.getString("tools.valley.materialset","valley");
				materials =  getMaterials(config,MaterialType.Set,set);
			}
			// remove trailing AIR from material collection.  AIR is automatically applied
			// after the object is ended.
			while(materials.length > 0 && materials[materials.length-1] == Material.AIR)
				materials = Arrays.copyOfRange(materials,0,materials.length-1);
			
			maxLevels = config.getInt("tools.valley.maxlevels",50);
			repeatClick = config.getInt("tools.valley.repeatclick",-1);
		}
		catch (Exception e) // probably not a number
		{
			// Any failure in this block is reported with this radius message, including a bad step
			// or a bad material list.
			throw new ToolException("Expected radius.",true);
		}
	}

	/**
	 * Render the valley for all levels.
	 * 
	 * @param player
	 * @param origin
	 *            X and Z of the valley center; the levels start at the set height.
	 */
	public void drawLand(SculptorPlayer player, Block origin)
	{
		int level = 0;
		// Only X and Z come from the clicked block. The first disc sits at the set height.
		Vector center = new Vector(origin.getX(),height,origin.getZ());
		Vector translate = new Vector(0,1,0);
		float increase = 0;
		Boolean filled;
		do
		{
			 // The disc radius truncates the accumulated step, so radius 3 with step 0.5 gives 3,
			 // 3, 4, 4, 5. Levels past the material list draw AIR. Because this is a do-while, at
			 // least one disc is drawn even when maxLevels is 0 or less.
			 filled = processDisc(player, center,(int)(radius + increase), level>=materials.length?Material.AIR:materials[level], null);
			increase += step;
			level += 1;
			center.add(translate);
		} while(filled && level < maxLevels);
	}
	
	/**
	 * Process a click event. Left (config): set the height, repeated clicks on
	 * the same block adjust it.  Right (action): cut the valley.
	 * 
	 * @param player
	 * @param event
	 * @param eventType
	 * @return always true
	 */
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType eventType)
	{
		Block hit = player.getPlayer().getTargetBlock(null, 500);
		if (eventType == ITool.EventType.Action)
		{
			// Cutting clears the last click, so the next left-click on the same block sets a fresh
			// height instead of adjusting it.
			lastBlock = null;
			if(!heightSet)
			{
				player.getPlayer().sendMessage(ChatColor.RED + "You must set the valley height first.  Left click on a block to set level.");
				return true;
			}
			try
			{
				player.getHistory().newLocationBasedChangeSet(player);
				drawLand(player, hit);
			}
			catch (Exception e)
			{
				player.getPlayer().sendMessage(e.toString());
			}
		}
		else if (eventType == ITool.EventType.Config)
		{
			if(lastBlock != null && lastBlock.getX() == hit.getX() &&
				   				    lastBlock.getY() == hit.getY() &&
				                    lastBlock.getZ() == hit.getZ())
			{
				// When the same block is clicked again, the height shifts by repeatClick. It
				// defaults to -1, which lowers the valley one block per click.
				height = height + repeatClick;
			}
			else
			{
				// This puts the last material on the clicked Y. With 3 materials and a click at Y
				// 64, height is 62: levels 62, 63 and 64 get the materials, and 65 and up get AIR.
				height = hit.getY() - materials.length + 1;
			}
				
			heightSet = true;
			player.getPlayer().sendMessage(ChatColor.AQUA + "Valley height set to: " + ChatColor.GREEN + height);
			lastBlock = hit;
		}
		return true;
	}
	
	/**
	 * Display tool config info to a player
	 * @param player
	 * @param brief 
	 */
	@Override
	public void displayInfo(SculptorPlayer player, boolean brief)
	{
		String materialString = "";
		for(int idx = 0 ; idx < materials.length; idx += 1)
			materialString = materialString + " " + materials[idx].toString();
			
		// AIR is listed last because trailing AIR was stripped and drawLand uses it for every
		// level past the list.
		player.getPlayer().sendMessage((brief?"    ":"") +
				ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius +
				                 ChatColor.AQUA + "  Step: " + ChatColor.GREEN + step +
				                 ChatColor.AQUA + "  Materials:" +
				                                      ChatColor.GREEN + materialString + " AIR");
		if(!brief)
			player.getPlayer().sendMessage(ChatColor.AQUA + "Left-Click on a block" +
				" to set the valley height.  Multiple clicks " + 
				(( repeatClick  > 0 ) ? "increase" : "decrease") + " height.");
	}

	/**
	 * On disc events, sets the correct material on the target blocks.
	 * @param player
	 * @param x - absolute position
	 * @param y - abs
	 * @param z - abs
	 * @param material - fill material
	 * @return whether the block was changed
	 */
	@Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object dummy)
	{
		Boolean changeMade = false;
		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		Material m = b.getType();
		// Blocks already of the material return false and are not added to history.
		changeMade =  (m != material);
		if (changeMade)
		{
			player.getHistory().add(b);
			b.setType(material);
		}
		return changeMade;
	}
}
