package com.ralvibex.askyblock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Coop players: per island centre, each coop player and who invited them.
 */
public class CoopPlay {
    private static final CoopPlay INSTANCE = new CoopPlay();

    private final Map<Location, Map<UUID, UUID>> coopPlayers = new HashMap<>();

    public static CoopPlay getInstance() {
        return INSTANCE;
    }

    /** The coop players of the island at that centre. */
    public Set<UUID> getCoopPlayers(Location islandCenter) {
        Map<UUID, UUID> coops = coopPlayers.get(islandCenter);
        return coops == null ? new HashSet<>() : new HashSet<>(coops.keySet());
    }

    /** Ends every coop the player invited. */
    public void clearMyInvitedCoops(Player player) {
        coopPlayers.values().forEach(coops -> coops.values().removeIf(player.getUniqueId()::equals));
    }

    /** Ends the player's coop on every island. */
    public void clearMyCoops(Player player) {
        coopPlayers.values().forEach(coops -> coops.remove(player.getUniqueId()));
    }
}
