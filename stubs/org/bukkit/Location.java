package org.bukkit;

/** Stand-in for a place in a world: here only named, as players have no position. */
public class Location {

    private final String name;

    public Location(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
