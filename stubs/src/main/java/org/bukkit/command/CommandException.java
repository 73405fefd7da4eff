/* Stand-in for the Bukkit server API (no registry here serves it). */
package org.bukkit.command;

public class CommandException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
