/*
 * Keeps the players who have switched team chat on. It intercepts their chat lines so that only
 * they and the online members of their team see them. Commands toggle the set through setPlayer
 * and unSetPlayer, and it is held only in memory.
 */
package com.ralvibex.askyblock.listeners;

import com.ralvibex.askyblock.ASkyBlock;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Team chat: a line from a player who has it on goes to the online members of the team only.
 */
public class ChatListener implements Listener {
    private final ASkyBlock plugin;
    private final Set<UUID> teamChatUsers = new HashSet<>();

    public ChatListener(ASkyBlock plugin) {
        this.plugin = plugin;
    }

    public boolean isTeamChat(UUID player) {
        return teamChatUsers.contains(player);
    }

    public void setPlayer(UUID player) {
        teamChatUsers.add(player);
    }

    public void unSetPlayer(UUID player) {
        teamChatUsers.remove(player);
    }

    /**
     * LOWEST priority runs this handler before the others, so the line is cancelled before other
     * plug-ins act on it. Chat that is already cancelled is skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        UUID sender = event.getPlayer().getUniqueId();
        if (!isTeamChat(sender)) {
            return;
        }
        event.setCancelled(true);
        // A message "hi" from Sam becomes "[Team] Sam: hi".
        String line = "[Team] " + event.getPlayer().getName() + ": " + event.getMessage();
        // The sender gets the line directly, because Messages.tellTeam leaves the sender out.
        event.getPlayer().sendMessage(line);
        plugin.getMessages().tellTeam(sender, line);
    }
}
