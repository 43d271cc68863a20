package org.bukkit;

/** Stand-in for Bukkit's block and item types: a few of them. */
public enum Material {
    STONE, NOTE_BLOCK;

    /** The type of that name, or null when there is none. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
