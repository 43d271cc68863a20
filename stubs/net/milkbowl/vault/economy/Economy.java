package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

/** Stand-in for Vault's economy provider: a balance by player name. */
public class Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    public void setBalance(String player, double balance) {
        balances.put(player, balance);
    }

    /** Refuses a negative amount or one above the balance. */
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || amount > balance) {
            return new EconomyResponse(false);
        }
        balances.put(player.getName(), balance - amount);
        return new EconomyResponse(true);
    }
}
