/*
 * A schematic from schematics.yml. It keeps its name, its permission and its block lines, and
 * places those blocks relative to an island centre when pasted.
 */
package com.ralvibex.askyblock.schematics;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * A schematic read from schematics.yml: each block line is "x,y,z:MATERIAL", offsets from the centre.
 */
public class Schematic implements ISchematic {
    private final String name;
    private final String perm;
    private final List<String> blocks;

    public Schematic(String name, String perm, List<String> blocks) {
        this.name = name;
        this.perm = perm;
        // The block lines are copied, so changes the caller makes to its list afterwards do not
        // change this schematic.
        this.blocks = new ArrayList<>(blocks);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPerm() {
        return perm;
    }

    @Override
    public void pasteSchematic(Location center) {
        for (String line : blocks) {
            // For "2,-1,0:STONE", the block at the centre plus (2, -1, 0) becomes STONE. Offsets
            // are added to the centre's block coordinates, and any text after a second colon is
            // ignored.
            String[] parts = line.split(":");
            String[] offset = parts[0].split(",");
            Block block = center.getWorld().getBlockAt(center.getBlockX() + Integer.parseInt(offset[0].trim()),
                    center.getBlockY() + Integer.parseInt(offset[1].trim()), center.getBlockZ() + Integer.parseInt(offset[2].trim()));
            // Material.valueOf needs the exact enum constant name in upper case. Only the spaces
            // around it are trimmed.
            block.setType(Material.valueOf(parts[1].trim()));
        }
    }
}
