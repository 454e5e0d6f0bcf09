/*
 * Event fired before a player is teleported to an island home or spawn. The player and the kind of
 * teleport are fixed, but listeners may change the target location or cancel the teleport. The
 * code that fires it reads getLocation and isCancelled afterwards.
 */
package com.ralvibex.askyblock.events;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Sent before a player is teleported to an island location; cancelling it stops the teleport.
 */
public class IslandPreTeleportEvent extends Event implements Cancellable {
    public enum Type {
        HOME, SPAWN
    }

    private final Player player;
    private final Type type;
    /**
     * Not final, so a listener can send the player somewhere else through setLocation.
     */
    private Location location;
    private boolean cancelled;

    public IslandPreTeleportEvent(Player player, Type type, Location location) {
        this.player = player;
        this.type = type;
        this.location = location;
    }

    public Player getPlayer() {
        return player;
    }

    public Type getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
