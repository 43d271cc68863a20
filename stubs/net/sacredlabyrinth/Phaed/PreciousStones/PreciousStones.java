package net.sacredlabyrinth.Phaed.PreciousStones;

import java.util.HashMap;
import java.util.Map;

import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Stand-in for the PreciousStones plug-in and its API: a field count by player name. */
public class PreciousStones extends Plugin {

    private static PreciousStones api;
    private final Map<String, Integer> fieldCounts = new HashMap<>();

    public PreciousStones() {
        super("PreciousStones");
        api = this;
    }

    public static PreciousStones API() {
        return api;
    }

    /** The player's fields; every field counts for any flag. */
    public int getPlayerFieldCount(Player player, FieldFlag flag) {
        return fieldCounts.getOrDefault(player.getName(), 0);
    }

    public void setPlayerFieldCount(String player, int count) {
        fieldCounts.put(player, count);
    }
}
