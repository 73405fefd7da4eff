/* Stand-in for the Bukkit server API (no registry here serves it): what a plugin asks the server
   for. */
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public class Server {

    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
