package com.ralvibex.askyblock.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.Listener;

/**
 * The island warps, one a player, at the place of the player's warp sign.
 */
public class WarpSignsListener implements Listener {
    private final Map<UUID, Location> warps = new HashMap<>();

    public void removeWarp(UUID player) {
        warps.remove(player);
    }
}
