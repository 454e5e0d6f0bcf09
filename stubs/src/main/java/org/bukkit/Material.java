// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit;

public enum Material {
    AIR(true), STONE(true), GRASS(true), DIRT(true), COBBLESTONE(true), SAND(true), GRAVEL(true), LOG(true),
    LEAVES(true), SAPLING(true), WATER(true), ICE(true), OBSIDIAN(true), CHEST(true), HOPPER(true), BEACON(true),
    IRON_BLOCK(true), GOLD_BLOCK(true), DIAMOND_BLOCK(true), EMERALD_BLOCK(true), REDSTONE_BLOCK(true),
    STAINED_GLASS_PANE(true), MOB_SPAWNER(true), SKULL_ITEM(false), WHEAT(false), DIAMOND(false), STICK(false),
    PAPER(false), MAP(false), BOOK(false), EXP_BOTTLE(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
