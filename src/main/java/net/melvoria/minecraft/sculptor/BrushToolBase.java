package net.melvoria.minecraft.sculptor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.util.Vector;

/**
 * <p>BrushToolBase - base class for all tools. Provides basic functionality
 *                    to simplify the programming of the tools.  Very few
 *                    tools will not need to extend this.</p>
 */
public abstract class BrushToolBase {

	public enum MaterialType {
		Set, 
		Target
	}
		
	/**
	 * Scales the radius of every disc in processSphere, not the number of layers; 1.0 keeps the
	 * sphere round.
	 */
	public double yRatio = 1.0;
	
	/**
	 * abstract method that will be called to process a block (change it)
	 * Arguments
	 *   player    (SculptorPlayer) : player requesting change 
	 *   x, y, z   (Integers)       : xyz coordinates of block to change
	 *   material  (Material)       : Bukkit Material to change to
	 *   data      (Object)         : any kind of data associated with material
	 * Returns (Boolean) : true if a change was made
	 */
	abstract Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data);
	
	/**
	 * processLine - draws a line of blocks and processes block changes
	 * Arguments
	 *   player (SculptorPlayer) : player that made the request
	 *   x0, y, z0 (Integer)     : xyz Coordinates for origin point of line
	 *   x1, z1 (Integer)        : xz coordinates for end point of line
	 *   material (Material)     : Bukkit Material to apply to line
	 *   data (Object)           : any kind of data associated with material
	 * Return (Boolean)          : true if any block in the line had a change made
	 */
	private Boolean processLine(SculptorPlayer player, int x0, int y, int z0, int x1, int z1, Material material, Object data)
	{   
		// Boolean |= does not short-circuit, so every block on the line is passed to processBlock
		// even after a change.
		Boolean changeMade = false;
		
		// adapted Bresenham Line Algorithm
	    int dx =  Math.abs(x1-x0), sx = x0<x1 ? 1 : -1;
	    int dz =  Math.abs(z1-z0), sz = z0<z1 ? 1 : -1; 
	    // The starting error is half the larger delta, with its sign picking the major axis. For
	    // (0,0) to (4,2): dx=4, dz=2, err=2.
	    int err = (dx>dz ? dx : -dz)/2, e2;
	    
	    // Both endpoints are visited. If the endpoints are equal, exactly one block is processed.
	    for(;;){  
			changeMade |= processBlock(player,x0,y,z0, material, data);
	        if (x0==x1 && z0==z1) break;
	        e2 = err;
	        // Both branches can fire in one pass, which gives a diagonal step.
	        if (e2 >-dx) { err -= dz; x0 += sx; }
	        if (e2 < dz) { err += dx; z0 += sz; }
	    }
	    
	    return changeMade;
	}
		
	/**
	 * processSphere - generates a sphere of blocks and performs block changes on it
	 * Arguments
	 *   player (SculptorPlayer) : player that made the request
	 *   center (Vector)  : xyz point for center of sphere
	 *   radius (Integer) : radius of sphere to create
	 *   material (Material) : Bukkit Material to change blocks to
	 *   data (Object)    : any kind of data associated with material
	 * Returns (Boolean)  : true if any block in the sphere had a change made
 	 */
	protected Boolean processSphere(SculptorPlayer player, Vector center, int radius, Material material, Object data)
	{
		Boolean changeMade = false;
		int x = center.getBlockX();
		int y = center.getBlockY();
		int z = center.getBlockZ();
		
		// specs[dy] is the disc radius at height offset dy. There are radius+1 entries, which
		// cover one hemisphere.
		Integer[] specs = CircleSpecs.getSpec(radius);
		
		for (int dy=0; dy<specs.length; dy++)
		{ 
			// The cast truncates toward zero. A spec of 3 with yRatio 0.5 gives a disc of radius
			// 1.
			changeMade |= processDisc(player, new Vector(x,y+dy,z), (int)(specs[dy]*yRatio), material, data);
			
		    // Skipping dy 0 keeps the centre disc from being processed twice.
		    if (dy != 0)
		    	changeMade |= processDisc(player, new Vector(x,y-dy,z), (int)(specs[dy]*yRatio), material, data);
		}
	    return changeMade;
	}
	
	
	/**
	 * processDisc - generates a disc of blocks and performs block changes on it
	 * Arguments
	 *   player (SculptorPlayer) : player who made the requeset
	 *   center (Vector)   : xyz point of center of disc
	 *   radius (Integer): radius of disc
	 *   material (Material) : Bukkit Material to change blocks to
	 *   data (Object)     : any kind of data associated with material
	 * Returns (Boolean)   : true if any block in the disc had a change made
	 */
	protected Boolean processDisc(SculptorPlayer player, Vector center, int radius, Material material, Object data)
	{
		Boolean changeMade = false;
		int x = center.getBlockX();
		int y = center.getBlockY();
		int z = center.getBlockZ();
		
		// specs[dx] is the half-length along z of the column at x offset dx.
		Integer[] specs = CircleSpecs.getSpec(radius);
		  
		for (int dx=0; dx<specs.length; dx++)
		{
			// Each column is a line with x0 == x1, running from z-spec to z+spec.
			changeMade |= processLine(player, x+dx, y, z-specs[dx], x+dx, z+specs[dx], material, data);
			// Skipping dx 0 keeps the centre column from being drawn twice.
			if (dx != 0)
				changeMade |= processLine(player, x-dx, y, z-specs[dx], x-dx, z+specs[dx], material, data);
		}		  
		return changeMade;
	}

	
	/**
	 * expandMaterials - takes an array of string arguments representing materials
	 * (Strings in the form of: [n-]materialName) and generates a list of 
	 * Bukkit materials.
	 */
	protected Material[] expandMaterials(String[] list, int startPos)
	{
		ArrayList<Material> materials = new ArrayList<Material>();
		
		for (int idx=startPos; idx<list.length; idx++) {
			
			// "3-stone" adds stone three times. A plain name adds it once. Parts after the second
			// one are ignored, and a count of zero or less adds nothing. An unknown name throws
			// IllegalArgumentException to the caller.
			String[] parts = list[idx].split("-");
			
			if (parts.length == 1)
				materials.add(Material.matchMaterial(parts[0]));
			
			else if (parts.length > 1) {
				// A count that is not a number throws NumberFormatException to the caller.
				int cnt = Integer.parseInt(parts[0]);
				Material m = Material.matchMaterial(parts[1]);
				for (int c = 0; c < cnt; c++)
					materials.add(m);
			}
			if (materials.contains(null)) throw new IllegalArgumentException("Unknown material '" + list[idx] + "'.");
		}
	
		return materials.toArray(new Material[0]);
	}
	
	
	/**
	 * getMaterials - allows a tool to retrive named values of
	 * materials from the configuration database. (In config.yml).
	 * Arguments:
	 *   config  (FileConfiguration): configuration to pull from
	 *   type    (MaterialType):      tool specific context for material
	 *   name    (String):            name of material to pull from configuration
	 */
	protected Material[] getMaterials(FileConfiguration config, MaterialType type, String name)
	{
		String materialname;
		// Any type other than Set reads from the targets section. The name is lowercased, so
		// lookups ignore case.
		if (type == MaterialType.Set) 
			materialname = "materials.sets." + name.toLowerCase();
		else
			materialname = "materials.targets." + name.toLowerCase();

		// A missing key yields an empty list, and therefore an empty array.
		List<String> list  = config.getStringList(materialname);
		
		return expandMaterials(list.toArray(new String[0]), 0);
	}

	
	/**
	 * getMaterial - pulls singular material from a string value
	 * Arguments
	 *   desc (String) : format x[:y] where x is the material name; anything after the colon is ignored
	 */
	protected Material getMaterial(String desc)
	{
		// With no colon, the whole string is used as the name.
		String[] parts = desc.split(":");
		
		return Material.matchMaterial(parts[0]);
	}

	
	/**
	 * adjustToRange for Bytes
	 * Ensures that argument is with range, and adjusts it if outside
	 * Arguments
	 *   v (Byte) - Value to check
	 *   p1, p2 (Byte) - Range of values (p1 < v < p2)
	 * Returns (Byte) : adjusted value (within range, inclusive)
	 */
	public static byte adjustToRange(byte v, byte p1, byte p2)
	{ 
		// Both bounds are inclusive. For example, adjustToRange(7, 1, 5) returns 5.
		if (v < p1) return p1;
		if (v > p2) return p2;
		return v;
	 }
		
	
	/**
	 * adjustToRange for Integers
	 * Ensures that argument is with range, and adjusts it if outside
	 * Arguments
	 *   v (Integer) - Value to check
	 *   p1, p2 (Integer) - Range of values (p1 < v < p2)
	 * Returns (Integer) : adjusted value (within range, inclusive)
	 */
	public static int adjustToRange(int v, int p1, int p2) {
		return Math.max(p1, Math.min(p2, v));
	}

	/**
	 * adjustToRange for Double
	 * Ensures that argument is with range, and adjusts it if outside
	 * Arguments
	 *   v (Double) - Value to check
	 *   p1, p2 (Double) - Range of values (p1 < v < p2)
	 * Returns (Double) : adjusted value (within range, inclusive)
	 */
	public static double adjustToRange(double v, double p1, double p2) {
		return Math.max(p1, Math.min(p2, v));
	}

}
