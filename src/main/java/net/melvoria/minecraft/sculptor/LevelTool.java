/*
 * Flattens land by turning every non-air block above a chosen height into air. Config clicks set
 * landHeight to the clicked block's Y, or step it by repeatClick (default -1, so lower) when the
 * same block is clicked again. An Action click then opens a change set and runs levelLand at the
 * targeted column. levelLand sweeps discs upward through processDisc, and processBlock records and
 * clears any block that is not air.
 */
package net.melvoria.minecraft.sculptor;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class LevelTool extends BrushToolBase implements ITool {

	public static String infoArguments() { return "[radius] [max levels]"; };
	public static String infoDescription() { return "Levels the land.  Clears from set height upward.  Left-click to set height.  Right-click to clear blocks."; }
	
	private int radius = -1;
	private int maxLevels = 125;
	private Block lastBlock = null;
	private int landHeight = -1;
	private Boolean landHeightSet = false;
	private int doneCheckCount = 10;
	private int repeatClick = -1;
	
	public LevelTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException {
		// args (all optional): radius, max levels
			radius = args.length > 0 ? Integer.parseInt(args[0]) : config.getInt("tools.level.radius", 3); 			
			radius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min",1), radius));

			if (args.length > 1) {
				// A non-numeric argument here or for the radius throws NumberFormatException
				// straight out of the constructor, since nothing here catches it.
				maxLevels = Integer.parseInt(args[1]);
			} else {
				maxLevels = config.getInt("tools.level.maxlevels",125);
			}
			// With the default limits of 2 and 125, an argument of 500 becomes 125 and an argument
			// of 1 becomes 2.
			maxLevels = 	Math.min(config.getInt("limits.height.max", 125), Math.max(config.getInt("limits.height.min", 2), maxLevels));
			doneCheckCount = config.getInt("tools.level.donecheckcount", 10);
			
			repeatClick = config.getInt("tools.level.repeatclick", -1);
	}
		
	@Override
	public String getToolName() {
		return "Level";
	}
	
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
		Block hit = player.getPlayer().getTargetBlock(null, 500);
		
		if (type == EventType.Action)
		{
			// Clearing lastBlock makes the next Config click take its height from its own block.
			lastBlock = null; 
			if (!landHeightSet) {
				player.getPlayer().sendMessage(ChatColor.RED + "You must set the land height first.  Left click on a block to set level.");
				return true;
			}
			
			try {
				player.getHistory().newLocationBasedChangeSet(player);			
				levelLand(player, hit);
				
			} catch (Exception e) {
				player.getPlayer().sendMessage(e.toString());
			}
		} else if (type == EventType.Config) { 
			
			// Clicking the same block again adds repeatClick: from 70 with the default -1, two
			// more clicks give 68.
			if ((lastBlock != null) && (lastBlock.getX() == hit.getX() && lastBlock.getY() == hit.getY() && lastBlock.getZ() == hit.getZ())) {
				landHeight += repeatClick;
			} else {
				landHeight = hit.getY();
			}
			landHeightSet = true;
			
			player.getPlayer().sendMessage(ChatColor.AQUA + "Leveling Land Height set to: " + ChatColor.GOLD + landHeight);
			lastBlock = hit;
		}
			return true;
	}

	@Override
	public void displayInfo(SculptorPlayer player, boolean brief)
	{
		player.getPlayer().sendMessage(((brief ?  "    " : "") 
											+ ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius 
											));
		if (!brief)
			player.getPlayer().sendMessage(ChatColor.AQUA + "Left-Click on a block to set the leveling land height.  Multiple clicks lowers height.");
	}
	
	public void levelLand(SculptorPlayer player, Block origin) {
		// Starting one above landHeight keeps the block at the set height and everything below it.
		Vector center = new Vector(origin.getX() , landHeight + 1, origin.getZ());
		Vector translate = new Vector(0,1,0); 
		int clearCount = 0;
		int level = 0;
		
		// stop after doneCheckCount consecutive levels without changes
		do {
			// With doneCheckCount 10 the sweep continues until ten levels in a row are all air, so
			// gaps of up to nine empty levels below more blocks are crossed, within the maxLevels
			// cap.
			Boolean flag = processDisc(player, center, radius, Material.AIR, null);
			if (flag) {
				clearCount = 0;
			} else {
				clearCount++;
			}
			level++;
			center.add(translate);
		} while ((clearCount < doneCheckCount) && (level < maxLevels) );
	}
	
	@Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material,
			Object data) {

		Boolean changeMade = false;
		
		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		Material m = b.getType();
		
		// Every non-air block counts, whatever its type, so this tool needs no target list.
		changeMade =  m != Material.AIR;

		if (changeMade) {
			player.getHistory().add(b);
			b.setType(material);
		}
		
		return changeMade;
	}

}
