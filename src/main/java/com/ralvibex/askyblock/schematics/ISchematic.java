package com.ralvibex.askyblock.schematics;

import org.bukkit.Location;

/**
 * A shape of blocks a new island is made from.
 */
public interface ISchematic {

    String getName();

    /** The permission a player needs to use it; "" for none. */
    String getPerm();

    /** Places the blocks around the island centre. */
    void pasteSchematic(Location center);
}
