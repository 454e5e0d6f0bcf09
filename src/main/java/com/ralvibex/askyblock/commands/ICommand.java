/*
 * Declares what every island command provides: permission, aliases, help text and argument bounds,
 * plus the tab-completion and execution hooks that receive the plugin.
 */
package com.ralvibex.askyblock.commands;

import com.ralvibex.askyblock.ASkyBlock;

import java.util.List;

import org.bukkit.command.CommandSender;

public interface ICommand {

    String getPermission();

    List<String> getAliases();

    String getDescription();

    String getUsage();

    int getMaxArgs();

    int getMinArgs();

    void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args);

    void perform(ASkyBlock plugin, CommandSender sender, String[] args);

}
