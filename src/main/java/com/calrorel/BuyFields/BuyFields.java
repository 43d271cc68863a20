/*
 * Sells protection-field blocks on a Bukkit server. Players pay through a Vault economy for a
 * named item with lore, and may place it only while they have unused purchases. onEnable loads
 * three ConfigManager files (settings, message texts, per-player purchase counts), looks up
 * Vault's economy and permission providers, checks that PreciousStones is loaded, and builds the
 * shared template item that each buy hands out. onCommand dispatches every /buyfields subcommand:
 * buy raises a player's Purchased and Available counts, the place handler lowers Available, and
 * refresh resets Available from the field count PreciousStones reports. Most file writes follow
 * the same order: reload, set, save, reload.
 */
package com.calrorel.BuyFields;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;
import net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones;
import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts both as the plugin entry point and as its own event listener; onEnable registers it with
 * itself so onBlockPlaceEvent receives placements.
 */
public class BuyFields extends JavaPlugin implements Listener {


    /**
     * Assigned in onEnable before getConfigValues and the dependency checks run, since both write
     * to it.
     */
    public Logger log;

    /**
     * Static so getEcononomy and getPermissions can hand the providers to other code; each stays
     * null until setupEconomy or setupPermissions assigns it.
     */
    public static Economy econ = null;
    public static Permission perms = null;

    /**
     * Holds the price, the enabled flag, the discount settings and the block item settings; every
     * command reads it through getConfig() on each use.
     */
    ConfigManager config;
    /**
     * Message texts looked up by key, such as NoPermission or Refresh.Wait, and appended after
     * colour codes.
     */
    ConfigManager messages;
    /**
     * Per-player counters stored under the player's name, as "<name>.Purchased" and
     * "<name>.Available"; a missing entry reads as 0.
     */
    ConfigManager purchases;

    /**
     * BFUser gates the menu, buy, info and refresh, while BFAdmin gates reload, enable/disable and
     * the discount commands. A console sender passes the admin checks and the menu check but is
     * refused by the player-only commands.
     */
    String BFUser = "buyfields.user";
    String BFAdmin = "buyfields.admin";
    String prefix = ChatColor.LIGHT_PURPLE + "[BuyFields] ";

    /**
     * Template item state, written by onEnable and again by reloadPlugin; lorestrings is also what
     * the place handler compares a placed item's lore against.
     */
    String blockmaterial;
    ItemStack block;
    ItemMeta blockmeta;
    List<String> lorestrings;

