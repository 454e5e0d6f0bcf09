// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.event;

public interface Listener {
}
