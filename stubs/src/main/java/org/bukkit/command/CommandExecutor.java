// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
