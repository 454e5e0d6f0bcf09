package com.ralvibex.askyblock;

import com.ralvibex.askyblock.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * What is known of each player, read from and saved to players/&lt;uuid&gt;.yml in the data folder.
 * A team is kept on its leader ("members", the leader included) and on each member ("teamLeader").
 */
public class PlayerCache {
    private final File folder;
    private final Map<UUID, YamlConfiguration> players = new HashMap<>();

    public PlayerCache(ASkyBlock plugin) {
        this.folder = new File(plugin.getDataFolder(), "players");
    }

    private File file(UUID player) {
        return new File(folder, player + ".yml");
    }

    private YamlConfiguration data(UUID player) {
        return players.computeIfAbsent(player, uuid -> YamlConfiguration.loadConfiguration(file(uuid)));
    }

    public void save(UUID player) {
        try {
            data(player).save(file(player));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveAll() {
        new ArrayList<>(players.keySet()).forEach(this::save);
    }

    private static Location parseLocation(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] parts = text.split(":");
        return new Location(Bukkit.getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    private static List<UUID> uuids(List<String> list) {
        List<UUID> uuids = new ArrayList<>();
        list.forEach(text -> uuids.add(UUID.fromString(text)));
        return uuids;
    }

    /** The centre of the player's own island, else of the team's island, else null. */
    public Location getIslandLocation(UUID player) {
        Location own = parseLocation(data(player).getString("island"));
        UUID leader = getTeamLeader(player);
        return own == null && leader != null && !leader.equals(player) ? getIslandLocation(leader) : own;
    }

    public void setIslandLocation(UUID player, Location center) {
        data(player).set("island", center == null ? null : Util.getStringLocation(center));
    }

    public boolean hasIsland(UUID player) {
        return data(player).contains("island");
    }

    public UUID getTeamLeader(UUID player) {
        String leader = data(player).getString("teamLeader");
        return leader == null ? null : UUID.fromString(leader);
    }

    public boolean inTeam(UUID player) {
        return getTeamLeader(player) != null;
    }

    /** The members of the player's team, leader included; a player in no team is alone in it. */
    public List<UUID> getMembers(UUID player) {
        UUID leader = getTeamLeader(player);
        List<UUID> members = uuids(data(leader == null ? player : leader).getStringList("members"));
        return members.isEmpty() ? new ArrayList<>(Collections.singletonList(player)) : members;
    }

    /** Takes the player out of the team; a leader leaving ends the team for all. */
    public void leaveTeam(UUID player) {
        UUID leader = getTeamLeader(player);
        if (leader == null) {
            return;
        }
        List<String> members = data(leader).getStringList("members");
        if (leader.equals(player)) {
            uuids(members).forEach(member -> data(member).set("teamLeader", null));
            data(leader).set("members", null);
        } else {
            members.remove(player.toString());
            data(leader).set("members", members);
        }
        data(player).set("teamLeader", null);
    }

    public int getMaxTeamSize(Player player) {
        return Settings.maxTeamSize;
    }

    /** The players banned from the player's island. */
    public List<UUID> getBanList(UUID player) {
        return uuids(data(player).getStringList("banned"));
    }

    public boolean isBanned(UUID player, UUID target) {
        return getBanList(player).contains(target);
    }

    public void unBan(UUID player, UUID target) {
        List<String> banned = data(player).getStringList("banned");
        banned.remove(target.toString());
        data(player).set("banned", banned);
    }

    public int getResetsLeft(UUID player) {
        return data(player).getInt("resetsLeft", Settings.resetLimit);
    }

    public void setResetsLeft(UUID player, int resets) {
        data(player).set("resetsLeft", resets);
    }

    public boolean getControlPanel(UUID player) {
        return data(player).getBoolean("controlPanel");
    }

    public void setControlPanel(UUID player, boolean on) {
        data(player).set("controlPanel", on);
    }

    public String getLocale(UUID player) {
        return data(player).getString("locale");
    }

    /** Sets the player's locale and saves it. */
    public void setLocale(UUID player, String localeName) {
        data(player).set("locale", localeName);
        save(player);
    }

    public long getIslandLevel(UUID player) {
        return data(player).getLong("islandLevel", 0);
    }

    public void setIslandLevel(UUID player, long level) {
        data(player).set("islandLevel", level);
    }

    /** Forgets every challenge the player has done; with save the file is written now. */
    public void resetAllChallenges(UUID player, boolean save) {
        data(player).set("challenges", null);
        if (save) {
            save(player);
        }
    }

    /** Starts the wait before the player may be invited to the island at that centre again. */
    public void startInviteCoolDownTimer(UUID player, Location island) {
        data(player).set("inviteCoolDown." + Util.getStringLocation(island), System.currentTimeMillis());
    }

    /** Minutes, rounded up, until the player may be invited to the island at that centre again; 0 when free. */
    public long getInviteCoolDownTime(UUID player, Location island) {
        long started = data(player).getLong("inviteCoolDown." + Util.getStringLocation(island), 0);
        long left = started + Settings.inviteWait * 60000L - System.currentTimeMillis();
        return left <= 0 ? 0 : (left + 59999) / 60000;
    }
}
