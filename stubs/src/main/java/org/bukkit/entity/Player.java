/* Stand-in for the Bukkit server API (no registry here serves it): a player with a name, an op
   flag, a location, the direction its eyes look in and the item in its hand. Its messages are
   printed, colour codes left out, one a line. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final World world;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op = false;
    private Location location;
    private double[] direction = {0, -1, 0};

    public Player(String name, World world, Location location, PrintStream out) {
        this.name = name;
        this.world = world;
        this.location = location;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println(message.replaceAll("\u00A7.", ""));
    }

    /** No permission plugin runs here: every permission is held by ops alone. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public World getWorld() {
        return world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** A copy: moving it does not move the player. */
    public Location getLocation() {
        return new Location(world, location.getX(), location.getY(), location.getZ());
    }

    public void teleport(Location to) {
        location = to;
    }

    /** Turns the eyes to the point (x, y, z). */
    public void lookAt(double x, double y, double z) {
        double dx = x - location.getX(), dy = y - location.getY() - EYE_HEIGHT, dz = z - location.getZ();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 0) direction = new double[] {dx / length, dy / length, dz / length};
    }

    /**
     * Walks the line of sight from the eyes and returns the first block whose material is not in
     * transparent (null: AIR alone is passed through), or the last block within maxDistance.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Set<Material> passed = transparent == null ? EnumSet.of(Material.AIR) : transparent;
        Block last = null;
        for (double d = 0; d <= maxDistance; d += 0.01) {
            int x = (int) Math.floor(location.getX() + direction[0] * d);
            int y = (int) Math.floor(location.getY() + EYE_HEIGHT + direction[1] * d);
            int z = (int) Math.floor(location.getZ() + direction[2] * d);
            if (last == null || last.getX() != x || last.getY() != y || last.getZ() != z) {
                last = world.getBlockAt(x, y, z);
                if (!passed.contains(last.getType())) return last;
            }
        }
        return last;
    }
}
