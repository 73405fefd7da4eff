package net.melvoria.minecraft.sculptor;

import java.util.HashMap;

public class CircleSpecs {
	
	protected static HashMap<Integer, Integer[]> specMap = new HashMap<Integer, Integer[]>();
	

	/**
	 *  Returns an array of x,y relationships for a given radius
	 *  Array size = radius + 1
	 *  Where a[y] = x  (y = row, x = offset of radius)
	 **/
	public static Integer[] getSpec(int radius)
	{
		// For radius 3 the result is [3,3,2,1]. Each rounded point is also stored mirrored, which
		// fills the steep part of the arc without gaps.
		if (!specMap.containsKey(radius)) {
			Integer[] map = new Integer[radius + 1];

			for (int dy = 0; dy <= radius; dy++) {
				int dz = (int) Math.round(Math.sqrt((radius * radius) - (dy * dy)));
				map[dy] = Math.max(dz, map[dy] == null ? 0 : map[dy]);
				map[dz] = Math.max(dy, map[dz] == null ? 0 : map[dz]);
			}
			// If two threads compute the same radius, the first array stored is the one kept.
			synchronized(CircleSpecs.class) {
				if (!specMap.containsKey(radius))
					specMap.put(radius, map);
			}
		}
		return specMap.get(radius);
	}

}
