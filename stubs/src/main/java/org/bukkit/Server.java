// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The host: players, worlds, plug-ins loaded from their plugin.yml, the commands they declare, events
 * and a scheduler advanced by ticks. Players join in the first world, "world".
 */
public class Server {
    private static final Logger LOG = Logger.getLogger("Server");

    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private boolean printMessages;

    public Server() {
        createWorld(new WorldCreator("world"));
    }

    /** When set, every message a player is sent is also printed to standard output. */
    public void setPrintMessages(boolean print) {
        printMessages = print;
    }

    public void printMessage(Player player, String message) {
        if (printMessages) {
            System.out.println("[" + player.getName() + "] " + message);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), name -> new World(name, creator.environment()));
    }

    public Player getPlayer(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Collection<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player player : players.values()) {
            if (player.isOnline()) {
                online.add(player);
            }
        }
        return online;
    }

    /** A player who has been seen; otherwise one with no name who has never played. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null ? player : new Player(this, null, uuid);
    }

    /** The player seen with that name, else a new one with the name's offline UUID. */
    public OfflinePlayer getOfflinePlayer(String name) {
        for (Player player : players.values()) {
            if (name.equalsIgnoreCase(player.getName())) {
                return player;
            }
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(uuid, id -> new Player(this, name, id));
    }

    /** Brings a player online at the first world's spawn and sends the join event. */
    public Player join(String name) {
        Player player = (Player) getOfflinePlayer(name);
        player.setOnline(true);
        player.teleport(worlds.values().iterator().next().getSpawnLocation());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.setOnline(false);
    }

    /** Loads the plug-in a plugin.yml names, with its data folder under pluginsFolder, and registers its commands. */
    public JavaPlugin loadPlugin(InputStream pluginYml, File pluginsFolder) throws ReflectiveOperationException {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(pluginYml, StandardCharsets.UTF_8));
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            for (String label : declared.getKeys(false)) {
                PluginCommand command = new PluginCommand(label, declared.getStringList(label + ".aliases"), plugin);
                commands.put(label.toLowerCase(), command);
                command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(), command));
            }
        }
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
        }
    }

    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.setEnabled(false);
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            scheduler.cancelTasks(plugin);
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Runs a command line (without its slash); false when no command has that label. An exception
     * from the executor is logged and the sender told, and the line counts as handled.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            return false;
        }
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command.getPlugin().getName(), e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Sends the chat event; unless cancelled, each recipient gets the line. */
    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new LinkedHashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            event.getRecipients().forEach(recipient -> recipient.sendMessage("<" + player.getName() + "> " + message));
        }
    }
}
