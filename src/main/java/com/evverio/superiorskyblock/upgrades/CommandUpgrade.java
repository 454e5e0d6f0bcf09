package com.evverio.superiorskyblock.upgrades;

import java.util.Map;
import java.util.TreeMap;

/**
 * An upgrade whose levels are shown by a placeholder text each.
 */
public class CommandUpgrade extends BaseUpgrade {
    private final TreeMap<Integer, String> placeholders;

    public CommandUpgrade(String name, TreeMap<Integer, String> placeholders) {
        super(name, placeholders.isEmpty() ? 0 : placeholders.lastKey());
        this.placeholders = placeholders;
    }

    /** The placeholder of the highest level up to this one; "" below the first. */
    public String getPlaceholder(int level) {
        Map.Entry<Integer, String> entry = placeholders.floorEntry(level);
        return entry == null ? "" : entry.getValue();
    }
}
