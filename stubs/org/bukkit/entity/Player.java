package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's online player: a name, an inventory and the world it is in. */
public class Player extends CommandSender implements OfflinePlayer {

    private final Inventory inventory = new Inventory();
    private final World world;

    public Player(String name, World world) {
        super(name);
        this.world = world;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Bukkit gives the player's position in its world; this stub builds a Location from the name
     * text alone.
     */
    public Location getLocation() {
        return new Location(getName() + "'s feet");
    }
}
