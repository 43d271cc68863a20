package org.bukkit;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's player as the economy knows it, online or not. */
public interface OfflinePlayer {

    String getName();

    Player getPlayer();
}
