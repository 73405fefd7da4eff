/* Stand-in for the Bukkit server API (no registry here serves it): a player joins. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {

    public PlayerLoginEvent(Player player) {
    }
}
