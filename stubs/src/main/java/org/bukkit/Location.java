/* Stand-in for the Bukkit server API (no registry here serves it): a point in a world. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's Location, this stub keeps no yaw or pitch. Its distance methods also ignore the
 * worlds, where Bukkit throws IllegalArgumentException for different worlds.
 */
public class Location {

    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public Block getBlock() { return world.getBlockAt(this); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    /** Moves this location and returns it. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public double distanceSquared(Location o) {
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }

    public double distance(Location o) {
        return Math.sqrt(distanceSquared(o));
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }
}
