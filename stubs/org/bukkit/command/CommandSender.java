package org.bukkit.command;

import org.bukkit.Bukkit;

/** Stand-in for Bukkit's command sender: its messages go to the server console as "[name] text". */
public class CommandSender {

    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }
}
