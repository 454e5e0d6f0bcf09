/*
 * Implements the command that clears an island's name. perform checks through the grid that the
 * player has an island, passes null as the new name and sends NAME_RESET_SUCCESS. As in the other
 * commands, the static block builds intConstants before stringConstants, because the string slots
 * and the array size come from the int table. The getters read those slots. getMinArgs and
 * getMaxArgs both return intConstants[1], which is 1, so the command takes a single argument that
 * perform never reads.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.commands.ICommand;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdResetName implements ICommand {
    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        // initIntConstants must run first, because the string array size, each slot index, the DES
        // key length and the cipher mode all come from intConstants.
        initIntConstants();
        initStringConstants();
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = (0x72 ^ 0x76) & ~(0x96 ^ 0x92);
        // Entries 1 to 3 are the lengths of one-, two- and three-space strings, so they hold 1, 2
        // and 3.
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        // Java gives + and - higher precedence than ^, so this is the XOR of the two arithmetic
        // sums, not a left-to-right evaluation.
        intConstants[4] = 15 + 87 - 24 + 54 ^ 114 + 63 - 146 + 97;
        intConstants[5] = 0x27 ^ 0x2f ^ (0x14 ^ 0xb) & ~(0x39 ^ 0x26);
    }

    /**
     * The digest of s2 is cut or padded to intConstants[5] bytes to form the DES key. Decryption
     * runs in mode intConstants[2], which is 2 or Cipher.DECRYPT_MODE, and any failure prints the
     * trace and returns null.
     */
    private static String desDecrypt(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(s2.getBytes("UTF-8")), intConstants[5]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[4]];
        stringConstants[intConstants[0]] = blowfishDecrypt("", "");
        stringConstants[intConstants[1]] = blowfishDecrypt("",
                "");
        stringConstants[intConstants[2]] = blowfishDecrypt("",
                "");
        stringConstants[intConstants[3]] = desDecrypt("", "");
    }

    @Override
    public List<String> getAliases() {
        return Collections.singletonList(stringConstants[intConstants[0]]);
    }

    @Override
    public String getPermission() {
        return stringConstants[intConstants[1]];
    }

    @Override
    public int getMinArgs() {
        return intConstants[1];
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // This cast throws ClassCastException for any sender that is not a Player.
        final Player player = (Player)sender;
        if (isNull(plugin.getGrid().getIsland(player.getUniqueId()))) {
            Locale.INVALID_ISLAND.send(player, new Object[intConstants[0]]);
            return;
        }

        // The name is set to null rather than to an empty string. The success message is sent
        // right after, with no check of the result.
        plugin.getGrid().setIslandName(player.getUniqueId(), null);

        Locale.NAME_RESET_SUCCESS.send(sender, new Object[intConstants[0]]);
    }

    @Override
    public String getUsage() {
        return stringConstants[intConstants[2]];
    }

    /**
     * Unlike desDecrypt, this uses the whole digest of s2 as the Blowfish key without truncating
     * it, then decrypts the Base64 input in DECRYPT_MODE. Any failure returns null.
     */
    private static String blowfishDecrypt(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(s2.getBytes("UTF-8")), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes("UTF-8"))), "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }

    @Override
    public String getDescription() {
        return stringConstants[intConstants[3]];
    }

    @Override
    public int getMaxArgs() {
        return intConstants[1];
    }
}
