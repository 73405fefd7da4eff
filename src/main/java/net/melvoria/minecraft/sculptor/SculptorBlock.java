package net.melvoria.minecraft.sculptor;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A block as it was before a change: what SculptorHistory records and undo puts back.
 */
public class SculptorBlock {

	private Location location;
	private Material material;

	public SculptorBlock(Location location, Material material) {
		this.location = location;
		this.material = material;
	}

	public Location getLocation() {
		return location;
	}

	public Material getMaterial() {
		return material;
	}
}
