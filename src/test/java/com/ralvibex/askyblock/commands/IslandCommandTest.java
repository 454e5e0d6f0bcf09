/*
 * Tests how the island command routes sub-commands. A Probe command is added to the executor's
 * list before each test and removed afterwards, so its help line, permission check and argument
 * checks can be observed. The tests cover plugin startup, the bare /is command for players with
 * and without an island, and the order of the rejection checks.
 */
package com.ralvibex.askyblock.commands;

import static com.ralvibex.askyblock.commands.TestHost.PLUGIN;
import static com.ralvibex.askyblock.commands.TestHost.SERVER;
import static com.ralvibex.askyblock.commands.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.panels.ControlPanel;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IslandCommandTest {

    /** A sub-command of the test's own: "probe", permission test.probe, exactly two args. */
    static class Probe implements ICommand {
        /**
         * Holds the args of the last successful perform, and stays null while every call is
         * rejected.
         */
        String[] performed;

        public String getPermission() {
            return "test.probe";
        }

        public List<String> getAliases() {
            return Collections.singletonList("probe");
        }

        public String getDescription() {
            return "probes";
        }

        public String getUsage() {
            return "probe <x>";
        }

        /**
         * The count includes the sub-command name itself, so "is probe x" is the only accepted
         * shape.
         */
        public int getMaxArgs() {
            return 2;
        }

        public int getMinArgs() {
            return 2;
        }

        public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
        }

        public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {
            performed = args;
        }
    }

    private final Probe probe = new Probe();

    @BeforeEach
    void addProbe() {
        TestHost.executor().commands.add(probe);
    }

    @AfterEach
    void removeProbe() {
        // The executor's command list is shared across tests, so the probe must be removed again.
        TestHost.executor().commands.remove(probe);
    }

    @Test
    void pluginStartsWithIslandCommandAndListeners() {
        assertTrue(PLUGIN.isEnabled());
        // Both names resolve to one command object, so "is" is an alias of "island".
        assertSame(SERVER.getPluginCommand("island"), SERVER.getPluginCommand("is"));
        assertTrue(PLUGIN.getCommand("island").getExecutor() instanceof IslandCommand);
        Player player = TestHost.join();
        PLUGIN.getMessages().setMessage(player.getUniqueId(), "kept");
        // A message stored for the player is delivered when that name joins again.
        SERVER.join(player.getName());
        assertEquals("kept", last(player));
    }

    @Test
    void noArgumentsOpensSchematicsListsHelpOrOpensTheControlPanel() {
        // Without an island, /is opens the schematic chooser, marks a pending selection and sends
        // no chat.
        Player newcomer = TestHost.join();
        newcomer.performCommand("is");
        assertEquals("Choose Island", newcomer.getOpenInventory().getTitle());
        assertTrue(IslandUtils.pendingNewIslandSelection.contains(newcomer.getUniqueId()));
        assertTrue(newcomer.getMessages().isEmpty());

        Player player = TestHost.withIsland();
        int before = player.getMessages().size();
        player.performCommand("is");
        // With an island, /is sends 20 help lines, and the probe's line comes last in the form
        // "/is <usage>: <description>".
        assertEquals(before + 20, player.getMessages().size());
        assertEquals("/is probe <x>: probes", last(player));
        assertNull(player.getOpenInventory());
        assertFalse(IslandUtils.pendingNewIslandSelection.contains(player.getUniqueId()));

        // With the control panel preference on, the default panel opens instead and no help lines
        // are sent.
        PLUGIN.getPlayers().setControlPanel(player.getUniqueId(), true);
        player.performCommand("island");
        assertSame(ControlPanel.controlPanel.get(ControlPanel.getDefaultPanelName()), player.getOpenInventory());
        assertEquals(before + 20, player.getMessages().size());
    }

    @Test
    void unknownNameMissingPermissionAndWrongCount() {
        Player player = TestHost.join();
        // The checks run in order: unknown name, then permission (the name matches
        // case-insensitively), then argument count, and only then perform.
        player.performCommand("is nosuch");
        assertEquals(Locale.UNKNOWN_COMMAND.getMessage(), last(player));

        player.performCommand("is PROBE x");
        assertEquals(Locale.NO_PERMISSION.getMessage(), last(player));

        player.setPermission("test.probe", true);
        player.performCommand("is probe");
        assertEquals(Locale.COMMAND_USAGE.getMessage("probe <x>"), last(player));
        player.performCommand("is probe x y");
        assertEquals(Locale.COMMAND_USAGE.getMessage("probe <x>"), last(player));
        assertNull(probe.performed);

        player.performCommand("is probe x");
        assertArrayEquals(new String[] {"probe", "x"}, probe.performed);
    }
}
