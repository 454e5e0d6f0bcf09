/*
 * Lists the players banned from the sender's island between header and footer messages, or shows
 * an empty-list line when nobody is banned. The permission, alias, usage and description come from
 * a static strings table. The static initializer fills that table at class load by decrypting
 * entries, using array indices from a constants table that is built first. The minimum and maximum
 * argument counts are the same constant, and tab completion adds nothing.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdBanList implements ICommand {
    /**
     * Table of indices and sizes that every other member reads. It must be filled before strings
     * is built.
     */
    private static int[] constants;
    private static String[] strings;

    static {
        // initConstants must run first because initStrings sizes its array with constants[4], and
        // the decrypt methods read constants for the key length and the cipher mode.
        initConstants();
        initStrings();
    }

    @Override
    public String getPermission() {
        return strings[constants[1]];
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // The cast assumes the sender is a Player. Any other sender, such as the console, makes it
        // throw ClassCastException.
        final Player p = (Player) sender;

        Island island = plugin.getGrid().getIsland(p.getUniqueId());

        // A null island means the sender has none, so the command reports INVALID_ISLAND and stops
        // before any ban data is read.
        if (isNull(island)) {
            Locale.INVALID_ISLAND.send(p, new Object[constants[0]]);
            return;
        }

        // The ban list is looked up by the sender's UUID in the players store, not through the
        // island object.
        List<UUID> banned = plugin.getPlayers().getBanList(p.getUniqueId());

        Locale.BAN_LIST_HEADER.send(p, new Object[constants[0]]);

        // The boolean is mapped to 1 or 0 and tested for non-zero, so the first branch runs
        // exactly when the list is empty.
        if (isNonZero(banned.isEmpty() ? 1 : 0)) {
            Locale.BAN_LIST_LINE_EMPTY.send(p, new Object[constants[0]]);
        } else {
            // Each banned UUID is resolved to a name through Bukkit's offline-player lookup and
            // sent as one line, in list order.
            for (UUID uuid : banned)
                Locale.BAN_LIST_LINE.send(p, Bukkit.getOfflinePlayer(uuid).getName());
        }

        Locale.BAN_LIST_FOOTER.send(p, new Object[constants[0]]);
    }

    @Override
    public List<String> getAliases() {
        return Collections.singletonList(strings[constants[0]]);
    }

    @Override
    public String getDescription() {
        return strings[constants[3]];
    }

    @Override
    public String getUsage() {
        return strings[constants[2]];
    }

    @Override
    public int getMaxArgs() {
        // Both bounds return constants[1], the length of a one-space string, which is 1.
        return constants[1];
    }

    @Override
    public int getMinArgs() {
        return constants[1];
    }

    private static boolean isLessThan(final int value, final int limit) {
        return value < limit;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = (0xfc ^ 0xb8) & ~(0xff ^ 0xbb);
        // constants[1] to [3] are the lengths of one-, two- and three-space strings, so they equal
        // 1, 2 and 3.
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x16 ^ 0x12;
        constants[5] = 0xb8 ^ 0x83 ^ (0xb7 ^ 0x84);
    }

    private static void initStrings() {
        // Each slot is named by a constants index. A failed decrypt leaves null in its slot, and
        // the getters then return that null.
        strings = new String[constants[4]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decryptXor("", "");
        strings[constants[3]] = decryptBlowfish("", "");
    }

    private static String decryptDes(final String data, final String key) {
        try {
            // The DES key is the digest of the UTF-8 key text, cut or zero-padded by Arrays.copyOf
            // to constants[5] bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(new String()).digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE. The data is Base64-decoded
            // before decryption, and the result is read as UTF-8.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // On any exception the stack trace is printed and null is returned instead of thrown,
            // so class loading still completes.
            ex.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data, then XORs each character with the repeating key
    private static String decryptXor(String data, final String key) {
        try {
            data = new String(Base64.getDecoder().decode(data.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // If UTF-8 were unsupported, data would keep its undecoded text and the XOR would run
            // on that.
            ex.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // n indexes the key and advances once per data character, wrapping by modulo so a short
        // key repeats across longer data.
        int n = constants[0];
        final char[] dataChars = data.toCharArray();
        for (int length = dataChars.length, i = constants[0]; isLessThan(i, length); ++i) {
            final char c = dataChars[i];
            sb.append((char) (c ^ keyChars[n % keyChars.length]));
            ++n;
        }
        return sb.toString();
    }

    private static String decryptBlowfish(final String data, final String key) {
        try {
            // Unlike the DES path, the whole digest is used as the key without trimming. Blowfish
            // accepts this because its key length is variable.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(new String()).digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
