package net.melvoria.minecraft.sculptor;

import org.bukkit.event.player.PlayerInteractEvent;

public interface ITool {

	/**
	 * The tools shown act on Action and set up state on Config. None of them act on Unknown.
	 */
	public enum EventType {
		Unknown,
		Action,
		Config
	}
	
	// getToolName : name of tool
	public String getToolName();
	
	// onPlayerEvent : called when a player raises an event with this tool that matches its requirements
	public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type);

	// displayInfo : displays information about the tool, briefly or in full
	public void displayInfo(SculptorPlayer player, boolean brief);
	
}
