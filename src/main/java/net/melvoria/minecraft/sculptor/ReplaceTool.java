/*
 * Replaces blocks with a chosen material. A Config event takes the type of the targeted block as
 * the replacement. An Action event opens a change set and replaces the targeted block, or, with a
 * radius above 1, a sphere around it through processSphere, where processBlock handles each
 * position.
 */
package net.melvoria.minecraft.sculptor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class ReplaceTool extends BrushToolBase implements ITool {

	/**
	 * Used until a Config event replaces it.
	 */
	private Material replacementMaterial = Material.STONE;
	private int radius = 1;
	private Set<Material> ignoreMaterials;

	//C'tor
	public ReplaceTool(FileConfiguration config, SculptorPlayer player, String[] args) {
		
		// A missing argument gives 1. The value is then clamped to the configured radius limits,
		// so 0 with the default minimum becomes 1.
		radius = args.length > 0 ? Integer.parseInt(args[0]) : 1;
		radius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min", 1), radius));
		
		Material[] materials = getMaterials(config, MaterialType.Set, "replaceignore");
		// An empty configured set falls back to AIR and TORCH.
		if (materials.length == 0) materials = new Material[] {Material.AIR, Material.TORCH};
		ignoreMaterials = new HashSet<Material>(Arrays.asList(materials));
	}
	
	//Info methods
	public static String infoArguments()		{ return "[radius]"; }
	public static String infoDescription()	{ return "Changes the block type you right click on to the replacement type.  Left click on block to set replacement type."; }
	@Override
	public String getToolName() { return "Replace"; }
	
	//On use ...
    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
    	
		// Blocks in ignoreMaterials count as see-through, so the ray stops at the first other
		// block within 500.
		Block hit = player.getPlayer().getTargetBlock(ignoreMaterials, 500);
    	
		if (type == EventType.Action) {
			try {
				player.getHistory().newLocationBasedChangeSet(player);
				replaceMaterial(player, hit);
			} catch(Exception ex) {
				player.getPlayer().sendMessage(ex.toString());
			}
		} else if (type == EventType.Config) {
			// A left click (Config) copies the type of the targeted block as the future
			// replacement.
			replacementMaterial = hit.getType();
			player.getPlayer().sendMessage(ChatColor.AQUA + "Replacement block set to : " + replacementMaterial.toString());
		}
		
		return true;
    }

    public void replaceMaterial(SculptorPlayer player, Block origin) {
		// Radius 1 changes only the hit block, directly, recorded first like every change. Larger
		// radii go through processSphere and processBlock.
		if (radius == 1) {
			player.getHistory().add(origin);
			origin.setType(replacementMaterial);
		} else {
			Vector center = new Vector(origin.getX(), origin.getY(), origin.getZ());
			processSphere(player, center, radius, replacementMaterial, null);
		}
    }
    
	@Override
	public void displayInfo(SculptorPlayer player, boolean brief) {

    	player.getPlayer().sendMessage((brief ? "    " : "") + ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius + ChatColor.AQUA + "  Materials:" + ChatColor.GREEN + replacementMaterial.toString());
	}

    @Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data) {
	
		Boolean changeMade = false;

		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		Material m = b.getType();
		
		// Only positions whose type differs are recorded in history and then changed, so false
		// means the block already had the material.
		if (m != material) {
			player.getHistory().add(b);
			b.setType(material);
			changeMade = true;
		}

		return changeMade;
	}
}
