/* Stand-in for the Bukkit server API (no registry here serves it): the materials the plugin, its
   config.yml and the console lines name. */
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS, DIRT, BEDROCK, WATER, STATIONARY_WATER, SAND, LOG, LEAVES, LONG_GRASS, TORCH, STICK;

    /** The material of that name whatever its case, or null for an unknown one. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
