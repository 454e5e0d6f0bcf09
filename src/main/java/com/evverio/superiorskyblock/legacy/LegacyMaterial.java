package com.evverio.superiorskyblock.legacy;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Materials under the names this server version gives them.
 */
public class LegacyMaterial {
    public static final Material SPAWNER = Material.MOB_SPAWNER;

    /** Player heads: skull items of data value 3. */
    public static ItemStack getPlayerHead(int amount) {
        return new ItemStack(Material.SKULL_ITEM, amount, (short) 3);
    }
}
