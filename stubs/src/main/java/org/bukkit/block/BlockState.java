/* Stand-in for the Bukkit server API (no registry here serves it): a snapshot of a block. */
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class BlockState {

    private final Material type;

    public BlockState(Material type) {
        this.type = type;
    }

    public MaterialData getData() {
        return new MaterialData(type);
    }
}
