package net.melvoria.minecraft.sculptor;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * WaterTool - Draws water.  The base of the pattern is set by left-click.
 * 
 * @methods
 *    public WaterTool(FileConfiguration config, SculptorPlayer player, String[] args)
 *    public String getToolName()
 *    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType t)
 *    Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data)
 *           
 */
public class WaterTool extends BrushToolBase implements ITool
{
	/** Shape radius in blocks */
	private int radius = 4;
	
	/** specified height for the water, -1 = not set */
	private int waterHeight = -1;
	
	/** Water height set */
	private Boolean waterHeightSet = false;
	
	/**
	 * Text Description of the tool
	 */
	public static String infoArguments()
	{
		return "[radius]";
	}

	public static String infoDescription()
	{
		return "Draws water.  Left-click on a block or existing water" +
		    " to set height.  Right-click to draw water.  This can be used to " +
			"fix broken water also.";
	}

	/**
	 * initialize the tool, parse arguments
	 * @param config
	 * @param player
	 * @param args
	 */
	public WaterTool(FileConfiguration config, SculptorPlayer player, String[] args)
	{
		// get the radius
		if(args.length > 0)
			radius = Integer.parseInt(args[0]);
		
		// Without limits.radius entries, getInt returns 0 for both bounds, so radius becomes 0. A
		// non-numeric argument throws NumberFormatException out of the constructor.
		radius = Math.min(config.getInt("limits.radius.max"),Math.max(config.getInt("limits.radius.min"),radius));
	}
	
	/**
	 * get the tool name
	 * @return "Water"
	 */
	@Override
	public String getToolName()
	{
		return "Water";
	}

	/**
	 * Handle the mouse click.  Right (action) renders water at the last set Y level.
	 * Left (config) adjusts the water level to whatever the cursor incidates.
	 * 
	 * @param player
	 * @param event
	 * @param type
	 * @return Completed (of course)
	 */
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type)
	{
		Block hit = player.getPlayer().getTargetBlock(null, 500);
		if (type == ITool.EventType.Action)
		{
			if(!waterHeightSet)
			{
				player.getPlayer().sendMessage(ChatColor.RED + "You must set the water height first.  Left click on a block to set level.");
				return true;
			}
			try
			{
				player.getHistory().newLocationBasedChangeSet(player);
				// The disc lies at the set height. Only X and Z come from the target block.
				processDisc(player, new Vector(hit.getX(),waterHeight,hit.getZ()), radius,Material.STATIONARY_WATER, null);
			}
			catch (Exception e)
			{
				player.getPlayer().sendMessage(e.toString());
			}
		}
		else if (type == ITool.EventType.Config)
		{
			// The clicked block's own Y is used, so clicking an existing water surface keeps that
			// level.
			waterHeight = hit.getY();
			player.getPlayer().sendMessage(ChatColor.AQUA + "Water Height set to: " + ChatColor.GOLD + waterHeight);
			waterHeightSet = true;
		}
		
		return true;
	}
	
	/**
	 * Called on each block of the disc.  Fills air and water downward until
	 * another block is reached.
	 */
	@Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data)
	{
		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		// Only air, either water type or the fill material itself is written. Any other block ends
		// the column.
		if(b.getType() != Material.AIR && b.getType() != Material.WATER &&
			    b.getType() != Material.STATIONARY_WATER && b.getType() != material) return false;
		// This recurses down first, so the column fills from the lowest open block upward and
		// lower blocks enter history first. Recursion depth grows with the height of the open
		// column. Existing water is rewritten as STATIONARY_WATER.
		processBlock(player, x, y-1, z, material, data);
		player.getHistory().add(b);
		b.setType(material);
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
		player.getPlayer().sendMessage((brief?"    ":"") +
				ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius);
	    if(!brief)
			player.getPlayer().sendMessage(ChatColor.AQUA + "Left-Click on a block" +
				" to set the water height.");
	}
}
