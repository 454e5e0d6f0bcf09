/*
 * Handles the island command by choosing a sub-command from the first argument and running it once
 * permission and argument count pass. With no arguments it opens a panel or prints help: players
 * without an island get the schematics panel, players with the control panel on get the default
 * control panel, and all others get one usage line per command. ControlPanel.loadControlPanels
 * must have run first for the control panel branch to find anything.
 */
package com.ralvibex.askyblock.commands;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.commands.regular.CmdBanList;
import com.ralvibex.askyblock.commands.regular.CmdBiomes;
import com.ralvibex.askyblock.commands.regular.CmdChat;
import com.ralvibex.askyblock.commands.regular.CmdConfirm;
import com.ralvibex.askyblock.commands.regular.CmdControlPanel;
import com.ralvibex.askyblock.commands.regular.CmdCreate;
import com.ralvibex.askyblock.commands.regular.CmdExpel;
import com.ralvibex.askyblock.commands.regular.CmdInvite;
import com.ralvibex.askyblock.commands.regular.CmdKick;
import com.ralvibex.askyblock.commands.regular.CmdLang;
import com.ralvibex.askyblock.commands.regular.CmdLock;
import com.ralvibex.askyblock.commands.regular.CmdMiniShop;
import com.ralvibex.askyblock.commands.regular.CmdName;
import com.ralvibex.askyblock.commands.regular.CmdResetName;
import com.ralvibex.askyblock.commands.regular.CmdSettings;
import com.ralvibex.askyblock.commands.regular.CmdSpawn;
import com.ralvibex.askyblock.commands.regular.CmdUnban;
import com.ralvibex.askyblock.commands.regular.CmdUpgrade;
import com.ralvibex.askyblock.commands.regular.CmdValue;
import com.ralvibex.askyblock.panels.ControlPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The island command: args[0] names the sub-command, which gets all the args.
 */
public class IslandCommand implements CommandExecutor {
    private final ASkyBlock plugin;
    /**
     * List order matters twice: the help lines follow it, and alias lookup stops at the first
     * command in it with a matching alias.
     */
    final List<ICommand> commands = new ArrayList<>(Arrays.asList(new CmdBanList(), new CmdBiomes(), new CmdChat(),
            new CmdConfirm(), new CmdControlPanel(), new CmdCreate(), new CmdExpel(), new CmdInvite(), new CmdKick(),
            new CmdLang(), new CmdLock(), new CmdMiniShop(), new CmdName(), new CmdResetName(), new CmdSettings(),
            new CmdSpawn(), new CmdUnban(), new CmdUpgrade(), new CmdValue()));

    public IslandCommand(ASkyBlock plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            Player player = sender instanceof Player ? (Player) sender : null;
            // The island check comes first, so a player with no island gets the schematics panel
            // even if their control panel setting is on.
            if (player != null && plugin.getGrid().getIsland(player.getUniqueId()) == null) {
                // The player is marked as choosing a new island before the panel opens, so
                // whatever handles the panel click can see the selection was asked for.
                IslandUtils.pendingNewIslandSelection.add(player.getUniqueId());
                player.openInventory(plugin.getSchematicsPanel().getPanel(player));
            } else if (player != null && plugin.getPlayers().getControlPanel(player.getUniqueId())) {
                // Looks up the panel stored under the name that controlpanel.yml gives as
                // "defaultPanel".
                player.openInventory(ControlPanel.controlPanel.get(ControlPanel.getDefaultPanelName()));
            } else {
                // Reached by the console, and by a player who has an island but has the control
                // panel turned off.
                for (ICommand cmd : commands) {
                    sender.sendMessage("/" + label + " " + cmd.getUsage() + ": " + cmd.getDescription());
                }
            }
            return true;
        }
        for (ICommand cmd : commands) {
            for (String alias : cmd.getAliases()) {
                // Matching ignores case, so "INVITE" and "invite" reach the same command.
                if (args[0].equalsIgnoreCase(alias)) {
                    run(cmd, sender, args);
                    return true;
                }
            }
        }
        Locale.UNKNOWN_COMMAND.send(sender);
        // Every branch returns true. Returning false would make the server print the command's
        // usage from the plugin description, and the unknown-command message replaces that here.
        return true;
    }

    /**
     * Checks permission before the argument count, so a sender without the permission never sees
     * the usage. The whole args array is passed on, and its length includes the sub-command name:
     * "/is invite Bob" has length 2 and must fall within the command's minimum and maximum
     * arguments.
     */
    private void run(ICommand cmd, CommandSender sender, String[] args) {
        if (!sender.hasPermission(cmd.getPermission())) {
            Locale.NO_PERMISSION.send(sender);
        } else if (args.length < cmd.getMinArgs() || args.length > cmd.getMaxArgs()) {
            Locale.COMMAND_USAGE.send(sender, cmd.getUsage());
        } else {
            cmd.perform(plugin, sender, args);
        }
    }
}
