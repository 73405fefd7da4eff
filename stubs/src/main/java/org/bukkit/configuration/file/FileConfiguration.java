/* Stand-in for the Bukkit server API (no registry here serves it): a configuration read from a
   YAML file; the reading is SnakeYAML's. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** The file's values; none when there is no file. */
    public static FileConfiguration load(File file) throws IOException {
        if (!file.isFile()) return new FileConfiguration(Collections.emptyMap());
        InputStream in = new FileInputStream(file);
        try {
            Map<?, ?> values = new Yaml().load(in);
            return new FileConfiguration(values == null ? Collections.emptyMap() : values);
        } finally {
            in.close();
        }
    }
}
