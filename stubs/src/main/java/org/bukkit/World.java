/* Stand-in for the Bukkit server API (no registry here serves it): a world that keeps every
   block's material and data. A new one is flat: BEDROCK at y 0, DIRT at 1 and 2, GRASS at 3, AIR
   above (and below 0). */
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final Map<List<Integer>, Material> types = new HashMap<List<Integer>, Material>();
    private final Map<List<Integer>, Byte> data = new HashMap<List<Integer>, Byte>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Used by Block: the stored material, or the flat world's. */
    public Material getType(int x, int y, int z) {
        Material m = types.get(Arrays.asList(x, y, z));
        if (m != null) return m;
        if (y == 0) return Material.BEDROCK;
        if (y == 1 || y == 2) return Material.DIRT;
        return y == 3 ? Material.GRASS : Material.AIR;
    }

    public byte getData(int x, int y, int z) {
        Byte d = data.get(Arrays.asList(x, y, z));
        return d == null ? 0 : d;
    }

    public void set(int x, int y, int z, Material type, byte value) {
        types.put(Arrays.asList(x, y, z), type);
        data.put(Arrays.asList(x, y, z), value);
    }
}
