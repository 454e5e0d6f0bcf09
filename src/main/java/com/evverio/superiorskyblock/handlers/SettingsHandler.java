/*
 * Reads config.yml from the plug-in's data folder once, in the constructor, into public fields
 * that the GUIs read. Three helpers turn configuration sections into values: getItem builds an
 * ItemStack, getFillItems maps each decorative item to its slots, and getUpgrade builds a
 * multiplier or command upgrade with its prices, slot and items. The settings are not read again
 * after construction.
 */
package com.evverio.superiorskyblock.handlers;

import com.evverio.superiorskyblock.upgrades.CommandUpgrade;
import com.evverio.superiorskyblock.upgrades.MultiplierUpgrade;
import com.evverio.superiorskyblock.upgrades.Upgrade;
import com.ralvibex.askyblock.ASkyBlock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The top list, counted blocks and upgrades GUIs and the custom block names, from config.yml.
 * Sizes are in rows of nine.
 */
public class SettingsHandler {
    public int topSize;
    public String topTitle;
    /**
     * Each fill item maps to the slots it occupies; the LinkedHashMap keeps the order of
     * config.yml.
     */
    public Map<ItemStack, Integer[]> topFillItems;
    public List<Integer> islandSlots;
    public ItemStack islandItem;
    public ItemStack noIslandItem;

    public int countedBlockSize;
    public String countedBlockTitle;
    public Map<ItemStack, Integer[]> countedBlocksFillItems;
    /**
     * Block key mapped to its GUI slot, in the order of config.yml.
     */
    public Map<String, Integer> countedBlockSlots = new LinkedHashMap<>();
    public String countedBlockItemName;
    public List<String> countedBlockItemLore;

    public int upgradesSize;
    public String upgradesTitle;
    public Map<ItemStack, Integer[]> upgradesFillItems;
    /**
     * One upgrade per key under upgrades.list, in the order of the file.
     */
    public List<Upgrade> upgrades = new ArrayList<>();

    public Map<String, String> customNames = new HashMap<>();

    public SettingsHandler(ASkyBlock plugin) {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
        // Each size defaults to 3 rows of nine, 27 slots.
        topSize = config.getInt("top.size", 3);
        topTitle = color(config.getString("top.title", ""));
        topFillItems = getFillItems(config.getConfigurationSection("top.fill-items"));
        islandSlots = config.getIntegerList("top.island-slots");
        islandItem = getItem(config.getConfigurationSection("top.island-item"));
        noIslandItem = getItem(config.getConfigurationSection("top.no-island-item"));

        countedBlockSize = config.getInt("counted-blocks.size", 3);
        countedBlockTitle = color(config.getString("counted-blocks.title", ""));
        countedBlocksFillItems = getFillItems(config.getConfigurationSection("counted-blocks.fill-items"));
        ConfigurationSection slots = config.getConfigurationSection("counted-blocks.slots");
        if (slots != null) {
            // getKeys(false) gives only the direct children, so each block name maps to its own
            // slot number. A value that is not a number reads as 0.
            slots.getKeys(false).forEach(block -> countedBlockSlots.put(block, slots.getInt(block)));
        }
        countedBlockItemName = color(config.getString("counted-blocks.item-name", ""));
        countedBlockItemLore = config.getStringList("counted-blocks.item-lore");
        // Colours each lore line in place.
        countedBlockItemLore.replaceAll(SettingsHandler::color);

        upgradesSize = config.getInt("upgrades.size", 3);
        upgradesTitle = color(config.getString("upgrades.title", ""));
        upgradesFillItems = getFillItems(config.getConfigurationSection("upgrades.fill-items"));
        ConfigurationSection list = config.getConfigurationSection("upgrades.list");
        if (list != null) {
            // The section key becomes the upgrade's name, so each key names one upgrade.
            list.getKeys(false).forEach(name -> upgrades.add(getUpgrade(name, list.getConfigurationSection(name))));
        }

        ConfigurationSection names = config.getConfigurationSection("custom-names");
        if (names != null) {
            // The key is the block type and the value its displayed name, coloured.
            names.getKeys(false).forEach(type -> customNames.put(type, color(names.getString(type))));
        }
    }

    private static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** An item from "type", "data", "amount", "name" and "lore" (names and lore take '&' colours). */
    public static ItemStack getItem(ConfigurationSection section) {
        // The type must name a Material exactly, or valueOf throws. The amount defaults to 1 and
        // the data value to 0, which goes into the item's short damage value.
        ItemStack item = new ItemStack(Material.valueOf(section.getString("type")), section.getInt("amount", 1),
                (short) section.getInt("data", 0));
        // Meta is only fetched and set when a name or lore is given, so plain items keep their
        // default meta.
        if (section.contains("name") || section.contains("lore")) {
            ItemMeta meta = item.getItemMeta();
            if (section.contains("name")) {
                meta.setDisplayName(color(section.getString("name")));
            }
            if (section.contains("lore")) {
                List<String> lore = section.getStringList("lore");
                lore.replaceAll(SettingsHandler::color);
                meta.setLore(lore);
            }
            // getItemMeta hands back a copy, so the edited meta has to be set back on the item for
            // the change to take effect.
            item.setItemMeta(meta);
        }
        return item;
    }

    /** Each item of the section with the list of slots it fills. */
    static Map<ItemStack, Integer[]> getFillItems(ConfigurationSection section) {
        Map<ItemStack, Integer[]> items = new LinkedHashMap<>();
        if (section != null) {
            for (String key : section.getKeys(false)) {
                ConfigurationSection item = section.getConfigurationSection(key);
                // The section passed to getItem must exist. Two entries that build equal
                // ItemStacks share one map key, so only the later entry's slots are kept.
                items.put(getItem(item), item.getIntegerList("slots").toArray(new Integer[0]));
            }
        }
        return items;
    }

    /** A MULTIPLIER or COMMAND upgrade whose "levels" give each level's price and multiplier or placeholder. */
    private static Upgrade getUpgrade(String name, ConfigurationSection section) {
        // The upgrade section must contain a "levels" section, whose keys are level numbers.
        ConfigurationSection levels = section.getConfigurationSection("levels");
        Upgrade upgrade;
        // The type is compared ignoring case. Any other type, or a missing one, gives a command
        // upgrade.
        if ("MULTIPLIER".equalsIgnoreCase(section.getString("type"))) {
            TreeMap<Integer, Double> multipliers = new TreeMap<>();
            // Level keys must parse as integers. The TreeMap sorts them numerically, so levels
            // "1", "2" and "5" give a maximum level of 5.
            levels.getKeys(false).forEach(level -> multipliers.put(Integer.valueOf(level), levels.getDouble(level + ".multiplier")));
            upgrade = new MultiplierUpgrade(name, multipliers);
        } else {
            TreeMap<Integer, String> placeholders = new TreeMap<>();
            // A level without a placeholder gets "".
            levels.getKeys(false).forEach(level -> placeholders.put(Integer.valueOf(level), levels.getString(level + ".placeholder", "")));
            upgrade = new CommandUpgrade(name, placeholders);
        }
        for (String level : levels.getKeys(false)) {
            // A level without a price costs 0.
            upgrade.setPrice(Integer.parseInt(level), levels.getDouble(level + ".price"));
        }
        // A missing slot defaults to 0. Both item sections must be present for getItem.
        upgrade.setItemSlot(section.getInt("slot"));
        upgrade.setNextLevelItem(getItem(section.getConfigurationSection("next-level-item")));
        upgrade.setMaxLevelItem(getItem(section.getConfigurationSection("max-level-item")));
        return upgrade;
    }
}
