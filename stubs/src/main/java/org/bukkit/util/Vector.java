/* Stand-in for the Bukkit server API (no registry here serves it): a point or direction. */
package org.bukkit.util;

public class Vector {

    private double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    /** Moves this vector and returns it. */
    public Vector add(Vector o) {
        x += o.x;
        y += o.y;
        z += o.z;
        return this;
    }
}
