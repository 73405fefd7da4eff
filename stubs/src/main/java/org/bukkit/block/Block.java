/* Stand-in for the Bukkit server API (no registry here serves it): a view of one position of a
   World; its material and data live in the world. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Material getType() {
        return world.getType(x, y, z);
    }

    /** A new type starts with data 0. */
    public void setType(Material type) {
        world.set(x, y, z, type, (byte) 0);
    }

    public byte getData() {
        return world.getData(x, y, z);
    }

    public void setData(byte value) {
        world.set(x, y, z, getType(), value);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockState getState() {
        return new BlockState(getType());
    }
}
