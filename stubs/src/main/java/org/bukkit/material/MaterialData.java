/* Stand-in for the Bukkit server API (no registry here serves it): a block's material. */
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {

    private final Material type;

    public MaterialData(Material type) {
        this.type = type;
    }

    public Material getItemType() {
        return type;
    }
}
