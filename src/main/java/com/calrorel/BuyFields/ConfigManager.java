package com.calrorel.BuyFields;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, with the copy bundled in the jar as its defaults.
 * onEnable uses it before log is set, so nothing here logs.
 */
public class ConfigManager {

    private final JavaPlugin plugin;
    private final String fileName;
    private final File configFile;
    private FileConfiguration fileConfiguration;

    public ConfigManager(JavaPlugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
        this.configFile = new File(plugin.getDataFolder(), fileName);
    }

    /**
     * Reads the data-folder file. The bundled file of the same name fills in what it lacks, so the
     * first start reads the shipped values before saveDefaultConfig has written them.
     */
    public void reloadConfig() {
        fileConfiguration = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = plugin.getResource(fileName);
        if (defaults != null) {
            fileConfiguration.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public FileConfiguration getConfig() {
        if (fileConfiguration == null) {
            reloadConfig();
        }
        return fileConfiguration;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + configFile, e);
        }
    }

    /** Writes the bundled file into the data folder only when it is absent. */
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            plugin.saveResource(fileName, false);
        }
    }
}
