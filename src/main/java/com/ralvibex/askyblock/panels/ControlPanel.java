/*
 * Builds the control panels and the mini shop from controlpanel.yml into static fields that other
 * classes read directly, as IslandCommand does when it opens the default panel. loadControlPanels
 * fills them and must run before any reader. It replaces the whole panel map on each call, so
 * panels removed from the file disappear.
 */
package com.ralvibex.askyblock.panels;

import com.evverio.superiorskyblock.handlers.SettingsHandler;
import com.ralvibex.askyblock.ASkyBlock;

import java.io.File;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;

/**
 * The control panels and the mini shop, built when the plug-in starts from controlpanel.yml.
 */
public class ControlPanel {
    /**
     * Keys are the names under "panels" in controlpanel.yml. getDefaultPanelName gives the key to
     * open by default.
     */
    public static HashMap<String, Inventory> controlPanel = new HashMap<>();
    public static Inventory miniShop;
    private static String defaultPanelName;

    public static String getDefaultPanelName() {
        return defaultPanelName;
    }

    public static void loadControlPanels(ASkyBlock plugin) {
        // With false, an existing controlpanel.yml is left as it is, so admin edits are kept.
        plugin.saveResource("controlpanel.yml", false);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "controlpanel.yml"));
        controlPanel = new HashMap<>();
        ConfigurationSection panels = config.getConfigurationSection("panels");
        for (String name : panels.getKeys(false)) {
            controlPanel.put(name, loadPanel(panels.getConfigurationSection(name)));
        }
        defaultPanelName = config.getString("defaultPanel");
        miniShop = loadPanel(config.getConfigurationSection("miniShop"));
    }

    /** A panel of "rows" rows titled "title", with each item of "items" in the slot that is its key. */
    private static Inventory loadPanel(ConfigurationSection section) {
        // The size is rows times nine, for example rows 3 gives 27 slots, and one row if "rows" is
        // absent. The title's '&' colour codes become chat colours.
        Inventory panel = Bukkit.createInventory(null, section.getInt("rows", 1) * 9,
                ChatColor.translateAlternateColorCodes('&', section.getString("title")));
        ConfigurationSection items = section.getConfigurationSection("items");
        // Each key under "items" must be a number, and it is the slot the item goes in.
        for (String slot : items.getKeys(false)) {
            panel.setItem(Integer.parseInt(slot), SettingsHandler.getItem(items.getConfigurationSection(slot)));
        }
        return panel;
    }
}
