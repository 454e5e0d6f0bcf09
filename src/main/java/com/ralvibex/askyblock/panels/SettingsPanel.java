package com.ralvibex.askyblock.panels;

import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The guard settings of the player's island (the defaults without one): an emerald block for each
 * setting that is on, a redstone block for each that is off.
 */
public class SettingsPanel {
    private final ASkyBlock plugin;

    public SettingsPanel(ASkyBlock plugin) {
        this.plugin = plugin;
    }

    public Inventory islandGuardPanel(Player player) {
        Island island = plugin.getGrid().getIsland(player.getUniqueId());
        List<ItemStack> items = new ArrayList<>();
        for (Map.Entry<String, Boolean> setting : (island == null ? Settings.defaultIslandSettings : island.getSettings()).entrySet()) {
            items.add(PanelItems.named(setting.getValue() ? Material.EMERALD_BLOCK : Material.REDSTONE_BLOCK, setting.getKey()));
        }
        return PanelItems.panel("Island Guard Settings", items);
    }
}
