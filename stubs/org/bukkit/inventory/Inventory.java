package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Stand-in for Bukkit's player inventory: up to 36 stacks, the first one in the main hand. */
public class Inventory {

    private static final int SIZE = 36;

    private final List<ItemStack> contents = new ArrayList<>();

    /** Keeps a copy of each item, as a real inventory does; returns those that do not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (contents.size() < SIZE) {
                contents.add(new ItemStack(items[i]));
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    /** The stack in the main hand, or null when the inventory is empty. */
    public ItemStack getItemInMainHand() {
        return contents.isEmpty() ? null : contents.get(0);
    }

    public List<ItemStack> getContents() {
        return contents;
    }
}
