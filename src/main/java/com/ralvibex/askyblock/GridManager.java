package com.ralvibex.askyblock;

import com.evverio.superiorskyblock.utils.FileUtils;
import com.ralvibex.askyblock.events.IslandPreTeleportEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * The islands on the grid, by owner and by place. Centres lie Settings.islandDistance apart.
 */
public class GridManager {
    private final ASkyBlock plugin;
    private final List<Island> islands = new ArrayList<>();
    private final HashMap<UUID, Island> ownedIslands = new HashMap<>();
    private final Map<UUID, String> islandNames = new HashMap<>();

    public GridManager(ASkyBlock plugin) {
        this.plugin = plugin;
    }

    public HashMap<UUID, Island> getOwnedIslands() {
        return ownedIslands;
    }

    public void addIsland(Island island) {
        islands.add(island);
        ownedIslands.put(island.getOwner(), island);
    }

    /** Takes this island off the grid; its owner's newer island, if any, stays. */
    public void removeIsland(Island island) {
        islands.remove(island);
        ownedIslands.remove(island.getOwner(), island);
    }

    /** The player's own island, else the island of the team the player is in, else null. */
    public Island getIsland(UUID player) {
        Island island = ownedIslands.get(player);
        UUID leader = plugin.getPlayers().getTeamLeader(player);
        return island == null && leader != null ? ownedIslands.get(leader) : island;
    }

    private static boolean within(Location center, Location location, int range) {
        return center != null && location != null && center.getWorld() == location.getWorld()
                && Math.abs(location.getBlockX() - center.getBlockX()) <= range
                && Math.abs(location.getBlockZ() - center.getBlockZ()) <= range;
    }

    /** The island whose grid square holds the location, or null. */
    public Island getIslandAt(Location location) {
        for (Island island : islands) {
            if (within(island.getCenter(), location, island.getIslandDistance() / 2)) {
                return island;
            }
        }
        return null;
    }

    /** Whether target stands in the protected area of player's island. */
    public boolean isOnIsland(Player player, Player target) {
        Island island = getIsland(player.getUniqueId());
        return island != null && within(island.getCenter(), target.getLocation(), island.getProtectionSize() / 2);
    }

    /** The free centre nearest the grid's origin, along the x axis of the island world. */
    public Location getNextIslandLocation() {
        for (int i = 0;; i++) {
            Location next = new Location(ASkyBlock.getIslandWorld(), i * Settings.islandDistance, Settings.islandHeight, 0);
            if (getIslandAt(next) == null) {
                return next;
            }
        }
    }

    /** Where a player goes home: the island's spawn point, else just above its centre. */
    public Location getSafeHomeLocation(UUID player, int number) {
        Island island = getIsland(player);
        if (island == null) {
            return null;
        }
        return island.getSpawnPoint() != null ? island.getSpawnPoint() : island.getCenter().clone().add(0.5, 1, 0.5);
    }

    /** Teleports the player home unless an IslandPreTeleportEvent listener cancels it. */
    public boolean homeTeleport(Player player) {
        Location home = getSafeHomeLocation(player.getUniqueId(), 1);
        if (home == null) {
            return false;
        }
        IslandPreTeleportEvent event = new IslandPreTeleportEvent(player, IslandPreTeleportEvent.Type.HOME, home);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled() && player.teleport(event.getLocation());
    }

    /** The island marked as the spawn island, or null. */
    public Island getSpawn() {
        for (Island island : islands) {
            if (island.isSpawn()) {
                return island;
            }
        }
        return null;
    }

    /** The name the owner gave the island, else "<owner>'s island". */
    public String getIslandName(UUID owner) {
        String name = islandNames.get(owner);
        if (name != null) {
            return name;
        }
        OfflinePlayer player = Bukkit.getOfflinePlayer(owner);
        return player.getName() + "'s island";
    }

    /** Names the island of the player; null goes back to the default name. */
    public void setIslandName(UUID player, String name) {
        Island island = getIsland(player);
        UUID owner = island == null ? player : island.getOwner();
        if (name == null) {
            islandNames.remove(owner);
        } else {
            islandNames.put(owner, name);
        }
    }

    public void saveGrid() {
        for (Island island : new ArrayList<>(islands)) {
            FileUtils.saveIsland(island);
        }
    }
}
