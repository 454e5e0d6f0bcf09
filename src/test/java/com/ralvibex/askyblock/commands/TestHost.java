package com.ralvibex.askyblock.commands;

import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * One stand-in server for all tests, with WildStacker and PlaceholderAPI enabled and the plug-in
 * loaded from its plugin.yml and enabled, as the console host does.
 */
public final class TestHost {
    public static final Server SERVER = new Server();
    public static final ASkyBlock PLUGIN;
    private static int players;

    static {
        Bukkit.setServer(SERVER);
        SERVER.getPluginManager().addPlugin(otherPlugin("WildStacker"));
        SERVER.getPluginManager().addPlugin(otherPlugin("PlaceholderAPI"));
        try {
            PLUGIN = (ASkyBlock) SERVER.loadPlugin(TestHost.class.getResourceAsStream("/plugin.yml"),
                    Files.createTempDirectory("plugins").toFile());
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        SERVER.enablePlugin(PLUGIN);
    }

    private TestHost() {
    }

    private static Plugin otherPlugin(String name) {
        return new Plugin() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }

    /** An online player no other test uses. */
    public static Player join() {
        return SERVER.join("player" + (++players));
    }

    public static Player withIsland() {
        Player player = join();
        IslandUtils.newIsland(player, null);
        return player;
    }

    public static IslandCommand executor() {
        return (IslandCommand) PLUGIN.getCommand("island").getExecutor();
    }

    /** Runs the executor's instance of the command as the executor does, with a label before the operands. */
    public static void run(Class<? extends ICommand> type, Player player, String... operands) {
        List<String> args = new ArrayList<>(Arrays.asList(operands));
        args.add(0, "label");
        for (ICommand command : executor().commands) {
            if (type.isInstance(command)) {
                command.perform(PLUGIN, player, args.toArray(new String[0]));
            }
        }
    }

    public static String last(Player player) {
        List<String> messages = player.getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Writes a player's saved file before the plug-in first reads it. */
    public static void writePlayerFile(UUID player, String key, Object value) throws IOException {
        File file = new File(PLUGIN.getDataFolder(), "players/" + player + ".yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        data.set(key, value);
        data.save(file);
    }

    /** Saves a team (leader first) in the players' files. */
    public static void writeTeam(UUID... members) throws IOException {
        List<String> uuids = new ArrayList<>();
        for (UUID member : members) {
            uuids.add(member.toString());
            writePlayerFile(member, "teamLeader", members[0].toString());
        }
        writePlayerFile(members[0], "members", uuids);
    }
}
