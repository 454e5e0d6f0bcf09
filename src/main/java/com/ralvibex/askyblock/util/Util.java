/*
 * Static helpers: one forwards a message to a player, and the other turns a location into a
 * colon-separated block string.
 */
package com.ralvibex.askyblock.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Util {

    public static void sendMessage(Player player, String message) {
        player.sendMessage(message);
    }

    /** The location as "world:x:y:z"; "" for none. */
    public static String getStringLocation(Location location) {
        if (location == null || location.getWorld() == null) {
            return "";
        }
        // Block coordinates are floored, so an x of -3.5 is written as -4.
        return location.getWorld().getName() + ":" + location.getBlockX() + ":" + location.getBlockY() + ":" + location.getBlockZ();
    }
}
