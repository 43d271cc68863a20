package org.bukkit.event;

/** Stand-in for Bukkit's mark on a class whose @EventHandler methods receive events. */
public interface Listener {
}
