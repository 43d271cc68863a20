package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's online player: a name and an inventory. */
public class Player extends CommandSender implements OfflinePlayer {

    private final Inventory inventory = new Inventory();

    public Player(String name) {
        super(name);
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
