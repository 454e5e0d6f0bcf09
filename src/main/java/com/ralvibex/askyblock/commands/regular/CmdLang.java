/*
 * Handles a player command that picks a message locale. With no usable numeric argument it lists
 * the plugin's available locales by index. With an index in range it finds the locale that carries
 * that index, stores its name as the player's locale in the plugin's player data, and sends the
 * change-locale message. The aliases, description, permission, usage and list separators all come
 * from a static string table. That table is filled once at class load by decrypting or decoding
 * entries, and its slot numbers and the argument bounds come from a static integer table.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASLocale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.commands.ICommand;
import com.ralvibex.askyblock.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdLang implements ICommand {

    static {
        // This order is required because initStringConstants reads its array size and every slot
        // number from intConstants, so it would fail on a null array if it ran first.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Shared integer table that supplies every stringConstants slot, the argument bounds and the
     * cipher mode.
     */
    private static int[] intConstants;
    /**
     * Text table: an entry is null when its decryption threw, and the getters then return that
     * null.
     */
    private static String[] stringConstants;

    // Index table used by the rest of the class; holds the values 0..8
    private static void initIntConstants() {
        intConstants = new int[9];
        intConstants[0] = (0x8A ^ 0xBB) & ~(0x11 ^ 0x20);
        intConstants[1] = "   ".length() & ~"  ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x30 ^ 0x6d ^ (0xd6 ^ 0x8f);
        intConstants[5] = 17 + 60 - -34 + 33 ^ 64 + 70 - 72 + 87;
        intConstants[6] = 0xc0 ^ 0xc6;
        intConstants[7] = 0xb ^ 0x4a ^ (0x7a ^ 0x3c);
        intConstants[8] = 0x44 ^ 0x4c;
    }
    private static void initStringConstants() {
        // The last integer slot sets this table's length, and decryptDes also uses it as the
        // number of digest bytes to keep.
        stringConstants = new String[intConstants[8]];
        // Both cipher helpers catch every exception and return null, so a failing entry leaves its
        // slot null instead of stopping class loading.
        stringConstants[intConstants[0]] = decryptBlowfish("", "");
        stringConstants[intConstants[1]] = decryptDes("", "");
        stringConstants[intConstants[2]] = decryptDes("", "");
        stringConstants[intConstants[3]] = decryptBlowfish("", "");
        stringConstants[intConstants[4]] = decryptBlowfish("", "");
        stringConstants[intConstants[5]] = decodeBase64Xor("", "");
        stringConstants[intConstants[6]] = decryptDes("", "");
        stringConstants[intConstants[7]] = decryptBlowfish("", "");
    }

    @Override
    public List<String> getAliases() {
        return Collections.singletonList(stringConstants[intConstants[0]]);
    }

    @Override
    public String getDescription() {
        return stringConstants[intConstants[3]];
    }

    @Override
    public String getPermission() {
        return stringConstants[intConstants[1]];
    }

    @Override
    public String getUsage() {
        return stringConstants[intConstants[2]];
    }

    /**
     * The argument bounds reuse slots that also serve as table indices.
     */
    @Override
    public int getMinArgs() {
        return intConstants[1];
    }

    @Override
    public int getMaxArgs() {
        return intConstants[2];
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // Precondition: the sender must be a Player, because this cast is unchecked.
        final Player player = (Player)sender;
        // When args has only as many entries as getMinArgs reports, there is no index argument to
        // read, so the list is shown instead.
        if (isEqual(args.length, intConstants[1])) {
            this.displayLocales(player);
            return;
        }
        // NumberUtils.isDigits is false for signs, decimals and an empty string, so only plain
        // digit strings get past this check.
        if (isZero(NumberUtils.isDigits(args[intConstants[1]]) ? 1 : 0)) {
            this.displayLocales(player);
            return;
        }
        // toInt falls back to its default of zero when a digit string is too large for an int.
        final int index = NumberUtils.toInt(args[intConstants[1]]);
        // This is only a range check: an index in range still needs a locale whose getIndex
        // matches, which the scan below looks for.
        if (isGreaterOrEqual(index, intConstants[1]) && !isGreaterThan(index, plugin.getAvailableLocales().size())) {
            // A linear scan stops at the first locale with that index, and if none matches the
            // loop ends and the list is shown.
            final Iterator<ASLocale> iterator = plugin.getAvailableLocales().values().iterator();
            while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                final ASLocale locale = iterator.next();
                if (isEqual(locale.getIndex(), index)) {
                    // The locale name is stored against the player's UUID, then confirmed with an
                    // argument array sized from the first integer slot.
                    plugin.getPlayers().setLocale(player.getUniqueId(), locale.getLocaleName());
                    Locale.CHANGE_LOCALE.send(player, new Object[intConstants[0]]);
                    return;
                }
                "".length();
                if ((0x35 ^ 0x31) == " ".length()) {
                    throw null;
                }
            }
        }
        // Out-of-range and unmatched indices both reach this line, so every bad index ends in the
        // listing.
        this.displayLocales(player);
    }

    private void displayLocales(final Player player) {
        // Keying by locale index sorts the listing in ascending order, and when two locales share
        // an index the one iterated later replaces the earlier.
        final TreeMap<Integer, String> list = new TreeMap<Integer, String>();
        // The plugin instance is looked up through Bukkit's plugin-class lookup because this
        // method receives only the player.
        final ASkyBlock plugin = ASkyBlock.getPlugin(ASkyBlock.class);
        final Iterator<ASLocale> localeIterator = plugin.getAvailableLocales().values().iterator();
        while (isNonZero(localeIterator.hasNext() ? 1 : 0)) {
            final ASLocale locale = localeIterator.next();
            // Any locale whose name equals a fixed table entry, ignoring case, is left out of the
            // listing.
            if (isZero(locale.getLocaleName().equalsIgnoreCase(stringConstants[intConstants[4]]) ? 1 : 0)) {
                list.put(locale.getIndex(), locale.getLanguageName() + stringConstants[intConstants[5]]
                        + locale.getCountryName() + stringConstants[intConstants[6]]);
            }
            "".length();
            if (((85 + 65 - 61 + 48 ^ 32 + 39 - 23 + 124) & (0x5b ^ 0x39 ^ (0x65 ^ 0x22) ^ -" ".length()))
                    == "  ".length()) {
                throw null;
            }
        }
        final Iterator<Map.Entry<Integer, String>> iterator = list.entrySet().iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final Map.Entry<Integer, String> entry = iterator.next();
            // Each line is the index, a separator, then the names, so the number shown is what the
            // player types as the argument.
            Util.sendMessage(player, entry.getKey() + stringConstants[intConstants[7]] + entry.getValue());
            "".length();
            if (" ".length() != " ".length()) {
                throw null;
            }
        }
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }
    
    /**
     * These small comparison wrappers stand in for inline operators, and the isZero and isNonZero
     * calls receive booleans converted to 1 or 0.
     */
    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static boolean isGreaterThan(final int n, final int n2) {
        return n > n2;
    }
    
    // Base64-decodes the text, then XORs it with the repeating key
    private static String decodeBase64Xor(String text, final String key) {
        decode: {
            try {
                // Every Java platform must support UTF-8, so this catch should not fire, but if it
                // did the XOR would run on the undecoded text.
                text = new String(Base64.getDecoder().decode(text.getBytes("UTF-8")), "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break decode;
            }
            "".length();
            if ("   ".length() < "  ".length()) {
                throw null;
            }
        }
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        final char[] textChars = text.toCharArray();
        final int length = textChars.length;
        int i = intConstants[0];
        while (isLessThan(i, length)) {
            // The key repeats through the modulo: a 3-character key applies characters 0, 1, 2, 0,
            // 1 across 5 text characters, with keyIndex and i advancing together.
            sb.append((char)(textChars[i] ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
            "".length();
            if (-" ".length() == "  ".length()) {
                throw null;
            }
        }
        return sb.toString();
    }
    
    // Decrypts Base64 text with DES, keyed by the first 8 bytes of the digested password
    private static String decryptDes(String encoded, final String password) {
        try {
            // Arrays.copyOf trims or zero-pads the digest to the length in the last integer slot
            // before it becomes the DES key.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes("UTF-8")), intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // The cipher mode is read from the integer table and passed as Cipher's opmode.
            cipher.init(intConstants[2], key);
            encoded = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            encoded = null;
        }
        return encoded;
    }
    
    // Decrypts Base64 text with Blowfish, keyed by the digested password
    private static String decryptBlowfish(String encoded, final String password) {
        try {
            // The whole digest is used as the Blowfish key, so the key length equals the digest
            // length.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes("UTF-8")), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], key);
            encoded = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            encoded = null;
        }
        return encoded;
    }
}
