package org.bukkit.command;

/** Stand-in for Bukkit's server console as a command sender. */
public class ConsoleCommandSender extends CommandSender {

    public ConsoleCommandSender() {
        super("console");
    }
}
