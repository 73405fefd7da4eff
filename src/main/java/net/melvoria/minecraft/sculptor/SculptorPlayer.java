package net.melvoria.minecraft.sculptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Holds each player's tool bindings and edit history. One instance per player name is kept for the
 * life of the server process.
 */
public class SculptorPlayer {

    /**
     * Keyed by player name, so a player who reconnects gets back the same bindings and history.
     */
    private static HashMap<String, SculptorPlayer> playersHash = new HashMap<String, SculptorPlayer>();

    private SculptorHistory history;

    /**
     * Returns null when the name is unknown and createIfNotFound is false.
     */
    public static SculptorPlayer getPlayer(
            FileConfiguration config,
            Player p,
            boolean createIfNotFound) {
        if (createIfNotFound
                && !playersHash.containsKey(p.getName())) {
            p.sendMessage("Initializing Sculptor");
            // Built outside the lock. If two calls race, the second one's instance is thrown away
            // by the check inside the lock, and both callers get the stored one.
            SculptorPlayer sp = new SculptorPlayer(config, p);
            synchronized (SculptorPlayer.class) {
                if (!playersHash.containsKey(p.getName())) {
                    playersHash.put(p.getName(), sp);
                }
            }
        }
        SculptorPlayer sp = playersHash.get(p.getName());
        // Refreshed on every lookup so that messages and world lookups use the Player object
        // passed most recently.
        if (sp != null) {
            sp.player = p;
        }
        return sp;
    }

    private HashMap<Material,ITool>  bindings   = new HashMap<Material,ITool>();
    private Player                  player      = null;

    public SculptorPlayer(FileConfiguration config, Player p) {
        history = new SculptorHistory(config);

        player  = p;
    }

    /**
     * Processes player events. Forwards events to the tool currently associated
     * with the item the player is holding.
     *
     * @param event
     */
    public void onPlayerEvent(
            PlayerInteractEvent event) {

        try {
            ITool tool = getTool();
            if (tool != null) {
                ITool.EventType et = ITool.EventType.Unknown;
                // Right-click runs the tool and left-click configures it. Any other action, such
                // as a physical press, reaches the tool as Unknown.
                if (event.getAction() == Action.RIGHT_CLICK_AIR
                        || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    et = ITool.EventType.Action;
                } else if (event.getAction() == Action.LEFT_CLICK_AIR
                        || event.getAction() == Action.LEFT_CLICK_BLOCK) {
                    et = ITool.EventType.Config;
                }

                boolean ret = tool.onPlayerEvent(this, event, et);
                // Config clicks are always cancelled, even when the tool returns false. Action
                // clicks are cancelled only when the tool asks.
                if (ret || et == ITool.EventType.Config) {
                    event.setCancelled(true);
                }

            }
        } catch (Exception e) {
            Logger.getLogger("Minecraft").info(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the ITool that is bound to the item the player is holding.
     *
     * @return the bound tool or null if the player is not holding a currently
     *         bound item.
     */
    public ITool getTool() {

        // Matched on material type only, so any stack of the bound material triggers the tool.
        if (bindings.containsKey(player.getInventory().getItemInHand().getType())) {
            return bindings.get(player.getInventory().getItemInHand().getType());
        }
        return null;
    }

    /**
     * Retrieves the currently bound tool
     *
     * @param binder
     *            - The material type for the item that is bound to a tool.
     * @return the bound tool, if any
     */
    public ITool getBinding(Material binder) {
        if (bindings.containsKey(binder)) {
            return bindings.get(binder);
        }
        return null;
    }

    /**
     * Binds an ITool to an item type.
     *
     * @param binder
     *            - The material type for the item that is bound to a tool.
     * @param tool
     *            - The ITool to bind to the item.
     */
    public void setBinding(Material binder, ITool tool) {

        // One tool per material. Binding again replaces the previous tool.
        if (bindings.containsKey(binder)) {
            bindings.remove(binder);
        }

        // A null tool clears the binding.
        if (tool != null) {
            bindings.put(binder, tool);
            player.sendMessage(ChatColor.GREEN + tool.getToolName().toUpperCase()
                    + ChatColor.AQUA + " bound to " + ChatColor.GREEN + binder.toString());
            tool.displayInfo(this, true);
        } else {
            player.sendMessage(ChatColor.AQUA + "Binding to "
                    + ChatColor.GREEN + binder.toString()
                    + ChatColor.AQUA + " cleared.");
        }

    }

    /**
     * Sends a list of current bindings to the player.
     */
    public void listBindings() {

        if (bindings.size() > 0) {
            // Listed in HashMap iteration order, not in the order the bindings were made.
            Iterator<Material> iter = bindings.keySet().iterator();
            while (iter.hasNext()) {
                Material binder = iter.next();
                ITool tool = bindings.get(binder);

                player.sendMessage(ChatColor.GREEN + tool.getToolName().toUpperCase()
                        + ChatColor.AQUA + " bound to " + ChatColor.GREEN + binder.toString());

                tool.displayInfo(this, true);
            }
        } else {
            player.sendMessage(ChatColor.AQUA + "No Sculptor bindings.");
        }

    }

    /**
     * Clears all current bindings.
     */
    public void clearBindings() {

        bindings.clear();
        player.sendMessage(ChatColor.AQUA + "All Sculptor bindings have been cleared.");

    }

    /**
     * Joins an array of strings into a delimited string.
     *
     * @param collection
     *            - The string array to be joined
     * @param delimiter
     *            - The delimiter to place between elements of the string array
     * @return the joined string
     */
    public static String join(String[] collection, String delimiter) {
        // Example: {"a","b","c"} with ", " gives "a, b, c". An empty array gives "".
        String joined = "";

        for (int idx = 0; idx < collection.length; idx++) {
            if (idx > 0) {
                joined += delimiter;
            }
            joined += collection[idx];
        }

        return joined;
    }

    public SculptorHistory getHistory() {
        return history;
    }

    public Player getPlayer() {
        return player;
    }

}
