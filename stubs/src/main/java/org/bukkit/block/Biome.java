// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.block;

public enum Biome {
    PLAINS, OCEAN, DESERT, FOREST, JUNGLE, SWAMPLAND, TAIGA, MUSHROOM_ISLAND, HELL
}
