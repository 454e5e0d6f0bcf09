/*
 * Describes one upgrade: its menu slot, name, items shown for the next and the maximum level, its
 * maximum level, and a price per level.
 */
package com.evverio.superiorskyblock.upgrades;

import org.bukkit.inventory.ItemStack;

public interface Upgrade {

    void setItemSlot(int slot);

    int getItemSlot();

    String getName();

    void setMaxLevelItem(ItemStack itemStack);

    void setNextLevelItem(ItemStack itemStack);

    ItemStack getMaxLevelItem();

    ItemStack getNextLevelItem();

    int getMaximumLevel();

    void setPrice(int level, double price);

    double getPrice(int level);

}
