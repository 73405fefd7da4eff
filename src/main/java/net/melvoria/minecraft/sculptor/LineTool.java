/*
 * Draws straight stone lines between successive points in three dimensions. A Config click, or the
 * first Action click, sets lastBlock as the start. Each later Action click opens a change set,
 * draws from lastBlock to the clicked block through processLine, and makes that block the next
 * start, so lines chain. processLine samples points along the segment and hands each to
 * processBlock, which sets a block to stone only if it is not stone already.
 */
package net.melvoria.minecraft.sculptor;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

public class LineTool extends BrushToolBase implements ITool {

	Block lastBlock = null;
	
	public static String infoArguments() { return ""; };
	public static String infoDescription() { return "Draws stone lines from point to point.  Left-click to set the starting point.  Right-click to draw a line to the next point."; }

	public LineTool(FileConfiguration config, SculptorPlayer player, String[] args)
	{}
	
	@Override
	public String getToolName() {
		return "Line";
	}
	
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {

		Block hit = player.getPlayer().getTargetBlock(null, 500);
		
		if (type == EventType.Action)
		{
		
			try {
				if (lastBlock != null)
				{
					player.getHistory().newLocationBasedChangeSet(player);
					processLine(player, lastBlock.getLocation(), hit.getLocation());
					lastBlock = hit;
				} else {
					lastBlock = hit;
				}
			} catch (Exception e) {
				player.getPlayer().sendMessage(e.toString());
			}
		} else if (type == EventType.Config)
		{
			lastBlock = hit;
			player.getPlayer().sendMessage(ChatColor.AQUA + "Starting point set.");
		}
		return true;
	}

	@Override
	public void displayInfo(SculptorPlayer player, boolean brief) {
		if (!brief)
			player.getPlayer().sendMessage(ChatColor.AQUA + "Left-Click sets new starting point.  Right-Click to draw to next point.  Right-Click on last block will undo.");
	}

	boolean processLine(SculptorPlayer player, Location origin, Location target)
	{
		boolean changeMade = false;
		// The two extra steps make samples denser than one per block: distance 3 gives length 5,
		// so each step moves 0.6 blocks along the line and the loop runs 5 times; a fractional
		// length such as 5.5 runs 6 times.
		double length = origin.distance(target) + 2;
		double deltaX = (target.getX() - origin.getX()) / length;
		double deltaY = (target.getY() - origin.getY()) / length;
		double deltaZ = (target.getZ() - origin.getZ()) / length;
		
		// Location.add changes origin itself and returns it, so b and origin are the same object
		// from here on; the first sample sits half a step past the start.
		Location b = origin.add(deltaX/2, deltaY/2, deltaZ/2);
		for (int x = 0; x < length; x++)
		{
			changeMade |= processBlock(player, (int)Math.round(b.getX()), (int)Math.round(b.getY()), (int)Math.round(b.getZ()), Material.STONE, null);
			b = b.add(deltaX, deltaY, deltaZ);
		}
		// The samples stop short of the target (for length 5 the last lies 4.5 steps of 5 along),
		// so the end block is set here.
		changeMade |= processBlock(player, target.getBlockX(), target.getBlockY(), target.getBlockZ(), Material.STONE, null);
		
		return changeMade;
	}

	
	@Override
	Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material,
			Object data) {

		Boolean changeMade = false;
		
		Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
		Material m = b.getType();
		
		// Any block not already of the given material is replaced, and only an actual change
		// returns true.
		changeMade =  m != material;
		
		if (changeMade) {
			player.getHistory().add(b);
			b.setType(material);
		}
		
		return changeMade;
	}

}
