package com.evverio.superiorskyblock.upgrades;

import java.util.TreeMap;

/**
 * An upgrade whose levels are shown by a placeholder text each.
 */
public class CommandUpgrade extends BaseUpgrade {
    private final TreeMap<Integer, String> placeholders;

    public CommandUpgrade(String name, TreeMap<Integer, String> placeholders) {
        super(name, placeholders);
        this.placeholders = placeholders;
    }

    /** The placeholder of the highest level up to this one; "" below the first. */
    public String getPlaceholder(int level) {
        return atLevel(placeholders, level, "");
    }
}
