// Stand-in for PlaceholderAPI: a small working replacement, not the real one.
package me.clip.placeholderapi.external;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** A plug-in's answer to the placeholders that start with its identifier. */
public abstract class EZPlaceholderHook {
    private final Plugin plugin;
    private final String identifier;

    public EZPlaceholderHook(Plugin plugin, String identifier) {
        this.plugin = plugin;
        this.identifier = identifier;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public String getPlaceholderName() {
        return identifier;
    }

    public boolean hook() {
        return PlaceholderAPI.registerPlaceholderHook(identifier, this);
    }

    public abstract String onPlaceholderRequest(Player player, String identifier);
}
