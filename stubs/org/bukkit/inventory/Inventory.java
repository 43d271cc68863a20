package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Bukkit's player inventory: a list of stacks whose first one is in the main hand. */
public class Inventory {

    private final List<ItemStack> contents = new ArrayList<>();

    /** Keeps a copy of each item, as a real inventory does. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            contents.add(new ItemStack(item));
        }
    }

    /** The stack in the main hand, or null when the inventory is empty. */
    public ItemStack getItemInMainHand() {
        return contents.isEmpty() ? null : contents.get(0);
    }

    public List<ItemStack> getContents() {
        return contents;
    }
}
