/*
 * Reads the plug-in's tunable values from a YAML configuration into public static fields that
 * other classes read directly. PlayerCache uses resetLimit as the default count of resets left,
 * maxTeamSize as the team limit and inviteWait as minutes of invite cool-down, and SettingsPanel
 * uses defaultIslandSettings for players without an island. Call load before any of these readers,
 * or they see the initial values written here.
 */
package com.ralvibex.askyblock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Values read from config.yml when the plug-in starts.
 */
public class Settings {
    /**
     * Every field starts at a built-in value, and load passes that current value as the default
     * for its key, so a key missing from the file keeps whatever the field held before.
     */
    public static String worldName = "ASkyBlock";
    public static int islandDistance = 200;
    public static int islandProtectionRange = 100;
    public static int islandHeight = 120;
    public static int resetLimit = 3;
    public static int maxTeamSize = 4;
    public static long inviteTimeout = 1200;
    /**
     * Counted in minutes: PlayerCache multiplies it by 60000 to get the cool-down in milliseconds,
     * so 60 means one hour.
     */
    public static int inviteWait = 60;
    public static boolean teamChat = true;
    public static boolean useEconomy = true;
    public static boolean useMinishop = true;
    public static boolean useSchematicPanel = false;
    public static boolean chooseIslandRandomly = false;
    public static boolean kickedKeepInv = false;
    public static boolean resetChallenges = true;
    public static int minNameLength = 3;
    public static int maxNameLength = 20;
    public static int seaHeight = 0;
    public static double underWaterMultiplier = 1.0;
    /**
     * Unlike the other fields, this has no fallback to its earlier value: if the key is missing,
     * load replaces it with the empty list from getStringList.
     */
    public static List<String> blockValues = new ArrayList<>();
    public static String defaultLanguage = "en-US";
    /**
     * A LinkedHashMap, so the settings keep the key order of the config file, and SettingsPanel
     * shows them in that order.
     */
    public static Map<String, Boolean> defaultIslandSettings = new LinkedHashMap<>();

    /**
     * If load runs twice with a file that lacks a key, the value from the first run stays, not the
     * initial one above.
     */
    public static void load(YamlConfiguration config) {
        worldName = config.getString("general.worldName", worldName);
        islandDistance = config.getInt("island.distance", islandDistance);
        islandProtectionRange = config.getInt("island.protectionRange", islandProtectionRange);
        islandHeight = config.getInt("island.height", islandHeight);
        resetLimit = config.getInt("general.resetLimit", resetLimit);
        maxTeamSize = config.getInt("island.maxTeamSize", maxTeamSize);
        inviteTimeout = config.getLong("general.inviteTimeout", inviteTimeout);
        inviteWait = config.getInt("general.inviteWait", inviteWait);
        teamChat = config.getBoolean("general.teamChat", teamChat);
        useEconomy = config.getBoolean("general.useEconomy", useEconomy);
        useMinishop = config.getBoolean("general.useMinishop", useMinishop);
        useSchematicPanel = config.getBoolean("general.useSchematicPanel", useSchematicPanel);
        chooseIslandRandomly = config.getBoolean("general.chooseIslandRandomly", chooseIslandRandomly);
        kickedKeepInv = config.getBoolean("general.kickedKeepInv", kickedKeepInv);
        resetChallenges = config.getBoolean("general.resetChallenges", resetChallenges);
        minNameLength = config.getInt("island.minNameLength", minNameLength);
        maxNameLength = config.getInt("island.maxNameLength", maxNameLength);
        seaHeight = config.getInt("island.seaHeight", seaHeight);
        underWaterMultiplier = config.getDouble("levels.underWaterMultiplier", underWaterMultiplier);
        blockValues = config.getStringList("levels.blockValues");
        defaultLanguage = config.getString("general.defaultLanguage", defaultLanguage);
        // The map is rebuilt on each load so that a setting removed from the file does not stay
        // from a previous load.
        defaultIslandSettings = new LinkedHashMap<>();
        ConfigurationSection guard = config.getConfigurationSection("island.settings");
        if (guard != null) {
            // With getKeys(false) only the direct children of island.settings become settings. A
            // child whose value is not a boolean is read as false.
            for (String key : guard.getKeys(false)) {
                defaultIslandSettings.put(key, guard.getBoolean(key));
            }
        }
    }
}
