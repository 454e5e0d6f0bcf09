/*
 * Builds the panel from which a player without an island chooses a schematic for a new island.
 * IslandCommand opens it after marking the player as choosing.
 */
package com.ralvibex.askyblock.panels;

import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.schematics.ISchematic;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The schematics a player may choose a new island from, one item each.
 */
public class SchematicsPanel {
    private final ASkyBlock plugin;

    public SchematicsPanel(ASkyBlock plugin) {
        this.plugin = plugin;
    }

    public Inventory getPanel(Player player) {
        List<ItemStack> items = new ArrayList<>();
        // Passes true with the player, and each item takes its order from the list that call
        // returns.
        for (ISchematic schematic : plugin.getSuperiorSkyblock().getSchematics().getSchematics(player, true)) {
            // Each item is a map whose display name is the schematic name, so a click can be
            // matched back to a schematic.
            items.add(PanelItems.named(Material.MAP, schematic.getName()));
        }
        return PanelItems.panel("Choose Island", items);
    }
}
