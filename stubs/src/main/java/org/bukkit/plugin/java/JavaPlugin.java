/* Stand-in for the Bukkit server API (no registry here serves it): the base of a plugin, with
   its plugin.yml, its data folder plugins/<name>/ and its config.yml there. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server that loads the plugin, before onEnable. */
    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** Writes the jar's config.yml into the data folder, only when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try {
            InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml");
            try {
                dataFolder.mkdirs();
                Files.copy(in, file.toPath());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not save config.yml", e);
        }
    }

    /** The data folder's config.yml, read once. */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = FileConfiguration.load(new File(dataFolder, "config.yml"));
            } catch (IOException e) {
                throw new IllegalStateException("Could not read config.yml", e);
            }
        }
        return config;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
