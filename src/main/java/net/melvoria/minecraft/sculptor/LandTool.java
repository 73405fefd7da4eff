/*
 * Builds land downward from a chosen height: a Config click sets or steps landHeight, and a later
 * Action click calls drawLand at the targeted column. drawLand lays stacked discs through
 * processDisc, each one level lower, wider by step and using the next material in the list.
 * processBlock replaces only blocks whose type is in targetMaterials. lastBlock and landHeight
 * persist between clicks, and an Action before any Config click only prints a warning.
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

public class LandTool extends BrushToolBase implements ITool {

	public static String infoArguments() { return "[radius] [step] [materials ...]"; };
	public static String infoDescription() { return "Draws land masses.  Left-click to set land height. Right-click to draw land."; }

	
	private int radius = -1;
	private double step = 1;
	private Block lastBlock = null;
	private int landHeight = -1;
	private Boolean landHeightSet = false;
	private int maxLevels = 15;
	private int repeatClick = 1;
	
	/**
	 * Ordered by level: level n uses materials[n], and levels past the end of the array reuse the
	 * last entry.
	 */
	private Material[] materials;
	private HashSet<Material> targetMaterials;
	
	public LandTool(FileConfiguration config, SculptorPlayer player, String[] args) throws ToolException {
		// args (all optional): radius, step, materials ...
		try {					
			radius = args.length > 0 ? Integer.parseInt(args[0]) : config.getInt("tools.land.radius", 3);
			radius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min",1), radius));

			step = args.length > 1 ? Float.parseFloat(args[1]) : config.getDouble("tools.land.step",1.0);
			step = Math.min(config.getDouble("limits.step.max", 3.0), Math.max(config.getDouble("limits.step.min",0.05f), step));

			maxLevels = config.getInt("tools.land.maxlevels",15);

			// Material arguments start at index 2 of args; any parse or lookup failure, including
			// one inside capCounts, ends in the ToolException below.
			if (args.length > 2) {
				// we pass 2 in expandMaterials because we are passing same variable list as args
				materials = expandMaterials(capCounts(args, 2, Math.max(maxLevels, 1)), 2);
			} else {
				String set = config.getString("tools.land.materialset", "natural");
				materials = getMaterials(config, MaterialType.Set, set);
			}
			
			String target = config.getString("tools.land.materialtarget", "land");
			targetMaterials = new HashSet<Material>(Arrays.asList(getMaterials(config, MaterialType.Target, target)));
			
			repeatClick = config.getInt("tools.land.repeatclick", 1);
						
		} catch (Exception ex) {
			throw new ToolException("Expected radius.", true);
		}
	}
		
	/**
	 * capCounts - copies the material arguments, reducing any repeat count
	 * above limit to limit (only the first limit levels are ever drawn).
	 */
	private static String[] capCounts(String[] list, int startPos, int limit) {
		String[] capped = list.clone();
		for (int idx = startPos; idx < capped.length; idx++) {
			String[] parts = capped[idx].split("-");
			// Only the leading count is rewritten and the rest, dash included, is kept: with limit
			// 15, "40-dirt" becomes "15-dirt", while "3-dirt" and "dirt" stay as they are. A
			// non-numeric count throws NumberFormatException here.
			if (parts.length > 1 && Integer.parseInt(parts[0]) > limit)
				capped[idx] = limit + capped[idx].substring(parts[0].length());
		}
		return capped;
	}

	@Override
	public String getToolName() {
		return "Land";
	}
	
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {

		Block hit = player.getPlayer().getTargetBlock(null, 500);
		
		if (type == EventType.Action)
		{

			// Clearing lastBlock means the next Config click sets the height from its own block
			// rather than stepping it.
			lastBlock = null; 
			if (!landHeightSet) {
				player.getPlayer().sendMessage(ChatColor.RED + "You must set the land height first.  Left click on a block to set level.");
				return true;
			}
			
			try {
				player.getHistory().newLocationBasedChangeSet(player);		
				drawLand(player, hit);
				
			} catch (Exception e) {
				player.getPlayer().sendMessage(e.toString());
			}
		} else if (type == EventType.Config) {
			// A repeat Config click on the same block as the last one moves the height by
			// repeatClick: from 64 with repeatClick 1, two more clicks give 66. A negative
			// repeatClick lowers it instead.
			if ((lastBlock != null) && (lastBlock.getX() == hit.getX() && lastBlock.getY() == hit.getY() && lastBlock.getZ() == hit.getZ())) {
				landHeight += repeatClick;
			} else {
				landHeight = hit.getY();
			}
			landHeightSet = true;
			player.getPlayer().sendMessage(ChatColor.AQUA + "Land height set to: " + ChatColor.GREEN + landHeight);
			lastBlock = hit;
		}
		return true;
	}

	public void drawLand(SculptorPlayer player, Block origin)
	{
		Vector center = new Vector(origin.getX() , landHeight, origin.getZ());
		Vector translate = new Vector(0,-1,0);
		int level = 0;
		float increase = 0;
		Boolean flag;
		
		// each level down widens the disc by step and uses the next material
		do {
			// The cast truncates the radius: with radius 3 and step 0.5 the discs have radii 3, 3,
			// 4, 4, 5 and so on. The loop stops at the first disc that changed nothing, or after
			// maxLevels discs.
			flag = processDisc(player, center, (int)(radius + increase), materials[Math.min(level, materials.length - 1)], null);
			increase += step;
			level++;
			center.add(translate);
		} while (flag && (level < maxLevels));
	}
	
	@Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material,
			Object data) {

		Boolean changeMade = false;
		
		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		Material m = b.getType();
		
		// Only blocks in the target set count as a change, so a level containing none of them ends
		// drawLand.
		changeMade = targetMaterials.contains(m);
		
		if (changeMade) {
		
			player.getHistory().add(b);			
			b.setType(material);
		}
		
		return changeMade;
	}

	@Override
	public void displayInfo(SculptorPlayer player, boolean brief) {
		String materialString = "";
		
		for (int idx = 0; idx < materials.length; idx++) {
			materialString += " " + materials[idx].toString();
		}
		
		player.getPlayer().sendMessage(((brief ?  "    " : "") 
				+ ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius 
				+ ChatColor.AQUA + "  Step: " + ChatColor.GREEN + step 
				+ ChatColor.AQUA + "  Materials:" + ChatColor.GREEN + materialString)
			);
		// The hint says decrease for any repeatClick of zero or less.
		if (!brief)
			player.getPlayer().sendMessage(ChatColor.AQUA + "Left-Click on a block to set the land height.  Multiple clicks " + ((repeatClick > 0) ? "increase" : "decrease") + " height.");
	}
	
}
