package com.ralvibex.askyblock.panels;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the panels that show one named item per choice.
 */
class PanelItems {

    static ItemStack named(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    /** A panel of as many rows of nine as the items need, the items in order from slot 0. */
    static Inventory panel(String title, List<ItemStack> items) {
        Inventory panel = Bukkit.createInventory(null, Math.max(1, (items.size() + 8) / 9) * 9, title);
        for (int slot = 0; slot < items.size(); slot++) {
            panel.setItem(slot, items.get(slot));
        }
        return panel;
    }
}
