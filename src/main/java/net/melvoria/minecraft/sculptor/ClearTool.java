/*
 * Clears chosen block types in a vertical column of discs above a targeted block. The constructor
 * reads radius, target name and level limit from the arguments or config and clamps them. An
 * Action event opens a new change set in the player's history and calls clearLand, which walks
 * upward one disc per level through processDisc. Each disc cell reaches processBlock, which turns
 * only blocks in targetMaterials to air and reports whether anything changed, so clearLand knows
 * when to stop.
 */
package net.melvoria.minecraft.sculptor;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class ClearTool extends BrushToolBase implements ITool {

	public static String infoArguments() { return "[radius]"; };
	public static String infoDescription() { return "Clear away blocks of a certain type.  Types defined in config.yml file.  Deafult: Growth"; }

	
	/**
	 * Filled from the config list materials.targets.<target in lowercase>; processBlock changes
	 * only blocks whose type is in this set.
	 */
	private HashSet<Material> targetMaterials;
	private int radius = -1;
	private int maxlevels = 125;
	private int doneCheckCount = 10;
	
	private String target = "GROWTH" ;
	
	public ClearTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException {
		// args (all optional): radius, target, max levels
		try {
			// A missing config key gives 0 from getInt, which the clamp below raises to
			// limits.radius.min (default 1).
			radius = args.length > 0 ? Integer.parseInt(args[0]) : config.getInt("tools.clear.radius"); 			
			radius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min",1), radius));
			
			if (args.length > 1) {
				target = args[1];
			} else {
				target = config.getString("tools.clear.materialtarget", "growth");
			}
			targetMaterials = new HashSet<Material>(Arrays.asList(getMaterials(config, MaterialType.Target, target)));
			
			if (args.length > 2) {
				maxlevels = Integer.parseInt(args[2]);
			} else {
				maxlevels = config.getInt("tools.clear.maxlevels",125);
			}
			maxlevels = 	Math.min(config.getInt("limits.height.max", 125), Math.max(config.getInt("limits.height.min", 2), maxlevels));

			doneCheckCount = config.getInt("tools.clear.donecheckcount", 10);
			
		} catch (Exception ex) {
			// Any failure above, including a non-numeric argument or an unknown material name from
			// expandMaterials, is reported with this same message.
			throw new ToolException("Expected radius.", true);
		}
	}
		
	@Override
	public String getToolName() {
		return "Clear";
	}
	
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
		Block hit = player.getPlayer().getTargetBlock(null, 500);
		
		if (type == EventType.Action)
		{
			try {
				player.getHistory().newLocationBasedChangeSet(player);
				clearLand(player, hit);
			} catch (Exception e) {
				player.getPlayer().sendMessage(e.toString());
			}
		}
		return true;
	}

	@Override
	public void displayInfo(SculptorPlayer player, boolean brief)
	{
		player.getPlayer().sendMessage(((brief ?  "    " : "") 
											+ ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius
											+ ChatColor.AQUA + " Target: " + ChatColor.GREEN + target.toUpperCase())
										);
	}
	
	public void clearLand(SculptorPlayer player, Block origin) {
		Vector center = new Vector(origin.getX() , origin.getY(), origin.getZ());
		Vector translate = new Vector(0,1,0); 
		int clearCount = 0;
		int level = 0;
		
		// stop after doneCheckCount consecutive levels without changes
		do {
			// Example with doneCheckCount 10: if target blocks lie only on levels 0 to 3, the
			// counter resets at level 3 and the loop ends after level 13, fourteen discs in all.
			// Being a do-while, it always processes at least one disc.
			Boolean flag = processDisc(player, center, radius, Material.AIR, null);
			if (flag) {
				clearCount = 0;
			} else {
				clearCount++;
			}
			level++;
			center.add(translate);
		} while ((clearCount < doneCheckCount) && (level < maxlevels) );
	}
	
	@Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material,
			Object data) {

		Boolean changeMade = false;
		
		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		Material m = b.getType();
		
		changeMade =  targetMaterials.contains(m);
		
		if (changeMade) {
			// The block goes into history before setType replaces its type with the material
			// passed in, which is AIR from clearLand.
			player.getHistory().add(b);
			b.setType(material);
		}
		
		return changeMade;
	}

}
