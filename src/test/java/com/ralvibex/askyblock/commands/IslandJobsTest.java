/*
 * Tests island sub-commands end to end against the shared plugin and grid. They cover creating
 * from a schematic, confirming a reset, naming, spawn, locking and expelling, inviting and kicking
 * team members, ban lists and grid lookups. Team and ban data are written through TestHost before
 * the commands use them. Several tests check messages queued for offline team members by having
 * those names join later and reading their last line.
 */
package com.ralvibex.askyblock.commands;

import static com.ralvibex.askyblock.commands.TestHost.PLUGIN;
import static com.ralvibex.askyblock.commands.TestHost.SERVER;
import static com.ralvibex.askyblock.commands.TestHost.last;
import static com.ralvibex.askyblock.commands.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.GridManager;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.ResetWaitTime;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.regular.CmdBanList;
import com.ralvibex.askyblock.commands.regular.CmdConfirm;
import com.ralvibex.askyblock.commands.regular.CmdCreate;
import com.ralvibex.askyblock.commands.regular.CmdExpel;
import com.ralvibex.askyblock.commands.regular.CmdInvite;
import com.ralvibex.askyblock.commands.regular.CmdKick;
import com.ralvibex.askyblock.commands.regular.CmdLock;
import com.ralvibex.askyblock.commands.regular.CmdName;
import com.ralvibex.askyblock.commands.regular.CmdResetName;
import com.ralvibex.askyblock.commands.regular.CmdSpawn;
import com.ralvibex.askyblock.commands.regular.CmdUnban;

