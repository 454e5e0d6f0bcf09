package com.evverio.superiorskyblock.utils;

import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.PlayerCache;
import com.ralvibex.askyblock.schematics.ISchematic;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Making, resetting and leaving islands.
 */
public class IslandUtils {
    /** Players who may pick a schematic for a new island. */
    public static Set<UUID> pendingNewIslandSelection = new HashSet<>();
    /** Players whose new island replaces the one they have. */
    public static Set<UUID> resettingIsland = new HashSet<>();

    /**
     * Makes the player an island at the next free grid centre, pasting the schematic there (a single
     * grass block without one), and sends the player home to it.
     */
    public static Island newIsland(Player player, ISchematic schematic) {
        ASkyBlock plugin = ASkyBlock.getPlugin();
        Location center = plugin.getGrid().getNextIslandLocation();
        Island island = new Island(center, player.getUniqueId());
        plugin.getGrid().addIsland(island);
        plugin.getPlayers().setIslandLocation(player.getUniqueId(), center);
        if (schematic == null) {
            center.getBlock().setType(Material.GRASS);
        } else {
            schematic.pasteSchematic(center);
        }
        plugin.getPlayers().save(player.getUniqueId());
        plugin.getGrid().homeTeleport(player);
        return island;
    }

    /** Takes the player's old island off the grid, deletes its file and uses one of the player's resets. */
    public static void resetPlayer(Player player, Island oldIsland) {
        ASkyBlock plugin = ASkyBlock.getPlugin();
        if (oldIsland != null) {
            plugin.getGrid().removeIsland(oldIsland);
            FileUtils.deleteIsland(oldIsland.getOwner());
        }
        PlayerCache players = plugin.getPlayers();
        players.setResetsLeft(player.getUniqueId(), players.getResetsLeft(player.getUniqueId()) - 1);
        players.save(player.getUniqueId());
    }

    /**
     * Takes the player out of the leader's team (the leader: ends the team); false when the player is
     * not in that team. With save both files are written now.
     */
    public static boolean removePlayerFromTeam(UUID player, UUID leader, boolean save) {
        PlayerCache players = ASkyBlock.getPlugin().getPlayers();
        if (!players.getMembers(leader).contains(player)) {
            return false;
        }
        players.leaveTeam(player);
        if (save) {
            players.save(player);
            players.save(leader);
        }
        return true;
    }
}
