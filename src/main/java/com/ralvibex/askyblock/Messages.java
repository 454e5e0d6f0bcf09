package com.ralvibex.askyblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Messages to a player's team, and messages kept for offline players until they join.
 */
public class Messages implements Listener {
    private final ASkyBlock plugin;
    private final Map<UUID, List<String>> kept = new HashMap<>();

    public Messages(ASkyBlock plugin) {
        this.plugin = plugin;
    }

    /** Tells the online members of the player's team, but not the player. */
    public void tellTeam(UUID player, String message) {
        for (UUID member : plugin.getPlayers().getMembers(player)) {
            OfflinePlayer target = Bukkit.getOfflinePlayer(member);
            if (!member.equals(player) && target.isOnline()) {
                target.getPlayer().sendMessage(message);
            }
        }
    }

    /** Keeps the message for each offline member of the player's team. */
    public void tellOfflineTeam(UUID player, String message) {
        for (UUID member : plugin.getPlayers().getMembers(player)) {
            if (!member.equals(player) && !Bukkit.getOfflinePlayer(member).isOnline()) {
                setMessage(member, message);
            }
        }
    }

    /** Keeps a message for the player, sent when they next join. */
    public void setMessage(UUID player, String message) {
        kept.computeIfAbsent(player, uuid -> new ArrayList<>()).add(message);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        List<String> messages = kept.remove(event.getPlayer().getUniqueId());
        if (messages != null) {
            messages.forEach(event.getPlayer()::sendMessage);
        }
    }
}