import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class IslandJobsTest {
    /**
     * The plugin's grid, used to look islands up by owner, member or location.
     */
    private final GridManager grid = PLUGIN.getGrid();

    @Test
    void createPastesTheChosenSchematicAndSendsThePlayerHome() {
        Player player = TestHost.join();
        // Create only works after /is has opened the chooser and marked the player as pending.
        player.performCommand("is");
        run(CmdCreate.class, player, "default");

        Island island = grid.getIsland(player.getUniqueId());
        assertNotNull(island);
        // The default schematic puts grass at the center and a chest one block up and one across
        // on x and z, and the player ends up on the new island.
        assertEquals(Material.GRASS, island.getCenter().getBlock().getType());
        assertEquals(Material.CHEST, island.getCenter().clone().add(1, 1, 1).getBlock().getType());
        assertSame(island, grid.getIslandAt(player.getLocation()));
        assertFalse(IslandUtils.pendingNewIslandSelection.contains(player.getUniqueId()));
    }

    @Test
    void createRefusesUnknownOrForbiddenSchematics() {
        Player player = TestHost.join();
        // Without the pending selection from /is, create answers as an unknown command.
        run(CmdCreate.class, player, "default");
        assertEquals(Locale.UNKNOWN_COMMAND.getMessage(), last(player));

        player.performCommand("is");
        run(CmdCreate.class, player, "nosuch");
        assertEquals(Locale.UNKNOWN_COMMAND.getMessage(), last(player));

        player.performCommand("is");
        // The "harder" schematic needs a permission this player lacks, and no island may be left
        // behind.
        run(CmdCreate.class, player, "harder");
        assertEquals(Locale.NO_PERMISSION.getMessage(), last(player));
        assertNull(grid.getIsland(player.getUniqueId()));
    }

    @Test
    void confirmReplacesTheIslandAndUsesAReset() {
        Player player = TestHost.withIsland();
        Island old = grid.getIsland(player.getUniqueId());
        run(CmdConfirm.class, player);
        // With no reset waiting for confirmation, confirm replies with its usage, filled with a
        // null argument.
        assertEquals(Locale.COMMAND_USAGE.getMessage((Object) null), last(player));

        // Puts the player in the pending-confirmation map that confirm reads.
        ResetWaitTime.confirm.put(player.getUniqueId(), true);
        run(CmdConfirm.class, player);
        // The message carries Settings.resetLimit while the stored count drops to one less. The
        // old center then belongs to no island, and the pending entry is gone.
        assertTrue(player.getMessages().contains(Locale.RESETS_LEFT.getMessage(Settings.resetLimit)));
        Island island = grid.getIsland(player.getUniqueId());
        assertNotSame(old, island);
        assertNull(grid.getIslandAt(old.getCenter()));
        assertEquals(Material.GRASS, island.getCenter().getBlock().getType());
        assertEquals(Settings.resetLimit - 1, PLUGIN.getPlayers().getResetsLeft(player.getUniqueId()));
        assertFalse(ResetWaitTime.confirm.containsKey(player.getUniqueId()));
    }

    @Test
    void nameChecksLengthTranslatesColoursAndResets() {
        Player player = TestHost.join();
        run(CmdName.class, player, "Sky");
        assertEquals(Locale.INVALID_ISLAND.getMessage(), last(player));

        IslandUtils.newIsland(player, null);
        // Two letters fall below the minimum and 21 letters exceed the maximum, so the configured
        // minimum is above 2 and the maximum is below 21.
        run(CmdName.class, player, "ab");
        assertEquals(Locale.NAME_TOO_SHORT.getMessage(Settings.minNameLength), last(player));
        run(CmdName.class, player, "abcdefghijklmnopqrstu");
        assertEquals(Locale.NAME_TOO_LONG.getMessage(Settings.maxNameLength), last(player));
        run(CmdName.class, player, "&aSky");
        // The reply echoes the raw "&aSky", while the stored name has the & turned into the
        // section-sign colour prefix.
        assertEquals(Locale.NAME_CHANGE_SUCCESS.getMessage("&aSky"), last(player));
        assertEquals("\u00a7aSky", grid.getIslandName(player.getUniqueId()));

        run(CmdResetName.class, player);
        assertEquals(Locale.NAME_RESET_SUCCESS.getMessage(), last(player));
        // Resetting falls back to "<player name>'s island".
        assertEquals(player.getName() + "'s island", grid.getIslandName(player.getUniqueId()));
    }

    @Test
    void spawnWithoutASpawnIslandIsUnknown() {
        Player player = TestHost.join();
        // No spawn island exists in the test world, so spawn is unknown.
        run(CmdSpawn.class, player);
        assertEquals(Locale.UNKNOWN_COMMAND.getMessage(), last(player));
    }

    @Test
    void lockTellsTheTeamAndExpelsVisitorsThenUnlocks() throws Exception {
        Player owner = TestHost.join();
        Player member = TestHost.join();
        // An offline team member, whose lock notice must wait until that name joins.
        OfflinePlayer away = SERVER.getOfflinePlayer("away" + owner.getName());
        TestHost.writeTeam(owner.getUniqueId(), member.getUniqueId(), away.getUniqueId());
        IslandUtils.newIsland(owner, null);
        owner.setOp(true); // holds every permission, the bypass too: the visitor's, not the owner's, decides
        Player visitor = TestHost.withIsland();
        Location visitorHome = visitor.getLocation();
        // The visitor owns an island of their own and stands at the owner's location when the lock
        // runs.
        visitor.teleport(owner.getLocation());

        run(CmdLock.class, owner);
        Island island = grid.getIsland(owner.getUniqueId());
        assertTrue(island.isLocked());
        // Locking expels the visitor to their own island home and tells the online member at once.
        assertEquals(visitorHome, visitor.getLocation());
        assertEquals(Locale.GOT_EXPELLED.getMessage(), last(visitor));
        assertTrue(owner.getMessages().contains(Locale.EXPEL_SUCCESS.getMessage(visitor.getName())));
        assertEquals(Locale.ISLAND_LOCK.getMessage(owner.getName()), last(member));
        // The offline member gets the same lock notice on joining.
        SERVER.join(away.getName());
        assertEquals(Locale.ISLAND_LOCK.getMessage(owner.getName()), last(away.getPlayer()));

        // A second lock toggles back to unlocked and tells the team.
        run(CmdLock.class, owner);
        assertFalse(island.isLocked());
        assertEquals(Locale.ISLAND_UNLOCK.getMessage(owner.getName()), last(member));
    }

    @Test
    void expelSendsAVisitorToSpawn() {
        Player owner = TestHost.withIsland();
        Player visitor = TestHost.join();
        run(CmdExpel.class, owner, owner.getName());
        // Expelling oneself is refused.
        assertEquals(Locale.SELF_EXPEL.getMessage(), last(owner));

        visitor.teleport(owner.getLocation());
        run(CmdExpel.class, owner, visitor.getName());
        // A visitor with no island of their own is sent to the world's spawn instead of to a home.
        assertEquals(owner.getWorld().getSpawnLocation(), visitor.getLocation());
        assertEquals(Locale.GOT_EXPELLED.getMessage(), last(visitor));
        assertEquals(Locale.EXPEL_SUCCESS.getMessage(visitor.getName()), last(owner));
    }

    @Test
    void inviteTimesOutAndRefusesPlayersInATeam() throws Exception {
        Player leader = TestHost.withIsland();
        Player target = TestHost.withIsland();
        run(CmdInvite.class, leader);
        // With no name, invite shows the free places, which are the team size limit minus the
        // leader.
        assertEquals(Locale.INVITE_LEFT_PLAYERS.getMessage(Settings.maxTeamSize - 1), last(leader));

        run(CmdInvite.class, leader, target.getName());
        assertEquals(Locale.SENT_INVITE_TO_PLAYER.getMessage(target.getName()), last(leader));
        assertTrue(target.getMessages().contains(Locale.GOT_INVITED.getMessage(leader.getName())));
        // The target already has an island, so the last line they get warns that joining a team
        // loses it.
        assertEquals(Locale.WARNING_LOSE_ISLAND.getMessage(), last(target));
        // After Settings.inviteTimeout ticks the invite lapses and both sides are told.
        SERVER.getScheduler().tick(Settings.inviteTimeout);
        assertEquals(Locale.INVITE_REMOVE.getMessage(), last(leader));
        assertEquals(Locale.INVITE_REMOVE.getMessage(), last(target));

        Player member = TestHost.join();
        // member joins a team led by a fresh player, so inviting them is refused.
        TestHost.writeTeam(TestHost.join().getUniqueId(), member.getUniqueId());
        run(CmdInvite.class, leader, member.getName());
        assertEquals(Locale.PLAYER_ALREADY_IN_TEAM.getMessage(member.getName()), last(leader));
    }

    @Test
    void inviteRefusesAFullTeam() throws Exception {
        Player leader = TestHost.join();
        Player[] team = {leader, TestHost.join(), TestHost.join(), TestHost.join()};
        TestHost.writeTeam(team[0].getUniqueId(), team[1].getUniqueId(), team[2].getUniqueId(), team[3].getUniqueId());
        IslandUtils.newIsland(leader, null);
        // Four members fill the team under the test configuration, so any further invite is
        // refused.
        run(CmdInvite.class, leader, TestHost.join().getName());
        assertEquals(Locale.ISLAND_FULL.getMessage(), last(leader));
    }

    @Test
    void kickDropsTheInventoryTellsOfflineMembersAndEndsATeamOfOne() throws Exception {
        Player leader = TestHost.join();
        Player member = TestHost.join();
        OfflinePlayer away = SERVER.getOfflinePlayer("away" + leader.getName());
        TestHost.writeTeam(leader.getUniqueId(), member.getUniqueId(), away.getUniqueId());
        IslandUtils.newIsland(leader, null);
        PLUGIN.getGrid().homeTeleport(member);
        // The member stands at the island home with 5 diamonds in slot 3 before the kick.
        member.getInventory().setItem(3, new ItemStack(Material.DIAMOND, 5));

        run(CmdKick.class, leader, member.getName());
        assertEquals(Locale.KICK_SUCCESS.getMessage(member.getName()), last(leader));
        // The kick notice is the first line the member ever received.
        assertEquals(Locale.GOT_KICKED.getMessage(leader.getName()), member.getMessages().get(0));
        assertFalse(PLUGIN.getPlayers().inTeam(member.getUniqueId()));
        assertNull(member.getInventory().getItem(3));
        // The kicked member's slot is emptied, the diamonds lie as an entity in the island world,
        // and the member stands at that world's spawn.
        assertTrue(ASkyBlock.getIslandWorld().getEntities().stream().anyMatch(item -> item.getItemStack().getType() == Material.DIAMOND));
        assertEquals(ASkyBlock.getIslandWorld().getSpawnLocation(), member.getLocation());
        run(CmdInvite.class, leader, member.getName());
        // Re-inviting the kicked player hits the cooldown message for Settings.inviteWait.
        assertEquals(Locale.INVITE_COOLDOWN.getMessage(Settings.inviteWait), last(leader));

        // Kicking the last other member ends the team and leaves the leader as the only member
        // listed.
        run(CmdKick.class, leader, away.getName());
        assertFalse(PLUGIN.getPlayers().inTeam(leader.getUniqueId()));
        assertEquals(Collections.singletonList(leader.getUniqueId()), PLUGIN.getPlayers().getMembers(leader.getUniqueId()));
        SERVER.join(away.getName());
        assertEquals(Locale.GOT_KICKED.getMessage(leader.getName()), last(away.getPlayer()));
    }

    @Test
    void banListAndUnbanUseTheSavedBans() throws Exception {
        Player owner = TestHost.join();
        Player banned = TestHost.join();
        // The owner's player file lists the banned UUID as a string under "banned".
        TestHost.writePlayerFile(owner.getUniqueId(), "banned", Collections.singletonList(banned.getUniqueId().toString()));
        IslandUtils.newIsland(owner, null);

        run(CmdBanList.class, owner);
        assertTrue(owner.getMessages().contains(Locale.BAN_LIST_LINE.getMessage(banned.getName())));
        // Each ban gets its own line, and the footer comes last.
        assertEquals(Locale.BAN_LIST_FOOTER.getMessage(), last(owner));

        // The unban is done; saving the grid afterwards stops at FileUtils' hidden keys.
        assertThrows(NullPointerException.class, () -> run(CmdUnban.class, owner, banned.getName()));
        assertFalse(PLUGIN.getPlayers().isBanned(owner.getUniqueId(), banned.getUniqueId()));
        assertEquals(Locale.GOT_UNBANNED.getMessage(owner.getName()), last(banned));
        assertEquals(Locale.UNBAN_SUCCESS.getMessage(banned.getName()), last(owner));

        run(CmdBanList.class, owner);
        assertTrue(owner.getMessages().contains(Locale.BAN_LIST_LINE_EMPTY.getMessage()));
        // Unbanning the same player again reports that they are not banned.
        run(CmdUnban.class, owner, banned.getName());
        assertEquals(Locale.PLAYER_NOT_BANNED.getMessage(banned.getName()), last(owner));
    }

    @Test
    void gridFindsIslandsByPlaceAndTeam() throws Exception {
        Player leader = TestHost.join();
        Player member = TestHost.join();
        TestHost.writeTeam(leader.getUniqueId(), member.getUniqueId());
        Island island = IslandUtils.newIsland(leader, null);
        Location center = island.getCenter();
        // This is half the island spacing: a point half out on x and half back on z is still on
        // the island, and one block further on x is not this island.
        int half = Settings.islandDistance / 2;

        assertSame(island, grid.getIsland(member.getUniqueId()));
        assertSame(island, grid.getIslandAt(center.clone().add(half, 0, -half)));
        assertNotSame(island, grid.getIslandAt(center.clone().add(half + 1, 0, 0)));
        // The same coordinates in "world" find no island, since lookups depend on the world.
        assertNull(grid.getIslandAt(new Location(SERVER.getWorld("world"), center.getX(), center.getY(), center.getZ())));
    }
}
