/* Stand-in for the Bukkit server API (no registry here serves it): the plugin's plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final ConfigurationSection yml;

    public PluginDescriptionFile(InputStream in) {
        yml = new ConfigurationSection((Map<?, ?>) new Yaml().load(in));
    }

    public String getName() {
        return yml.getString("name", null);
    }

    public String getVersion() {
        return yml.getString("version", null);
    }

    public String getMain() {
        return yml.getString("main", null);
    }

    /** The command's section (usage and the like), or null when plugin.yml names no such command. */
    public ConfigurationSection getCommand(String name) {
        return yml.getConfigurationSection("commands." + name);
    }
}
