/*
 * Loads the named schematics from schematics.yml once, in the constructor, and keeps them in file
 * order. getSchematics can then list them all, or only those a player may use.
 */
package com.ralvibex.askyblock.handlers;

import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.schematics.ISchematic;
import com.ralvibex.askyblock.schematics.Schematic;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The schematics listed in schematics.yml, by name.
 */
public class SchematicsHandler {
    private final Map<String, ISchematic> schematics = new LinkedHashMap<>();

    public SchematicsHandler(ASkyBlock plugin) {
        // With false, saveResource keeps a file that already exists, so edits made by an admin
        // survive a restart.
        plugin.saveResource("schematics.yml", false);
        ConfigurationSection section = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "schematics.yml"))
                .getConfigurationSection("schematics");
        // A file without a "schematics" section yields no schematics instead of an error.
        if (section != null) {
            for (String name : section.getKeys(false)) {
                // A missing "perm" becomes "", which getSchematics treats as open to everyone.
                // Names come from YAML keys, so none repeat.
                schematics.put(name, new Schematic(name, section.getString(name + ".perm", ""), section.getStringList(name + ".blocks")));
            }
        }
    }

    /** The schematic of that name, or null. */
    public ISchematic getSchematic(String name) {
        return schematics.get(name);
    }

    /** All schematics, or with onlyPermitted those the player may use. */
    public List<ISchematic> getSchematics(Player player, boolean onlyPermitted) {
        List<ISchematic> list = new ArrayList<>();
        for (ISchematic schematic : schematics.values()) {
            // The player is only consulted when onlyPermitted is set and the schematic has a
            // non-empty permission, so an empty perm always passes.
            if (!onlyPermitted || schematic.getPerm().isEmpty() || player.hasPermission(schematic.getPerm())) {
                list.add(schematic);
            }
        }
        return list;
    }
}
