/*
 * Keeps a player's undo record as a list of change sets, newest at index 0, each holding the
 * location and former type of each block a tool changed. Tools open a set and call add before each
 * setType. Undo removes sets from the front and writes the saved types back, and the oldest sets
 * are dropped once the configured limit is passed.
 */
package net.melvoria.minecraft.sculptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;

public class SculptorHistory {

	protected Location lastLocation = null;
	protected List<ArrayList<SculptorBlock>> history = new ArrayList<ArrayList<SculptorBlock>>();
	protected int maxChangeSets = 35;
	
	//C'tor
	public SculptorHistory(FileConfiguration config) {

		maxChangeSets = config.getInt("limits.undo", 35);
	}

	public void add(Block block) {
		
		// A change made with no open set still gets one.
		if (history.size() == 0) {
			newChangeSet();
		}

		// Inserting at the front makes undo replay newest first, so a block changed twice in one
		// set ends up with the type recorded earliest.
		history.get(0).add(0, new SculptorBlock(block.getLocation(), block.getType()));
	}

	public void newLocationBasedChangeSet(SculptorPlayer player) {
		
		Location loc = player.getPlayer().getLocation();

		//Determine if it's time for a change set
		if (lastLocation == null || lastLocation.getBlockX() != loc.getBlockX() || lastLocation.getBlockY() != loc.getBlockY() || lastLocation.getBlockZ() != loc.getBlockZ()) {
			// Only a move to another block position opens a new set, so repeated uses from one
			// spot undo together.
			newChangeSet();
			lastLocation = loc;
		}
	}

	public void newChangeSet() {
		
		history.add(0, new ArrayList<SculptorBlock>());
		
		//Trim old history
		while (history.size() > maxChangeSets) {
			// Drops the oldest sets from the end: with a limit of 35, opening a 36th set removes
			// the oldest one.
			history.remove(history.size() - 1);
		}
	}
	
	//Undo the last change
	public void undoLast(SculptorPlayer player) {
		
		if (history.size() > 0) {
			ArrayList<SculptorBlock> blocks = history.remove(0);
			Iterator<SculptorBlock> iter = blocks.iterator();
			while (iter.hasNext()) {
				SculptorBlock sb = iter.next();
				Block b = sb.getLocation().getBlock();
				b.setType(sb.getMaterial());
			}
		} else
			player.getPlayer().sendMessage(ChatColor.GOLD + "Nothing to undo!");
	}

	public void undoAll(SculptorPlayer player) {

		if (history.size() > 0) {
			while (history.size() > 0) {
				ArrayList<SculptorBlock> blocks = history.remove(0);
				Iterator<SculptorBlock> iter = blocks.iterator();
				while (iter.hasNext()) {
					SculptorBlock sb = iter.next();
					Block b = sb.getLocation().getBlock();
					b.setType(sb.getMaterial());
				}
			}
		} else
			player.getPlayer().sendMessage(ChatColor.GOLD + "Nothing to undo!");
	}

	public void undo(SculptorPlayer player, int setCount) {
	
		if (history.size() > 0) {
			// Stops early once the history is empty; a count of zero or less undoes nothing.
			for (int c = 0; c < setCount && history.size() > 0; ++c) {
				undoLast(player);
			}
		} else
			player.getPlayer().sendMessage(ChatColor.GOLD + "Nothing to undo!");
	}
	
	public int count() {
		return history.size();
	}

	public void clear() {
		history.clear();
	}
}
