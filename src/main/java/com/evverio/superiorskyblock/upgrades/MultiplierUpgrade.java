package com.evverio.superiorskyblock.upgrades;

import java.util.TreeMap;

/**
 * An upgrade whose levels each give a multiplier.
 */
public class MultiplierUpgrade extends BaseUpgrade {
    private final TreeMap<Integer, Double> multipliers;

    public MultiplierUpgrade(String name, TreeMap<Integer, Double> multipliers) {
        super(name, multipliers);
        this.multipliers = multipliers;
    }

    /** The multiplier of the highest level up to this one; 1 below the first. */
    public double getMultiplier(int level) {
        return atLevel(multipliers, level, 1D);
    }
}
