/*
 * Holds nodes and groups in memory by player name; real Vault is abstract and defers to a
 * permission plug-in.
 */
package net.milkbowl.vault.permission;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/** Stand-in for Vault's permission provider: nodes and groups by player name; the console holds every node. */
public class Permission {

    private final Map<String, Set<String>> nodes = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();

    public boolean has(CommandSender sender, String permission) {
        return sender instanceof ConsoleCommandSender || nodes.getOrDefault(sender.getName(), Collections.<String>emptySet()).contains(permission);
    }

    public boolean playerInGroup(Player player, String group) {
        return groups.getOrDefault(player.getName(), Collections.<String>emptySet()).contains(group);
    }

    public void playerAdd(String player, String permission) {
        nodes.computeIfAbsent(player, name -> new HashSet<>()).add(permission);
    }

    public void playerAddGroup(String player, String group) {
        groups.computeIfAbsent(player, name -> new HashSet<>()).add(group);
    }
}