    @Override
    public void onDisable() {
    }
    @Override
    public void onEnable() {


        // The three managers are created with this plugin and a file name each, and are set up
        // before any command can use them.
        config = new ConfigManager(this, "config.yml");
        messages = new ConfigManager(this, "messages.yml");
        purchases = new ConfigManager(this, "PurchasedBlocks.yml");



        // Each manager has getConfig called and then saveDefaultConfig, in the same order for all
        // three files.
        config.getConfig();
        config.saveDefaultConfig();

        messages.getConfig();
        messages.saveDefaultConfig();

        purchases.getConfig();
        purchases.saveDefaultConfig();


        // Must come before getConfigValues and the severe/info logs below, which all use log.
        log = this.getLogger();

        // Listener registration happens before the dependency checks, so it is already in place
        // when a check below disables the plugin.
        Bukkit.getPluginManager().registerEvents(this, this);


        // Without Vault and a registered Economy provider the plugin disables itself and returns,
        // so the template item below is never built.
        if (!setupEconomy()) {
            log.severe(ChatColor.RED + "Vault dependency not found! Disabling plugin :(");
            getServer().getPluginManager().disablePlugin(this);
            return;
        } else log.info(ChatColor.GREEN + "Vault dependency found!");
        // The boolean result is not checked; perms is used directly by every permission test
        // afterwards.
        setupPermissions();
        // Only logs the enabled flag and price; it keeps no values.
        getConfigValues();
        // A missing PreciousStones plugin also disables and returns before the template item is
        // built, because refresh relies on its API.
        if (!setupFields()) {
            log.severe(ChatColor.RED + "PreciousStones not found! Disabling plugin :(");
            getServer().getPluginManager().disablePlugin(this);
            return;
        } else log.info(ChatColor.GREEN + "PreciousStones found!");

        // The item is built once here and reused for every buy; its material comes from the
        // block-material setting, looked up by name with Material.getMaterial.
        blockmaterial = config.getConfig().getString("block-material");
        block = new ItemStack(Material.getMaterial(blockmaterial), 1);
        blockmeta = block.getItemMeta();
        lorestrings = new ArrayList<>();
        // '&' colour codes are translated here so that the stored lore equals the lore of a
        // handed-out item when the place handler compares them.
        for (String loreline : config.getConfig().getStringList("meta-lore")) {
            lorestrings.add(ChatColor.translateAlternateColorCodes('&', loreline));
        }
        blockmeta.setLore(lorestrings);
        // The display name is translated the same way; the place handler translates meta-name
        // again at compare time instead of reading it from this item.
        blockmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getConfig().getString("meta-name")));
        block.setItemMeta(blockmeta);

    }

    /**
     * Logs the current enabled flag and FieldPrice (read as an int) for the server log only.
     */
    public void getConfigValues() {

        log.info("Enabled: " + config.getConfig().getBoolean("enabled"));
        log.info("Field price: " + config.getConfig().getInt("FieldPrice"));
    }
    /**
     * Fails in two cases: the Vault plugin is not loaded, or no Economy provider is registered
     * with the services manager. On success econ holds the provider.
     */
    private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    /**
     * Looks up the Permission provider and stores it in the static perms that every command uses
     * for has and playerInGroup.
     */
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        return perms != null;
    }

    /**
     * Only checks that a plugin named PreciousStones is loaded; it takes no handle to its API,
     * which refresh reaches through PreciousStones.API().
     */
    private boolean setupFields()
    {    if(getServer().getPluginManager().getPlugin("PreciousStones")==null) return false;
        return true;
    }
    /**
     * Branches are tried in order on the subcommand in args[0] and the argument count. Every path
     * returns true, so Bukkit never prints the command's usage text, even for unknown subcommands.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {

        if(command.getName().equalsIgnoreCase("buyfields")){
            // With no arguments the menu is shown; admin lines are appended only for admins or the
            // console.
            if(args.length <1){
                if (perms.has(sender, BFUser) || sender instanceof ConsoleCommandSender) {
                    sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "BuyFields" + ChatColor.WHITE+ ChatColor.BOLD + " v" + getDescription().getVersion() + " " + ChatColor.YELLOW + ChatColor.BOLD + "Main Menu");
                    sender.sendMessage(ChatColor.GOLD + "/buyfields " + ChatColor.WHITE + "- main BuyFields command");
                    sender.sendMessage(ChatColor.GOLD + "/buyfields buy " + ChatColor.WHITE + "- buy new Field");
                    sender.sendMessage(ChatColor.GOLD + "/buyfields info " + ChatColor.WHITE + "- informations about field price, discounts and buy process");
                    sender.sendMessage(ChatColor.GOLD + "/buyfields refresh " + ChatColor.WHITE + "- refresh your field data");
                    if (perms.has(sender, BFAdmin)|| sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(ChatColor.GOLD + "/buyfields reload " + ChatColor.WHITE + "- reload plugin");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields discount " + ChatColor.WHITE + "- discount settings");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields groupdiscount " + ChatColor.WHITE + "- group discount settings");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields enable/disable " + ChatColor.WHITE + "- enable/disable plugin");
                    }
                } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                return true;
            }
            else if(args.length > 0 && args.length==1 &&args[0].equalsIgnoreCase("buy")) {
                if(isPluginEnabled()) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustPlayer"));
                } else {
                    // sender is known to be a Player here, so both casts succeed; the
                    // OfflinePlayer view is the one passed to Vault.
                    OfflinePlayer player = (OfflinePlayer) sender;
                    Player worldPlayer = (Player) sender;
                    double amount = econ.getBalance(player);
                    // Both values start as FieldPrice, and each discount is taken as a percent of
                    // the initial price, so discounts add up rather than compound. Example: price
                    // 1000, global 10%, the player in two groups at 5% and 15%, gives 1000 - 100 -
                    // 50 - 150 = 700.
                    double FieldPriceInitial = config.getConfig().getDouble("FieldPrice");
                    double FieldPrice = config.getConfig().getDouble("FieldPrice");
                    double globalDiscount;
                    double groupDiscount;
                    String groupName;
                    //global discount
                    if (config.getConfig().getBoolean("Discounts.Global.active")) {
                        globalDiscount = config.getConfig().getDouble("Discounts.Global.valuePercent");
                        FieldPrice = FieldPrice - (globalDiscount / 100 * FieldPriceInitial);
                    }
                    //Group discount
                    if (config.getConfig().getBoolean("Discounts.Group.active")) {
                        int numberGroups;
                        numberGroups = config.getConfig().getInt("Discounts.Group.numberGroups");
                        // Checks Group1 up to Group(numberGroups). Every group the player belongs
                        // to adds its discount.
                        for (int groupNumber = 1; groupNumber <= numberGroups; groupNumber++) {
                            groupName = config.getConfig().getString("Discounts.Group.Groups.Group" + groupNumber + ".GroupName");
                            if (groupName != null && !groupName.equalsIgnoreCase("")) {
                                // Group membership is asked of the permission provider by group
                                // name, using the online Player object.
                                if (perms.playerInGroup(worldPlayer, groupName)) {
                                    groupDiscount = config.getConfig().getDouble("Discounts.Group.Groups.Group" + groupNumber + ".valuePercent");
                                    FieldPrice = FieldPrice - (groupDiscount / 100 * FieldPriceInitial);
                                }
                            }
                        }
                    }
                    // The discounted price is computed before the permission test, so a player
                    // without BFUser only sees NoPermission.
                    if (perms.has(sender, BFUser)) {
                        // A balance exactly equal to the price is enough.
                        if (amount >= FieldPrice) {
                            // Counters change and the item is given only when Vault reports the
                            // withdrawal as successful; otherwise the Error message is sent.
                            EconomyResponse response = econ.withdrawPlayer(player, FieldPrice);
                            if (response.transactionSuccess()) {
                                if (config.getConfig().getBoolean("Logging"))
                                    log.info("(i) " + player.getName() + " has bought new field.");
                                int purchased;
                                int available;

                                // Counts are read from the in-memory copy, then the file is
                                // reloaded and the incremented values are written and saved.
                                // Example: Purchased 2 and Available 1 become 3 and 2.
                                purchased = purchases.getConfig().getInt(player.getName() + ".Purchased");
                                available = purchases.getConfig().getInt(player.getName() + ".Available");

                                purchases.reloadConfig();

                                purchases.getConfig().set(player.getName() + ".Purchased", purchased + 1);
                                purchases.getConfig().set(player.getName() + ".Available", available + 1);
                                purchases.saveConfig();
                                purchases.reloadConfig();

                                // sender is an online Player in this branch, so getPlayer()
                                // returns that same online player.
                                // What does not fit in the inventory is dropped at the player's feet.
                                Inventory playerinv = player.getPlayer().getInventory();
                                // addItem returns the stacks that did not fit, keyed by index;
                                // each is dropped at the player's location.
                                for (ItemStack left : playerinv.addItem(block).values())
                                    worldPlayer.getWorld().dropItemNaturally(worldPlayer.getLocation(), left);

                                // The final discounted price is shown as a raw double followed by
                                // "$".
                                sender.sendMessage(prefix + ChatColor.GREEN + messages.getConfig().getString("Success1") + ChatColor.GREEN + FieldPrice + "$");
                                sender.sendMessage(ChatColor.GREEN + messages.getConfig().getString("Success2"));
                            } else
                                sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("Error"));
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NotEnoughMoney") + ChatColor.YELLOW + FieldPrice + "$");
                    } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                }
                }  else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                return true;
            }

            else if(args.length >0 && args[0].equalsIgnoreCase("info")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustPlayer"));
                } else {
                    OfflinePlayer player = (OfflinePlayer) sender;
                    Player worldPlayer = (Player) sender;
                    double amount = econ.getBalance(player);
                    double FieldPrice = config.getConfig().getDouble("FieldPrice");
                    double FieldPriceInitial = config.getConfig().getDouble("FieldPrice");
                    double globalDiscount;
                    double groupDiscount;
                    String groupName;
                    if (perms.has(sender, BFUser)) {
                        sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "BuyFields" + ChatColor.WHITE+ ChatColor.BOLD + " v" + getDescription().getVersion() + " " + ChatColor.YELLOW + ChatColor.BOLD + "Info");
                        // The basic price line reads FieldPrice through the plugin's own
                        // getConfig(), not through the config manager used everywhere else.
                        sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.YouHave") + ChatColor.GREEN + amount + "$. " + ChatColor.YELLOW + messages.getConfig().getString("Info.BasicPrice") + ChatColor.GREEN + getConfig().getInt("FieldPrice") + "$.");
                        //Global discount
                        if (config.getConfig().getBoolean("Discounts.Global.active")) {
                            sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.GlobalDiscountActive") + ChatColor.GREEN + config.getConfig().getDouble("Discounts.Global.valuePercent") + "%");
                            globalDiscount = config.getConfig().getDouble("Discounts.Global.valuePercent");
                            // At this point FieldPrice still equals the initial price, so the
                            // global deduction matches the one buy computes.
                            FieldPrice = FieldPrice - (globalDiscount / 100 * FieldPrice);
                        }
                        //Group discount
                        if (config.getConfig().getBoolean("Discounts.Group.active")) {
                            sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.GroupDiscountActive"));
                            int numberGroups;
                            numberGroups = config.getConfig().getInt("Discounts.Group.numberGroups");
                            // Each matching group is listed with its percent, and its deduction is
                            // taken from the initial price, as in buy.
                            for (int groupNumber = 1; groupNumber <= numberGroups; groupNumber++) {
                                groupName = config.getConfig().getString("Discounts.Group.Groups.Group" + groupNumber + ".GroupName");
                                if (groupName != null && !groupName.equalsIgnoreCase("")) {
                                    if (perms.playerInGroup(worldPlayer, groupName)) {
                                        groupDiscount = config.getConfig().getDouble("Discounts.Group.Groups.Group" + groupNumber + ".valuePercent");
                                        sender.sendMessage("  " + ChatColor.GOLD + groupName + " -> " + ChatColor.GREEN + groupDiscount + "%");
                                        FieldPrice = FieldPrice - (groupDiscount / 100 * FieldPriceInitial);
                                    }
                                }
                            }
                        }
                            // Prints the price this player would be charged by buy, given the same
                            // settings and groups.
                            sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("FinalPrice") + ChatColor.GREEN + FieldPrice + "$");
                            sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.Desc1")+  ChatColor.GREEN  + "/buyfields buy "+  ChatColor.YELLOW + ".");
                            sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("Info.Desc2"));
                    } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                }
                return true;
            }

            else if(args.length >0 && args[0].equalsIgnoreCase("reload")) {
                // Reload needs no enabled check, so it works while the plugin is disabled.
                if (perms.has(sender, BFAdmin)|| sender instanceof ConsoleCommandSender) {

                    //Plugin reload
                    reloadPlugin();
                    log.info(messages.getConfig().getString("PluginReloaded"));
                    sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("PluginReloaded"));
                } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                return true;
            }
            else if ( args.length >0 && args[0].equalsIgnoreCase("enable")) {
                // Enable and disable run regardless of the current flag. The file is reloaded
                // before the flag is written, then saved and reloaded again.
                if (perms.has(sender, BFAdmin)|| sender instanceof ConsoleCommandSender) {
                    config.reloadConfig();
                    config.getConfig().set("enabled", true);
                    config.saveConfig();
                    config.reloadConfig();
                    sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("PluginActivated")+ ChatColor.YELLOW + "/buyfields disable.");
                    log.info("Plugin has been activated.");
                } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                return true;
            }
            else if ( args.length >0 && args[0].equalsIgnoreCase("disable")) {
                if (perms.has(sender, BFAdmin)|| sender instanceof ConsoleCommandSender) {

                    config.reloadConfig();
                    config.getConfig().set("enabled", false);
                    config.saveConfig();
                    config.reloadConfig();
                    sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("PluginDeactivated")+ ChatColor.YELLOW + "/buyfields enable.");
                    log.info("Plugin has been deactivated.");
                } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                return true;
            }
            else if(args.length ==1 && args[0].equalsIgnoreCase("discount")){
                if(isPluginEnabled()) {
                    if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(prefix  + ChatColor.YELLOW +messages.getConfig().getString("What"));
                        sender.sendMessage(ChatColor.GOLD + "/buyfields discount enable " + ChatColor.WHITE + "- Enable global discount");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields discount disable " + ChatColor.WHITE + "- Disable global discount");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields discount set <number> " + ChatColor.WHITE + "- Set percentage discount value");
                    } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                return true;
            }
            else if(args.length ==1 && args[0].equalsIgnoreCase("groupdiscount")){
                if(isPluginEnabled()) {
                    if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(prefix + ChatColor.YELLOW + messages.getConfig().getString("What"));
                        sender.sendMessage(ChatColor.GOLD + "/buyfields groupdiscount enable " + ChatColor.WHITE + "- Enable group discount");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields groupdiscount disable " + ChatColor.WHITE + "- Disable group discount");
                        sender.sendMessage(ChatColor.GOLD + "/buyfields groupdiscount <groupId> set <value> " + ChatColor.WHITE + "- Set percentage discount value");
                    } else sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
                }else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                    return true;
            }
            else if (args.length > 1 && args[0].equalsIgnoreCase("groupdiscount") && args[1].equalsIgnoreCase("enable")) {
                    if(isPluginEnabled()) {
                        if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                            config.reloadConfig();
                            config.getConfig().set("Discounts.Group.active", true);
                            config.saveConfig();
                            config.reloadConfig();
                            sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("GroupDiscountActivated") + ChatColor.YELLOW + "/buyfields groupdiscount disable.");
                            log.info("Group discount has been activated.");
                        } else sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
                    } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                    return true;
                } else if (args.length > 1 && args[0].equalsIgnoreCase("groupdiscount") && args[1].equalsIgnoreCase("disable")) {
                    if(isPluginEnabled()) {
                    if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                        config.reloadConfig();
                        config.getConfig().set("Discounts.Group.active", false);
                        config.saveConfig();
                        config.reloadConfig();
                        sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("GroupDiscountDeactivated")+ ChatColor.YELLOW + "/buyfields groupdiscount enable.");
                        log.info("Group discount has been deactivated.");
                    } else sender.sendMessage(prefix  + ChatColor.RED +messages.getConfig().getString("NoPermission"));
                    } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                    return true;
                }
            else if (args.length > 2 && args[0].equalsIgnoreCase("groupdiscount") && args[2].equalsIgnoreCase("set")) {
                double value;
                String groupId;
                if(isPluginEnabled()) {
                    if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                        // Values in the args array from command dispatch are not null, so a
                        // missing value reaches the args.length check that follows.
                        if (args[1] == null) {
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustGroupId"));
                        } else if (args.length < 4) {
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustNumber"));
                        } else {
                            // Commas become dots so that "12,5" parses as 12.5 with
                            // Double.parseDouble.
                            value = Double.parseDouble(args[3].replace(",", "."));
                            groupId = args[1];

                            // An id with no entry under Discounts.Group.Groups reads as null and
                            // is refused before anything is written.
                            if (config.getConfig().getString("Discounts.Group.Groups." + groupId) == null) {
                                sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("UnknownGroupId"));
                                return true;
                            }

                            config.reloadConfig();
                            config.getConfig().set("Discounts.Group.Groups." + groupId + ".valuePercent", value);
                            config.saveConfig();
                            config.reloadConfig();
                            // The reply and the log line both show the group's GroupName, read
                            // after the value was saved.
                            sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("GroupDiscountSet") + ChatColor.YELLOW + value + "%" + ChatColor.GOLD + " " + messages.getConfig().getString("For") + groupId + " (" + config.getConfig().getString("Discounts.Group.Groups." + groupId + ".GroupName") + ")");
                            log.info(ChatColor.GOLD + messages.getConfig().getString("GroupDiscountSet") + ChatColor.YELLOW + value + "%" + ChatColor.GOLD + " " + messages.getConfig().getString("For") + groupId + " (" + config.getConfig().getString("Discounts.Group.Groups." + groupId + ".GroupName") + ")");
                        }
                    } else
                        sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
                } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                }
                else if (args.length > 1 && args[0].equalsIgnoreCase("discount") && args[1].equalsIgnoreCase("enable")) {
                    if (isPluginEnabled()) {
                        if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                            config.reloadConfig();
                            config.getConfig().set("Discounts.Global.active", true);
                            config.saveConfig();
                            config.reloadConfig();
                            sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("GlobalDiscountActivated") + ChatColor.YELLOW + "/buyfields discount disable.");
                            log.info("Global discount has been activated.");
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));

                    } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                    return true;
                }
                else if (args.length > 1 && args[0].equalsIgnoreCase("discount") && args[1].equalsIgnoreCase("disable")) {
                    if (isPluginEnabled()) {
                        if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                            config.reloadConfig();
                            config.getConfig().set("Discounts.Global.active", false);
                            config.saveConfig();
                            config.reloadConfig();
                            sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("GlobalDiscountDeactivated") + ChatColor.YELLOW + "/buyfields discount enable.");
                            log.info("Global discount has been deactivated.");
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
                    } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                    return true;
                }
                else if (args.length > 1 && args[0].equalsIgnoreCase("discount") && args[1].equalsIgnoreCase("set")) {
                    double value;
                    if (isPluginEnabled()) {
                        if (perms.has(sender, BFAdmin) || sender instanceof ConsoleCommandSender) {
                            if (args.length < 3) {
                                sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustNumber"));
                            } else {
                                value = Double.parseDouble(args[2].replace(",", "."));
                                config.reloadConfig();
                                config.getConfig().set("Discounts.Global.valuePercent", value);
                                config.saveConfig();
                                config.reloadConfig();
                                sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("GlobalDiscountSet") + ChatColor.YELLOW + value + "%");
                                log.info(messages.getConfig().getString("GlobalDiscountSet") + ChatColor.YELLOW + value + "%");
                            }
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
                    } else sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
                }
                else if (args.length > 0 && args[0].equalsIgnoreCase("refresh")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustPlayer"));
                    } else {
                        if (perms.has(sender, BFUser)) {
                            Player ps = (Player) sender;
                            int iledzialek;
                            // Counts every field the player owns according to PreciousStones,
                            // across all field flags.
                            iledzialek = PreciousStones.API().getPlayerFieldCount(ps, FieldFlag.ALL);
                            // The purchases file is reloaded before the counts are shown, so the
                            // messages reflect the file on disk.
                            purchases.reloadConfig();
                            ps.sendMessage(prefix + ChatColor.GOLD + messages.getConfig().getString("Refresh.FieldCount") + ChatColor.GREEN + iledzialek);
                            ps.sendMessage(prefix + ChatColor.GOLD + messages.getConfig().getString("Refresh.PurchasedCount") + ChatColor.GREEN + purchases.getConfig().getInt(ps.getName() + ".Purchased"));
                            ps.sendMessage(prefix + ChatColor.GOLD + messages.getConfig().getString("Refresh.Wait"));
                            // Available is reset to Purchased minus placed fields only when it
                            // differs. Example: Purchased 5, fields 3, stored Available 4, so
                            // Available becomes 2 and Refreshed reports 2 in place of <amount>.
                            if (purchases.getConfig().getInt(ps.getName() + ".Available") != (purchases.getConfig().getInt(ps.getName() + ".Purchased") - iledzialek)) {
                                purchases.getConfig().set(ps.getName() + ".Available", purchases.getConfig().getInt(ps.getName() + ".Purchased") - iledzialek);
                                purchases.saveConfig();
                                purchases.reloadConfig();
                                ps.sendMessage(prefix + ChatColor.GOLD + messages.getConfig().getString("Refresh.Refreshed").replace("<amount>", String.valueOf(purchases.getConfig().getInt(ps.getName() + ".Purchased") - iledzialek)));
                            } else ps.sendMessage(prefix + messages.getConfig().getString("Refresh.DoNotNeed"));
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
                    }
                    return true;
                }
            }

        return true;
    }

  /**
   * Reacts to placements of a purchased item by spending one Available, or by cancelling the
   * placement when none is left.
   */
  @EventHandler
    public boolean onBlockPlaceEvent(BlockPlaceEvent event)
    {
         // Only placements whose block type is NOTE_BLOCK are examined, so the purchased item is
         // recognised here only when block-material names that material.
         if(event.getBlock().getType()== Material.NOTE_BLOCK) {
            Player playerplaced = event.getPlayer();
            // The placed block's item is read from the hand that placed it.
            ItemStack blockplaced = event.getItemInHand();
            // An item without meta cannot be the purchased item; the handler returns without
            // touching counts.
            if (blockplaced.hasItemMeta()) {
                // The display name must equal the translated meta-name and the lore must equal
                // lorestrings from the last build; other note blocks place normally.
                if (blockplaced.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', config.getConfig().getString("meta-name"))) && blockplaced.getItemMeta().getLore().equals(lorestrings)) {
                    // A cancelled event stops the block from being placed, and the player is told
                    // to buy one.
                    if (canPlace(playerplaced)) {
                        int available;
                        // As in buy, the count is read, the file reloaded, then the decremented
                        // value written. Example: Available 1 becomes 0, and the next placement is
                        // refused by canPlace.
                        available = purchases.getConfig().getInt(playerplaced.getName() + ".Available");
                        purchases.reloadConfig();

                        purchases.getConfig().set(playerplaced.getName() + ".Available", available - 1);
                        purchases.saveConfig();
                        purchases.reloadConfig();
                    } else {
                        playerplaced.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustBuy"));
                        event.setCancelled(true);

                    }
                }
            } else {
                return false;
            }
            return true;
        }

        return false;
    }
    /**
     * True only when the stored Available is above 0. A player with no entry reads as 0 and cannot
     * place.
     */
    public boolean canPlace(Player player)
    {
        return purchases.getConfig().getInt(player.getName() + ".Available") > 0;
    }



    /**
     * Returns the static economy provider, which is null until setupEconomy succeeds.
     */
    public static Economy getEcononomy() {
        return econ;
    }

    /**
     * Returns the static permission provider set by setupPermissions.
     */
    public static Permission getPermissions() {
        return perms;
    }

    /**
     * Read from the config copy on each call. It gates buy and the discount commands only, not
     * info, refresh, reload, enable/disable or block placement.
     */
    public boolean isPluginEnabled() {
        return config.getConfig().getBoolean("enabled");
    }
    /**
     * Reloads all three files and rebuilds the template item from the current settings. If
     * meta-name or meta-lore changed, items handed out earlier no longer match in the place
     * handler and are not counted as purchased blocks.
     */
    public void reloadPlugin()
    {
        config.reloadConfig();
        messages.reloadConfig();
        purchases.reloadConfig();

        // Same build steps as in onEnable; the block field is replaced, so later buys hand out the
        // new item.
        blockmaterial = config.getConfig().getString("block-material");
        block = new ItemStack(Material.getMaterial(blockmaterial), 1);
        blockmeta = block.getItemMeta();
        lorestrings = new ArrayList<>();
        for (String loreline : config.getConfig().getStringList("meta-lore")) {
            lorestrings.add(ChatColor.translateAlternateColorCodes('&', loreline));
        }
        blockmeta.setLore(lorestrings);
        blockmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getConfig().getString("meta-name")));
        block.setItemMeta(blockmeta);
    }
}
