// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.entity;

public enum EntityType {
    PIG, COW, SHEEP, CHICKEN, ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, CREEPER, BLAZE, IRON_GOLEM, DROPPED_ITEM, PLAYER
}
