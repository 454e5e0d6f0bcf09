package com.evverio.superiorskyblock;

import com.evverio.superiorskyblock.handlers.SettingsHandler;
import com.evverio.superiorskyblock.handlers.TopHandler;
import com.evverio.superiorskyblock.handlers.UpgradesHandler;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.handlers.SchematicsHandler;

/**
 * The settings, schematics, upgrades and top list handlers of the plug-in.
 */
public class SuperiorSkyblock {
    private final ASkyBlock plugin;
    private final SettingsHandler settings;
    private final SchematicsHandler schematics;
    private UpgradesHandler upgrades;
    private TopHandler topHandler;

    public SuperiorSkyblock(ASkyBlock plugin) {
        this.plugin = plugin;
        this.settings = new SettingsHandler(plugin);
        this.schematics = new SchematicsHandler(plugin);
    }

    /** Makes the handlers that read the settings back through the plug-in, once it holds this. */
    public void loadHandlers() {
        upgrades = new UpgradesHandler(plugin);
        topHandler = new TopHandler(plugin);
    }

    public SettingsHandler getSettings() {
        return settings;
    }

    public SchematicsHandler getSchematics() {
        return schematics;
    }

    public UpgradesHandler getUpgrades() {
        return upgrades;
    }

    public TopHandler getTopHandler() {
        return topHandler;
    }
}
