/*
 * Reports the material type of the block the player targets, up to 500 blocks away, as a chat
 * message on an Action event; Config events and constructor arguments are ignored, and
 * onPlayerEvent returns true either way.
 */
package net.melvoria.minecraft.sculptor;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

public class DetailsTool implements ITool {

	public static String infoArguments() { return ""; };
	public static String infoDescription() { return "Left-Click on block to get detailed information.  MaterialType and Data."; }

	@Override
	public String getToolName() {
		return "Detail";
	}
	
	public DetailsTool(FileConfiguration config, SculptorPlayer player, String[] args)
	{}
	
	@Override
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {
		
		Block hit = player.getPlayer().getTargetBlock(null, 500);
		
		if (type == EventType.Action)
		{
			player.getPlayer().sendMessage(ChatColor.AQUA + "Type: " + hit.getState().getData().getItemType().name());
		}
		return true;
	}

	@Override
	public void displayInfo(SculptorPlayer player, boolean brief) {
		// The full view adds a usage hint; the brief view prints nothing.
		if (!brief)
			player.getPlayer().sendMessage(ChatColor.AQUA + "Left-Click on block to get detailed information.");
	}

}
