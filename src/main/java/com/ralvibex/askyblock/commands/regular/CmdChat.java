/*
 * Toggles team chat for the sender. If team chat is disabled in Settings, it replies as if the
 * command were unknown. If the sender has no island, it reports that. Otherwise it flips the
 * sender's state in the chat listener and sends the matching message. The aliases, permission,
 * usage and description come from a static strings table filled at class load by XOR or Blowfish
 * decoding, indexed through a constants table that must be built first.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdChat implements ICommand {
    private static int[] constants;
    private static String[] strings;

    static {
        // Constants must exist first, since initStrings sizes its array and chooses its slots from
        // them.
        initConstants();
        initStrings();
    }

    @Override
    public String getPermission() {
        return strings[constants[0]];
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // The cast assumes a Player sender. Other senders make it throw ClassCastException.
        final Player p = (Player) sender;

        // A false teamChat maps to 0, so isZero means the feature is off. Replying with
        // UNKNOWN_COMMAND makes the command look as if it does not exist.
        if (isZero(Settings.teamChat ? 1 : 0)) {
            Locale.UNKNOWN_COMMAND.send(p, new Object[constants[1]]);
            return;
        }

        // Only the existence of an island is checked, not ownership, so any island member can
        // toggle.
        if (isNull(plugin.getGrid().getIsland(p.getUniqueId()))) {
            Locale.INVALID_CHAT_TEAM.send(p, new Object[constants[1]]);
            return;
        }

        // The current state decides the direction: if on, unSetPlayer turns it off; if off,
        // setPlayer turns it on. The message is sent before the state changes.
        if (isNonZero(plugin.getChatListener().isTeamChat(p.getUniqueId()) ? 1 : 0)) {
            Locale.CHAT_TEAM_OFF.send(p, new Object[constants[1]]);
            plugin.getChatListener().unSetPlayer(p.getUniqueId());
        } else {
            Locale.CHAT_TEAM_ON.send(p, new Object[constants[1]]);
            plugin.getChatListener().setPlayer(p.getUniqueId());
        }
    }

    @Override
    public List<String> getAliases() {
        // The array length is constants[0], which is 3. Each slot gets the strings entry at the
        // same index, where constants[2] and constants[3] are 1 and 2.
        String[] aliases = new String[constants[0]];
        aliases[constants[1]] = strings[constants[1]];
        aliases[constants[2]] = strings[constants[2]];
        aliases[constants[3]] = strings[constants[3]];
        return Arrays.asList(aliases);
    }

    @Override
    public String getDescription() {
        return strings[constants[5]];
    }

    @Override
    public String getUsage() {
        return strings[constants[4]];
    }

    @Override
    public int getMaxArgs() {
        // Both bounds return constants[2], which is 1 in this class.
        return constants[2];
    }

    @Override
    public int getMinArgs() {
        return constants[2];
    }

    private static boolean isLessThan(final int value, final int limit) {
        return value < limit;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initConstants() {
        constants = new int[7];
        // constants[0], [2] and [3] are string lengths of 3, 1 and 2. The other entries are fixed
        // XOR expressions.
        constants[0] = "   ".length();
        constants[1] = (0x71 ^ 0x5c) & ~(0x51 ^ 0x7c);
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = 0xd3 ^ 0x95 ^ (0xf ^ 0x4d);
        constants[5] = 0x57 ^ 0x52;
        constants[6] = 0xd5 ^ 0x86 ^ (0x58 ^ 0xd);
    }

    private static void initStrings() {
        // The array size comes from constants[6]. Each result, or null on failure, goes into the
        // slot named by its constants index.
        strings = new String[constants[6]];
        strings[constants[1]] = decryptBlowfish("", "");
        strings[constants[2]] = decryptXor("", "");
        strings[constants[3]] = decryptBlowfish("", "");
        strings[constants[0]] = decryptXor("", "");
        strings[constants[4]] = decryptXor("", "");
        strings[constants[5]] = decryptXor("", "");
    }

    // Base64-decodes the data, then XORs each character with the repeating key
    private static String decryptXor(String data, final String key) {
        try {
            data = new String(Base64.getDecoder().decode(data.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // The key index starts at constants[1], advances once per character and wraps by modulo,
        // so the key repeats across the data.
        int n = constants[1];
        final char[] dataChars = data.toCharArray();
        for (int length = dataChars.length, i = constants[1]; isLessThan(i, length); ++i) {
            final char c = dataChars[i];
            sb.append((char) (c ^ keyChars[n % keyChars.length]));
            ++n;
        }
        return sb.toString();
    }

    private static String decryptBlowfish(final String data, final String key) {
        try {
            // The whole digest of the UTF-8 key text is used as the Blowfish key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(new String()).digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // Here constants[3] is 2, the value of Cipher.DECRYPT_MODE, because in this class
            // constants[2] holds 1.
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Returns null instead of throwing, so the static initializer finishes and the
            // affected strings slot stays null.
            ex.printStackTrace();
            return null;
        }
    }
}
