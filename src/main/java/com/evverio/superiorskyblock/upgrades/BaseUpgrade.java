package com.evverio.superiorskyblock.upgrades;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.inventory.ItemStack;

/**
 * What every upgrade has: a name, levels up to a maximum, a price a level, a GUI slot and items.
 */
public abstract class BaseUpgrade implements Upgrade {
    private final String name;
    private final int maximumLevel;
    private final Map<Integer, Double> prices = new HashMap<>();
    private int itemSlot;
    private ItemStack nextLevelItem;
    private ItemStack maxLevelItem;

    /** An upgrade whose highest level is the highest key of its levels. */
    protected BaseUpgrade(String name, TreeMap<Integer, ?> levels) {
        this.name = name;
        this.maximumLevel = levels.isEmpty() ? 0 : levels.lastKey();
    }

    /** The value of the highest level up to this one; below for a level under the first. */
    protected static <T> T atLevel(TreeMap<Integer, T> levels, int level, T below) {
        Map.Entry<Integer, T> entry = levels.floorEntry(level);
        return entry == null ? below : entry.getValue();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaximumLevel() {
        return maximumLevel;
    }

    @Override
    public void setItemSlot(int slot) {
        itemSlot = slot;
    }

    @Override
    public int getItemSlot() {
        return itemSlot;
    }

    @Override
    public void setNextLevelItem(ItemStack itemStack) {
        nextLevelItem = itemStack;
    }

    @Override
    public ItemStack getNextLevelItem() {
        return nextLevelItem;
    }

    @Override
    public void setMaxLevelItem(ItemStack itemStack) {
        maxLevelItem = itemStack;
    }

    @Override
    public ItemStack getMaxLevelItem() {
        return maxLevelItem;
    }

    @Override
    public void setPrice(int level, double price) {
        prices.put(level, price);
    }

    /** The price of that level; 0 for a level with none. */
    @Override
    public double getPrice(int level) {
        return prices.getOrDefault(level, 0D);
    }
}
