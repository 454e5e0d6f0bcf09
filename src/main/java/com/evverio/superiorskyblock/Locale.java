/*
 * Holds the text of each message constant, which stays empty until reload fills it from a YAML
 * configuration keyed by the constant's name. Reload also turns '&' colour codes into chat
 * colours. getMessage then fills numbered placeholders from its arguments, and send delivers the
 * result to a command sender. Reload must run before any message is used.
 */
package com.evverio.superiorskyblock;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's messages, read from lang.yml: each under its constant's name, with {0}, {1}...
 * for the values it is given and '&' colour codes.
 */
public enum Locale {
    BAN_LIST_HEADER, BAN_LIST_LINE, BAN_LIST_LINE_EMPTY, BAN_LIST_FOOTER,
    CANNOT_BE_DONE_IN_NETHER, CANNOT_EXPEL_PLAYER, CHANGE_LOCALE, CHAT_TEAM_OFF,
    CHAT_TEAM_ON, COMMAND_USAGE, CONTROL_PANEL_TOGGLE, EXPEL_SUCCESS,
    GOT_EXPELLED, GOT_INVITED, GOT_KICKED, GOT_UNBANNED,
    INVALID_CHAT_TEAM, INVALID_ISLAND, INVALID_PLAYER, INVITE_COOLDOWN,
    INVITE_HELP, INVITE_LEFT_PLAYERS, INVITE_REMOVE, ISLAND_BLOCK_VALUE,
    ISLAND_BLOCK_WORTHLESS, ISLAND_FULL, ISLAND_LOCK, ISLAND_UNLOCK,
    ITEM_NOT_BLOCK, KICK_SUCCESS, MUST_BE_LEADER, NAME_CHANGE_SUCCESS,
    NAME_RESET_SUCCESS, NAME_TOO_LONG, NAME_TOO_SHORT, NO_PERMISSION,
    NO_RESETS_LEFT, PLAYER_ALREADY_IN_TEAM, PLAYER_NOT_BANNED, PLAYER_NOT_IN_TEAM,
    REMOVING_INVITE, RESETS_LEFT, RESET_WAIT_UNTIL_DONE, SELF_EXPEL,
    SELF_INVITE, SELF_KICK, SELF_UNBAN, SENT_INVITE_TO_PLAYER,
    SHOP_DISABLED, UNBAN_SUCCESS, UNKNOWN_COMMAND, WARNING_LOSE_ISLAND;

    /**
     * Starts as "" so a message used before reload, or one missing from the file, sends an empty
     * line instead of failing.
     */
    private String message = "";

    public static void reload(YamlConfiguration lang) {
        for (Locale locale : values()) {
            // A key missing from lang.yml gives "". A code such as "&c" becomes a red colour code.
            locale.message = ChatColor.translateAlternateColorCodes('&', lang.getString(locale.name(), ""));
        }
    }

    /** The message with each {i} replaced by args[i]. */
    public String getMessage(Object... args) {
        String text = message;
        for (int i = 0; i < args.length; i++) {
            // Every occurrence of each placeholder is replaced in turn. For example, "Kicked {0}
            // from {1}" with ("Bob", "Sky") gives "Kicked Bob from Sky". A placeholder with no
            // argument stays as written, extra arguments are ignored, and a null argument prints
            // as "null".
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public void send(CommandSender sender, Object... args) {
        sender.sendMessage(getMessage(args));
    }
}
