/*
 * Repaints the top layers of the ground under a disc brush. onPlayerEvent opens a change set and
 * passes the hit point and radius to processDisc, while processBlock takes one brush position (x,
 * y, z). For that column it finds the surface of the target blocks and repaints downwards from the
 * material list, one material per depth, recording each old block in the player's history first.
 */
package net.melvoria.minecraft.sculptor;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

public class NaturalTool extends BrushToolBase implements ITool {

	private Material[] materials;
	private HashSet<Material> targetMaterials;
	private int radius = 4;
	private int maxLevels = 25;
	
	//C'tor
	public NaturalTool(FileConfiguration config, SculptorPlayer player, String[] args) {
		
		// Non-numeric input makes parseInt throw. The radius is then clamped to the configured
		// range, so 9 with the defaults 1 and 5 becomes 5.
		if (args.length > 0) radius = Integer.parseInt(args[0]);
		radius = Math.min(config.getInt("limits.radius.max", 5), Math.max(config.getInt("limits.radius.min", 1), radius));
		
		// A second or later argument replaces the configured material set, and expandMaterials
		// reads from index 1 on.
		if (args.length > 1)
			materials = expandMaterials(args, 1);
		else {
			String set = config.getString("tools.natural.materialset", "natural");
			materials = getMaterials(config, MaterialType.Set, set);
		}
		String target = config.getString("tools.natural.materialtarget", "land"); 
		targetMaterials = new HashSet<Material>(Arrays.asList(getMaterials(config, MaterialType.Target, target)));
		
		maxLevels = config.getInt("tools.level.maxLevels", 25);
	}
	
	//Info methods
	public static String infoArguments()		{ return "[radius] [materials ...]"; }
	public static String infoDescription()	{ return "Changes the block types of the land.  Default GRASS 3-DIRT STONE"; }
	@Override
	public String getToolName() { return "Natural"; }
	
	//On use ...
    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
    	
		Block hit = player.getPlayer().getTargetBlock(null, 500);
    	
		if (type == EventType.Action) {
			try {
				player.getHistory().newLocationBasedChangeSet(player);
				processDisc(player, hit.getLocation().toVector(), radius, null, null);
			} catch(Exception ex) {
				player.getPlayer().sendMessage(ex.toString());
			}
		}

		return true;
    }

    @Override
	//Change the blocks
   	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data) {
	
		World w = player.getPlayer().getWorld();
		Boolean changeMade = false;
		// The search starts at height y: if that block is not a target it digs down, otherwise it
		// climbs, each for at most maxLevels steps. With 25, topY ends between y - 25 and y + 24,
		// and the range check below then accepts only a surface within 23 blocks of y.
		int topY = y;
		
		//Determine top of blocks to change
		if (! targetMaterials.contains(w.getBlockAt(x, topY, z).getType())) {

			//Dig down
			while (y - topY < maxLevels && ! targetMaterials.contains(w.getBlockAt(x, topY, z).getType())) {
				topY--;
			}
		} else {
			//Move up
			while (topY - y < maxLevels && targetMaterials.contains(w.getBlockAt(x, topY, z).getType())) {
				topY++;
			}
			
			// Step back from the first non-target block to the last target block, the surface.
			topY--;
		}
			
		//Only change if a surface was found within range
		if (Math.abs(topY - y) < maxLevels - 1) {

			//Change materials down from the top until a non-target block is reached
			for (int pos = 0; pos < 12; pos++) {
				// At most 12 blocks are repainted, from the surface down, ending at the first
				// non-target block. Depth pos takes the material at that index and repeats the
				// last one below the list's end, so with three materials depths 2 to 11 all get
				// the third.
				Block b = w.getBlockAt(x, topY - pos, z);
				if (! targetMaterials.contains(b.getType())) break;
					
				//Set material
				Material m = materials[Math.min(pos, materials.length - 1)];
				if (material != null) m = material;
				
				if (b.getType() != m) {
					// Recorded before setType so undo can restore the old type; blocks that
					// already have the right type are neither recorded nor changed.
					player.getHistory().add(b);
					b.setType(m);
					changeMade = true;
				}
			}
		}

		return changeMade;
	}

	@Override
	public void displayInfo(SculptorPlayer player, boolean brief) {

    	String materialString = "";
    	for (int idx = 0; idx < materials.length; ++idx) {
    		materialString += " " + materials[idx].toString();
    	}
    	
    	player.getPlayer().sendMessage((brief ? "    " : "") + ChatColor.AQUA + "Radius: " + ChatColor.GREEN + radius + ChatColor.AQUA + "  Materials:" + ChatColor.GREEN + materialString);
	}
}
