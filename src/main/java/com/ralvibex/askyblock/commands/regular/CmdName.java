/*
 * Implements the island rename command. perform checks through the grid that the player has an
 * island, then checks the length of the second argument against Settings.minNameLength and
 * Settings.maxNameLength, converts its '&' colour codes and stores the result as the island name.
 * The static block fills intConstants before stringConstants, because every string slot, the
 * string array size and the DES key length are read from the int table. The alias, permission,
 * usage and description getters only read those slots.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdName implements ICommand {
    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        // The order matters: initStringConstants indexes intConstants, so calling it first would
        // throw NullPointerException during class initialization.
        initIntConstants();
        initStringConstants();
    }

    @Override
    public String getPermission() {
        return stringConstants[intConstants[1]];
    }

    @Override
    public List<String> getAliases() {
        return Collections.singletonList(stringConstants[intConstants[0]]);
    }

    /**
     * This is a strict comparison, so a name exactly maxNameLength characters long passes the
     * check in perform.
     */
    private static boolean isGreaterThan(final int n, final int n2) {
        return n > n2;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[5]];
        stringConstants[intConstants[0]] = xorDecode(
                "", "");
        stringConstants[intConstants[1]] = xorDecode("",
                "");
        stringConstants[intConstants[2]] = desDecrypt("",
                "papuN");
        stringConstants[intConstants[3]] = xorDecode("",
                "");
    }

    @Override
    public int getMinArgs() {
        // intConstants[2] is the length of a two-space string, which is 2, and getMaxArgs returns
        // the same value, so exactly two arguments are expected.
        return intConstants[2];
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // perform expects a Player, and any other CommandSender fails this cast with
        // ClassCastException.
        final Player player = (Player)sender;
        if (isNull(plugin.getGrid().getIsland(player.getUniqueId()))) {
            Locale.INVALID_ISLAND.send(player, new Object[intConstants[0]]);
            return;
        }

        // The name is args[1], because intConstants[1] is 1. Its length is counted before colour
        // translation, so '&' codes count toward both limits. For example, with minNameLength 3,
        // "ab" is rejected and the minimum is sent in the message.
        if (isLessThan(args[intConstants[1]].length(), Settings.minNameLength)) {
            Locale.NAME_TOO_SHORT.send(sender, new Object[] {Settings.minNameLength});
            return;
        }

        if (isGreaterThan(args[intConstants[1]].length(), Settings.maxNameLength)) {
            Locale.NAME_TOO_LONG.send(sender, new Object[] {Settings.maxNameLength});
            return;
        }

        // Translate '&' color codes in the new island name
        final String name = ChatColor.translateAlternateColorCodes((char)intConstants[4], args[intConstants[1]]);
        // The colour-translated name is what gets stored, while the success message below echoes
        // the raw argument.
        plugin.getGrid().setIslandName(player.getUniqueId(), name);
        Locale.NAME_CHANGE_SUCCESS.send(sender, new Object[] {args[intConstants[1]]});
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }

    @Override
    public int getMaxArgs() {
        return intConstants[2];
    }

    /**
     * Reads s as Base64 text, then XORs each char with the char of s2 at position n modulo the
     * length of s2, so the key repeats over the input. If the UTF-8 step throws, the stack trace
     * is printed and s stays undecoded.
     */
    private static String xorDecode(String s, final String s2) {
        try {
            s = new String(Base64.getDecoder().decode(s.getBytes("UTF-8")), "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = intConstants[0];
        for (char c : s.toCharArray()) {
            c ^= charArray[n % charArray.length];
            n++;
            sb.append(c);
            "".length();
            if ("   ".length() != "   ".length()) {
                return null;
            }
        }
        return sb.toString();
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    @Override
    public String getDescription() {
        return stringConstants[intConstants[3]];
    }

    @Override
    public String getUsage() {
        return stringConstants[intConstants[2]];
    }

    /**
     * Entries 1 to 3 are the lengths of one-, two- and three-space strings, so they hold 1, 2 and
     * 3.
     */
    private static void initIntConstants() {
        intConstants = new int[7];
        intConstants[0] = (0x89 ^ 0x97 ^ (0x3b ^ 0x3f)) & (0xb0 ^ 0xc2 ^ (0x3a ^ 0x52) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x6f ^ 0x74 ^ (0x66 ^ 0x5b);
        intConstants[5] = 0x86 ^ 0x82;
        intConstants[6] = 0x92 ^ 0x9a;
    }

    /**
     * Hashes s2 with MessageDigest and copies the digest to intConstants[6] bytes to form the DES
     * key. It then decrypts the Base64-decoded s as UTF-8 text, and any exception prints a stack
     * trace and returns null for that slot.
     */
    private static String desDecrypt(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(s2.getBytes("UTF-8")), intConstants[6]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
