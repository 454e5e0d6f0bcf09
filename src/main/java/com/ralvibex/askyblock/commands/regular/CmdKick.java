/*
 * Runs the island leader's command that removes a member from their island team. perform checks in
 * turn that the sender has an island, owns it, and names a known team member other than
 * themselves. It then removes that member through IslandUtils, starts their invite cooldown,
 * resets their level and, if configured, their challenges, then deals with their coops, inventory
 * and location when online. Permission, description, aliases, usage and a command the kicked
 * player runs come from a static string table whose indexes and size all come from a static int
 * table, so that int table must be filled first.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.CoopPlay;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class CmdKick implements ICommand {

    private static boolean isZero(final int arg) {
        return arg == 0;
    }

    private static int[] intTable;
    private static String[] stringTable;

    private static boolean isNonZero(final int arg) {
        return arg != 0;
    }

    private static boolean isNotNull(final Object arg) {
        return arg != null;
    }

    private static boolean isNull(final Object arg) {
        return arg == null;
    }

    private static boolean isLessThan(final int arg1, final int arg2) {
        return arg1 < arg2;
    }

    @Override
    public String getPermission() {
        // Every member and index lookup in this class goes through intTable, so a reordering in
        // initIntTable changes which string each getter returns.
        return CmdKick.stringTable[CmdKick.intTable[0]];
    }

    @Override
    public String getDescription() {
        return CmdKick.stringTable[CmdKick.intTable[4]];
    }

    @Override
    public List<String> getAliases() {
        // Builds a two-element alias list (intTable[0] is two) from the first two string-table
        // entries.
        final String[] array = new String[CmdKick.intTable[0]];
        array[CmdKick.intTable[1]] = CmdKick.stringTable[CmdKick.intTable[1]];
        array[CmdKick.intTable[2]] = CmdKick.stringTable[CmdKick.intTable[2]];
        return Arrays.asList(array);
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // Assumes the sender is a player; any other sender fails the cast with a
        // ClassCastException before any check runs.
        final Player player = (Player)sender;
        final Island island = plugin.getGrid().getIsland(player.getUniqueId());
        if (isNull(island)) {
            Locale.INVALID_ISLAND.send(player, new Object[CmdKick.intTable[1]]);
            return;
        }
        // Each test maps a boolean to intTable[2] (one) for true or intTable[1] (zero) for false,
        // so isZero means "false" and isNonZero means "true"; here a sender who is not the owner
        // is refused.
        if (isZero(island.getOwner().equals(player.getUniqueId()) ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
            Locale.MUST_BE_LEADER.send(player, new Object[CmdKick.intTable[1]]);
            return;
        }
        // Reads the target name from args[1], which the two-argument minimum guarantees exists.
        final OfflinePlayer target = Bukkit.getOfflinePlayer(args[CmdKick.intTable[2]]);
        if (isNull(target)) {
            Locale.INVALID_PLAYER.send(player, new Object[CmdKick.intTable[1]]);
            return;
        }
        if (isZero(island.getMembers().contains(target.getUniqueId()) ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
            Locale.PLAYER_NOT_IN_TEAM.send(player, new Object[] { target.getName() });
            return;
        }
        // The self-kick test comes after the membership test, so a leader naming themselves only
        // reaches it if the owner is listed among the members.
        if (isNonZero(player.getUniqueId().equals(target.getUniqueId()) ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
            Locale.SELF_KICK.send(player, new Object[CmdKick.intTable[1]]);
            return;
        }
        // If removal from the team fails, the command stops silently and none of the later cleanup
        // runs.
        if (isZero(IslandUtils.removePlayerFromTeam(target.getUniqueId(), island.getOwner(), CmdKick.intTable[1] != 0) ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
            return;
        }
        plugin.getPlayers().startInviteCoolDownTimer(target.getUniqueId(), plugin.getPlayers().getIslandLocation(player.getUniqueId()));
        if (isNonZero(Settings.resetChallenges ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
            plugin.getPlayers().resetAllChallenges(target.getUniqueId(), CmdKick.intTable[1] != 0);
        }
        plugin.getPlayers().setIslandLevel(target.getUniqueId(), 0L);
        if (isNonZero(target.isOnline() ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
            final Player targetPlayer = target.getPlayer();
            Locale.GOT_KICKED.send(targetPlayer, new Object[] { player.getName() });
            CoopPlay.getInstance().clearMyInvitedCoops(targetPlayer);
            CoopPlay.getInstance().clearMyCoops(targetPlayer);
            // Inventory is cleared only when the target is in the island world and kickedKeepInv
            // is off.
            if (isNonZero(targetPlayer.getWorld().equals(ASkyBlock.getIslandWorld()) ? CmdKick.intTable[2] : CmdKick.intTable[1]) && isZero(Settings.kickedKeepInv ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
                for (final ItemStack item : targetPlayer.getInventory().getContents()) {
                    if (isNotNull(item)) {
                        try {
                            // Each stack is dropped at the kicking player's location, and a
                            // PlayerDropItemEvent naming the target is fired for it; an exception
                            // for one stack is swallowed so the loop moves on to the next.
                            final Item i = player.getWorld().dropItemNaturally(player.getLocation(), item);
                            final PlayerDropItemEvent dropEvent = new PlayerDropItemEvent(targetPlayer, i);
                            plugin.getServer().getPluginManager().callEvent(dropEvent);
                        }
                        catch (Exception ex) {}
                    }
                }
                targetPlayer.getInventory().clear();
                // Armor slots are also cleared one by one and through the equipment, then
                // updateInventory sends the emptied inventory to the client.
                targetPlayer.getInventory().setArmorContents(null);
                targetPlayer.getInventory().setHelmet(null);
                targetPlayer.getInventory().setChestplate(null);
                targetPlayer.getInventory().setLeggings(null);
                targetPlayer.getInventory().setBoots(null);
                targetPlayer.getEquipment().clear();
                targetPlayer.updateInventory();
            }
            // If the target cannot run the stored command, they are teleported to the island
            // world's spawn instead.
            if (isZero(targetPlayer.performCommand(CmdKick.stringTable[CmdKick.intTable[5]]) ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
                targetPlayer.teleport(ASkyBlock.getIslandWorld().getSpawnLocation());
            }
        }
        else {
            // An offline target gets the kick message stored under their UUID instead of sent.
            plugin.getMessages().setMessage(target.getUniqueId(), Locale.GOT_KICKED.getMessage(new Object[] { player.getName() }));
        }
        plugin.getWarpSignsListener().removeWarp(target.getUniqueId());
        Locale.KICK_SUCCESS.send(player, new Object[] { target.getName() });
        // Counts the team as it stands once the target is left out of it; with fewer than two
        // people left, the leader is removed as well. If that removal fails, the method returns
        // before saving the target.
        final List<UUID> members = plugin.getPlayers().getMembers(island.getOwner());
        members.remove(target.getUniqueId());
        if (isLessThan(members.size(), CmdKick.intTable[0])) {
            if (isZero(IslandUtils.removePlayerFromTeam(player.getUniqueId(), island.getOwner(), CmdKick.intTable[1] != 0) ? CmdKick.intTable[2] : CmdKick.intTable[1])) {
                return;
            }
        }
        plugin.getPlayers().save(target.getUniqueId());
    }

    @Override
    public int getMinArgs() {
        // Minimum and maximum are both two, so the command accepts exactly two arguments.
        return CmdKick.intTable[0];
    }

    @Override
    public int getMaxArgs() {
        return CmdKick.intTable[0];
    }

    @Override
    public String getUsage() {
        return CmdKick.stringTable[CmdKick.intTable[3]];
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }

    // Constants computed at runtime: 2, 0, 1, 3, 4, 5, 6, 8
    private static void initIntTable() {
        (CmdKick.intTable = new int[8])[1] = ((0x69 ^ 0x7f) & ~(0x37 ^ 0x21));
        // A string's length gives one here, two and three on the next lines.
        CmdKick.intTable[2] = " ".length();
        CmdKick.intTable[0] = "  ".length();
        CmdKick.intTable[3] = "   ".length();
        CmdKick.intTable[4] = (0x26 ^ 3 ^ (4 ^ 0x25));
        CmdKick.intTable[5] = (0xAA ^ 0xAF);
        CmdKick.intTable[6] = (0x17 ^ 0x11);
        // Entry 7 is the DES key length in bytes and entry 6 the string-table size.
        CmdKick.intTable[7] = (0x9f ^ 0x97);
    }

    /**
     * Hashes the key, cuts the digest to intTable[7] bytes for a DES key, and decrypts the
     * Base64-decoded message; mode intTable[0] is two, Cipher.DECRYPT_MODE. Any failure prints the
     * stack trace and yields null.
     */
    private static String decryptDes(String message0, final String key) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("");
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes("UTF-8")), CmdKick.intTable[7]), "DES");
            final Cipher des = Cipher.getInstance("DES");
            des.init(CmdKick.intTable[0], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(message0.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        // Six slots, filled at indexes 0 through 5 by the lines below.
        final String[] stringTable = new String[CmdKick.intTable[6]];
        stringTable[CmdKick.intTable[1]] = decryptBlowfish("", "");
        stringTable[CmdKick.intTable[2]] = decodeXor("", "");
        stringTable[CmdKick.intTable[0]] = decryptDes("", "");
        stringTable[CmdKick.intTable[3]] = decryptDes("", "");
        stringTable[CmdKick.intTable[4]] = decodeXor("", "");
        stringTable[CmdKick.intTable[5]] = decodeXor("", "");
        CmdKick.stringTable = stringTable;
    }

    static {
        // initIntTable must run before initStringTable, since the table size, the slot indexes and
        // the cipher mode and key length all read intTable.
        initIntTable();
        initStringTable();
    }

    private static String decryptBlowfish(String message0, final String key) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("");
            // Unlike decryptDes, the whole digest is used as the Blowfish key with no truncation.
            final SecretKeySpec keySpec = new SecretKeySpec(digest.digest(key.getBytes("UTF-8")), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(CmdKick.intTable[0], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message0.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text, then XORs each character with the repeating passphrase
    private static String decodeXor(String text, final String passphrase) {
        try {
            // On an encoding failure the trace is printed and the text is left undecoded.
            text = new String(Base64.getDecoder().decode(text.getBytes("UTF-8")), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final StringBuilder result = new StringBuilder();
        final char[] secret = passphrase.toCharArray();
        int index = CmdKick.intTable[1];
        final char[] original = text.toCharArray();
        for (int length = original.length, i = CmdKick.intTable[1]; isLessThan(i, length); ++i) {
            final char character = original[i];
            // index wraps with modulo, so with a three-character passphrase the fourth character
            // is XORed with the passphrase's first character again.
            result.append((char)(character ^ secret[index % secret.length]));
            ++index;
        }
        return result.toString();
    }
}
