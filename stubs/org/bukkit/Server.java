/*
 * Unlike Bukkit, where Server is an interface that the game implements, this is a concrete class
 * whose constructor loads and enables the plug-in at once and whose senders all print to one
 * console stream.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit game server and its console. It loads the plug-in that plugin.yml names,
 * installs the Vault and PreciousStones stand-ins, enables the plug-in, then runs console lines:
 * commands of the console or of players, balances, permissions, groups, field counts, placing the
 * item in hand and listing an inventory (see the README).
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Economy economy = new Economy();
    private final Permission permission = new Permission();
    private final PreciousStones fields = new PreciousStones();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new HashMap<>();
    private final World world = new World();
    private final JavaPlugin plugin;
    private PrintStream out;

    /** Starts in the folder dir, without the plug-ins named in without, printing to out. */
    public Server(File dir, List<String> without, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        // Each new server replaces the static one, whereas Bukkit itself refuses to set its server
        // a second time.
        Bukkit.setServer(this);
        if (!without.contains("Vault")) {
            pluginManager.addPlugin(new Plugin("Vault"));
            servicesManager.register(Economy.class, economy);
            servicesManager.register(Permission.class, permission);
        }
        if (!without.contains("PreciousStones")) {
            pluginManager.addPlugin(fields);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(dir, "plugins/" + description.getName()));
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** Prints a line on the console, colour codes removed. */
    public void print(String text) {
        out.println(ChatColor.stripColor(text));
    }

    /** Runs one console line, printing to out; false once the server stops. */
    public boolean handle(String line, PrintStream out) {
        this.out = out;
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    pluginManager.disablePlugin(plugin);
                    out.println("Server stopped");
                    return false;
                case "eco":
                    economy.setBalance(words[1], Double.parseDouble(words[2]));
                    break;
                case "perm":
                    permission.playerAdd(words[1], words[2]);
                    break;
                case "group":
                    permission.playerAddGroup(words[1], words[2]);
                    break;
                case "fields":
                    fields.setPlayerFieldCount(words[1], Integer.parseInt(words[2]));
                    break;
                case "place":
                    place(player(words[1]));
                    break;
                case "inv":
                    inventory(player(words[1]));
                    break;
                default:
                    command(words[0].equals("console") ? console : player(words[0]), words[1], Arrays.copyOfRange(words, 2, words.length));
            }
        } catch (RuntimeException e) {
            out.println("Cannot run '" + line + "': " + e);
        }
        return true;
    }

    /** The online player of that name; a new name joins first. */
    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            player = new Player(name, world);
            players.put(name, player);
            out.println(name + " joined the game");
        }
        return player;
    }

    private void command(CommandSender sender, String label, String[] args) {
        if (!plugin.getDescription().getCommands().containsKey(label.toLowerCase())) {
            out.println("Unknown command: " + label);
        } else if (!plugin.isEnabled()) {
            // Bukkit throws a CommandException when a disabled plug-in's command runs; here a line
            // is printed instead.
            out.println("Cannot run /" + label + ": the plug-in " + plugin.getName() + " is disabled");
        } else {
            try {
                // Unlike Bukkit's PluginCommand, this checks no permission from plugin.yml first
                // and drops the boolean that onCommand returns, so a false return never prints the
                // usage line.
                plugin.onCommand(sender, new Command(label.toLowerCase()), label, args);
            } catch (RuntimeException e) {
                out.println("An internal error occurred while running /" + label + ": " + e);
            }
        }
    }

    private void place(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null) {
            out.println(player.getName() + " has nothing in the main hand");
            return;
        }
        BlockPlaceEvent event = new BlockPlaceEvent(new Block(hand.getType()), player, hand);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            out.println(player.getName() + " could not place " + hand.getType() + ": cancelled");
        } else {
            // The whole stack leaves the inventory whatever its amount, whereas placing a block in
            // the game uses up one item.
            player.getInventory().getContents().remove(hand);
            out.println(player.getName() + " placed " + hand.getType());
        }
    }

    private void inventory(Player player) {
        List<ItemStack> items = player.getInventory().getContents();
        if (items.isEmpty()) {
            out.println(player.getName() + "'s inventory is empty");
        }
        for (ItemStack item : items) {
            print(describe(item));
        }
    }

    /** An item's material, amount, display name and lore. */
    public String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return item.getType() + " x" + item.getAmount() + (item.hasItemMeta() ? " \"" + meta.getDisplayName() + "\" " + meta.getLore() : "");
    }

    /** Runs the console on standard input; "--without NAME" leaves the plug-in NAME out. */
    public static void main(String[] args) throws Exception {
        List<String> without = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i - 1].equals("--without")) {
                without.add(args[i]);
            }
        }
        Server server = new Server(new File("."), without, System.out);
        System.out.println("Server ready: type console lines (see README), 'stop' to end");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line, System.out));
    }
}
