/*
 * Tests team chat toggling, the language command and locale argument filling. Chat needs both a
 * team and an island. While it is on, the leader's chat lines go only to team members, and a
 * second toggle restores normal chat. The language test shows that invalid choices leave en-US,
 * while choice 1 switches messages to German and saves the choice in the player's file.
 */
package com.ralvibex.askyblock.commands;

import static com.ralvibex.askyblock.commands.TestHost.PLUGIN;
import static com.ralvibex.askyblock.commands.TestHost.last;
import static com.ralvibex.askyblock.commands.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.regular.CmdChat;
import com.ralvibex.askyblock.commands.regular.CmdLang;
import com.ralvibex.askyblock.commands.regular.CmdLock;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatAndLanguageTest {

    @Test
    void teamChatReachesTheTeamOnly() throws Exception {
        Player leader = TestHost.join();
        Player member = TestHost.join();
        Player other = TestHost.join();
        TestHost.writeTeam(leader.getUniqueId(), member.getUniqueId());
        // The team exists in the player data but no island exists yet, so chat is refused.
        run(CmdChat.class, leader);
        assertEquals(Locale.INVALID_CHAT_TEAM.getMessage(), last(leader));

        IslandUtils.newIsland(leader, null);
        run(CmdChat.class, leader);
        assertEquals(Locale.CHAT_TEAM_ON.getMessage(), last(leader));
        leader.chat("hello team");
        assertEquals("[Team] " + leader.getName() + ": hello team", last(member));
        assertEquals("[Team] " + leader.getName() + ": hello team", last(leader));
        // The team line reaches both the leader and the member, and the third player sees no line
        // with that text.
        assertFalse(other.getMessages().stream().anyMatch(line -> line.contains("hello team")));

        run(CmdChat.class, leader);
        assertEquals(Locale.CHAT_TEAM_OFF.getMessage(), last(leader));
        leader.chat("hello all");
        assertEquals("<" + leader.getName() + "> hello all", last(other));
    }

    @Test
    void teamChatOffInConfigIsUnknown() {
        Player player = TestHost.withIsland();
        Settings.teamChat = false;
        try {
            run(CmdChat.class, player);
        } finally {
            Settings.teamChat = true;
        }
        assertEquals(Locale.UNKNOWN_COMMAND.getMessage(), last(player));
    }

    @Test
    void langListsLocalesOrSetsAndSavesTheChosenOne() {
        Player player = TestHost.join();
        run(CmdLock.class, player);
        assertTrue(player.getMessages().contains("\u00a7cYou do not have an island!"));

        // The out-of-range numbers 0 and 3 and the non-number x each add exactly two lines and
        // leave the locale unchanged.
        for (String bad : new String[] {"0", "3", "x"}) {
            int before = player.getMessages().size();
            run(CmdLang.class, player, bad);
            assertEquals(before + 2, player.getMessages().size());
        }
        assertEquals("en-US", PLUGIN.myLocale(player.getUniqueId()).getLocaleName());

        run(CmdLang.class, player, "1");
        assertEquals(Locale.CHANGE_LOCALE.getMessage(), last(player));
        // The choice is saved under "locale" in players/<uuid>.yml in the data folder.
        assertEquals("de-DE", YamlConfiguration.loadConfiguration(
                new File(PLUGIN.getDataFolder(), "players/" + player.getUniqueId() + ".yml")).getString("locale"));
        run(CmdLock.class, player);
        assertTrue(player.getMessages().contains("\u00a7cDu hast keine Insel!"));
        assertEquals("German", PLUGIN.myLocale(player.getUniqueId()).getLanguageName());
    }

    @Test
    void localeFillsEachArgument() {
        // A null argument is written as "null", and with no arguments the {0} and {1} markers stay
        // in the text.
        assertEquals("\u00a7cUsage: a null", Locale.COMMAND_USAGE.getMessage("a", null));
        assertEquals("\u00a7cUsage: {0} {1}", Locale.COMMAND_USAGE.getMessage());
    }
}
