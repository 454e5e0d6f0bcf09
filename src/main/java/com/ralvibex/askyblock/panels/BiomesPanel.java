/*
 * Builds a panel that offers every biome the server knows, one named sapling each.
 */
package com.ralvibex.askyblock.panels;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The biomes an island can take, one item each.
 */
public class BiomesPanel {

    public Inventory getBiomePanel(Player player) {
        List<ItemStack> items = new ArrayList<>();
        for (Biome biome : Biome.values()) {
            // Items follow the order of Biome.values(). PanelItems.panel rounds the slot count up
            // to full rows of nine.
            items.add(PanelItems.named(Material.SAPLING, biome.name()));
        }
        return PanelItems.panel("Select Biome", items);
    }
}
