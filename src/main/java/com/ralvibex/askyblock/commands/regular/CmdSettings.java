/*
 * Opens the island guard settings panel for the sending player. perform builds a fresh inventory
 * through plugin.getSettingsPanel().islandGuardPanel(player) and opens it, with no island check
 * and no use of args. The static block fills intConstants before stringConstants, which the alias,
 * permission, usage and description getters read. Both argument bounds return intConstants[1],
 * which is 1.
 */
package com.ralvibex.askyblock.commands.regular;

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

public class CmdSettings implements ICommand {
    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        // The string slots, the string array size and the DES key length all come from
        // intConstants, so it must be initialized first.
        initIntConstants();
        initStringConstants();
    }

    @Override
    public String getUsage() {
        return stringConstants[intConstants[2]];
    }

    @Override
    public String getPermission() {
        return stringConstants[intConstants[1]];
    }

    /**
     * Builds a DES key from the first intConstants[5] bytes of the digest of s2 and decrypts the
     * Base64-decoded s as UTF-8. Any exception prints the trace and leaves null in the slot.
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

    @Override
    public int getMaxArgs() {
        return intConstants[1];
    }

    @Override
    public List<String> getAliases() {
        return Collections.singletonList(stringConstants[intConstants[0]]);
    }

    /**
     * Uses the full digest of s2 as the Blowfish key, where desDecrypt shortens it. Failures print
     * the trace and yield null.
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

    @Override
    public int getMinArgs() {
        return intConstants[1];
    }

    @Override
    public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
        // Any sender that is not a Player fails this cast with ClassCastException.
        final Player player = (Player)sender;
        // A new panel is requested for this player on every call, and nothing here checks first
        // whether the player has an island.
        player.openInventory(plugin.getSettingsPanel().islandGuardPanel(player));
    }

    @Override
    public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
    }

    @Override
    public String getDescription() {
        return stringConstants[intConstants[3]];
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[4]];
        stringConstants[intConstants[0]] = desDecrypt("", "");
        stringConstants[intConstants[1]] = desDecrypt("", "");
        stringConstants[intConstants[2]] = desDecrypt("",
                "syppc");
        stringConstants[intConstants[3]] = blowfishDecrypt("",
                "");
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = (0x18 ^ 0x4e) & ~(0x5d ^ 0xb);
        // Entries 1 to 3 are the lengths of one-, two- and three-space strings, so they hold 1, 2
        // and 3. Entry 2 also serves as Cipher.DECRYPT_MODE.
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x5d ^ 0x6b ^ (0xad ^ 0x9f);
        intConstants[5] = 3 ^ 0xb;
    }
}
