/*
 * Runs the sky-island plug-in. onEnable stores the static instance, loads config.yml, lang.yml and
 * the locale files, and makes sure the island world exists. It then builds the player cache, grid,
 * messages, handlers and panels, adds the saved islands to the grid, and registers the island
 * command, listeners and hooks. Other classes reach these objects through the static getPlugin and
 * its getters, which return null before onEnable has set them. onDisable writes players and then
 * islands back to disk.
 */
package com.ralvibex.askyblock;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.SuperiorSkyblock;
import com.evverio.superiorskyblock.hooks.PlaceholderHook;
import com.evverio.superiorskyblock.listeners.plugins.WildStackerListener;
import com.evverio.superiorskyblock.utils.FileUtils;
import com.ralvibex.askyblock.commands.IslandCommand;
import com.ralvibex.askyblock.listeners.ChatListener;
import com.ralvibex.askyblock.listeners.WarpSignsListener;
import com.ralvibex.askyblock.panels.BiomesPanel;
import com.ralvibex.askyblock.panels.ControlPanel;
import com.ralvibex.askyblock.panels.SchematicsPanel;
import com.ralvibex.askyblock.panels.SettingsPanel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: islands in the sky that players make, share, lock, name and rank.
 */
public class ASkyBlock extends JavaPlugin {
    /**
     * Language files bundled in the jar and copied out on each enable.
     */
    private static final String[] SHIPPED_LOCALES = {"en-US", "de-DE"};
    private static ASkyBlock plugin;

    private GridManager grid;
    private PlayerCache players;
    private Messages messages;
    private BiomesPanel biomes;
    private ChatListener chatListener;
    private WarpSignsListener warpSignsListener;
    private SchematicsPanel schematicsPanel;
    private SettingsPanel settingsPanel;
    private SuperiorSkyblock superiorSkyblock;
    /**
     * Keyed by file name without ".yml", for example "en-US".
     */
    private final HashMap<String, ASLocale> availableLocales = new HashMap<>();

    public static ASkyBlock getPlugin() {
        return plugin;
    }

    /** The island world, made when it is missing. */
    public static World getIslandWorld() {
        World world = Bukkit.getWorld(Settings.worldName);
        // createWorld loads the named world from disk or generates it, so callers never get null.
        return world != null ? world : new WorldCreator(Settings.worldName).createWorld();
    }

    @Override
    public void onEnable() {
        // Set first, so code that runs during enable and calls getPlugin sees this instance.
        plugin = this;
        // Copies the bundled config.yml only when it is absent. Settings are then read straight
        // from the file on disk.
        saveDefaultConfig();
        Settings.load(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")));
        saveResource("lang.yml", false);
        // lang.yml is saved before it is read, so the first run still finds a file to load.
        Locale.reload(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "lang.yml")));
        loadLocales();
        // Called for its side effect: the world is ready before the grid and islands use it.
        getIslandWorld();

        // The player cache comes before the grid, because GridManager.getIsland reads team leaders
        // through the plug-in.
        players = new PlayerCache(this);
        grid = new GridManager(this);
        messages = new Messages(this);
        superiorSkyblock = new SuperiorSkyblock(this);
        // Called only after the constructor returns and the field is assigned, since these
        // handlers read the settings back through getSuperiorSkyblock.
        superiorSkyblock.loadHandlers();
        biomes = new BiomesPanel();
        schematicsPanel = new SchematicsPanel(this);
        settingsPanel = new SettingsPanel(this);
        ControlPanel.loadControlPanels(this);
        chatListener = new ChatListener(this);
        warpSignsListener = new WarpSignsListener();
        // Runs once grid and players exist. addIsland indexes each island by owner, so a later
        // island with the same owner takes the owner's map entry.
        FileUtils.loadAllIslands().forEach(grid::addIsland);

        // The command must be declared in the plug-in's description, otherwise getCommand has
        // nothing to return.
        getCommand("island").setExecutor(new IslandCommand(this));
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(chatListener, this);
        pluginManager.registerEvents(messages, this);
        pluginManager.registerEvents(warpSignsListener, this);
        // The stacking listener is registered only when that plug-in is enabled.
        if (pluginManager.isPluginEnabled("WildStacker")) {
            pluginManager.registerEvents(new WildStackerListener(this), this);
        }
        PlaceholderHook.register();
    }

    @Override
    public void onDisable() {
        // Players are saved before the islands.
        players.saveAll();
        getGrid().saveGrid();
    }

    /** Each locale/&lt;name&gt;.yml of the data folder, numbered from 1 in name order. */
    private void loadLocales() {
        for (String name : SHIPPED_LOCALES) {
            // Passing false leaves a file the server owner has edited untouched.
            saveResource("locale/" + name + ".yml", false);
        }
        // Saving the bundled files creates the locale folder, so it exists when listed.
        File[] files = new File(getDataFolder(), "locale").listFiles((dir, name) -> name.endsWith(".yml"));
        // Files sort by path name, so de-DE.yml gets index 1 and en-US.yml gets index 2.
        Arrays.sort(files);
        // Clearing first means a second call does not keep entries whose files are gone.
        availableLocales.clear();
        for (int i = 0; i < files.length; i++) {
            ASLocale locale = new ASLocale(files[i], i + 1);
            availableLocales.put(locale.getLocaleName(), locale);
        }
    }

    public HashMap<String, ASLocale> getAvailableLocales() {
        return availableLocales;
    }

    /** The locale the player chose, else the default one. */
    public ASLocale myLocale(UUID player) {
        ASLocale locale = availableLocales.get(players.getLocale(player));
        // An unknown or unset choice falls back to Settings.defaultLanguage. The result is null
        // when that name has no file either.
        return locale != null ? locale : availableLocales.get(Settings.defaultLanguage);
    }

    public GridManager getGrid() {
        return grid;
    }

    public PlayerCache getPlayers() {
        return players;
    }

    public Messages getMessages() {
        return messages;
    }

    public BiomesPanel getBiomes() {
        return biomes;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    public WarpSignsListener getWarpSignsListener() {
        return warpSignsListener;
    }

    public SchematicsPanel getSchematicsPanel() {
        return schematicsPanel;
    }

    public SettingsPanel getSettingsPanel() {
        return settingsPanel;
    }

    public SuperiorSkyblock getSuperiorSkyblock() {
        return superiorSkyblock;
    }
}
