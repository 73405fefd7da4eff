/* Stand-in for the Bukkit server API (no registry here serves it): the item in a player's hand,
   AIR when empty. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private ItemStack itemInHand = new ItemStack(Material.AIR);

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }
}
