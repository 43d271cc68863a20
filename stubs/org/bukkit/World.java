package org.bukkit;

import org.bukkit.inventory.ItemStack;

/** Stand-in for a game world: an item dropped in it is shown on the console. */
public class World {

    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print(Bukkit.getServer().describe(item) + " dropped at " + location);
    }
}
