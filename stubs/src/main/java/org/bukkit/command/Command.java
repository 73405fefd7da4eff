/* Stand-in for the Bukkit server API (no registry here serves it): a command that plugin.yml
   names. */
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
