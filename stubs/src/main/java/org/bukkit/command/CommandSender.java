/* Stand-in for the Bukkit server API (no registry here serves it): whoever types a command. */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    boolean isOp();
}
