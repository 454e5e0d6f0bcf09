/*
 * Opens the island upgrades inventory for a player who has an island and otherwise sends the
 * invalid-island message. The static block fills an index table first and then a string table,
 * because every string helper reads its indices, cipher mode and key length from the index table.
 * Each string comes from one of three decoders: Blowfish or DES decryption of Base64 text with a
 * key digested from a passphrase, or Base64 followed by repeating-key XOR. The decryption helpers
 * print the stack trace and return null on any exception, so the permission, usage, description
 * and alias getters can return null entries.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdUpgrade implements ICommand {
    // @formatter:off
    private static String[] upgradeStrings;
    /**
     * Small constants used as string-table indices, as the cipher mode (2) and as the DES key
     * length (8).
     */
    private static int[] upgradeInts;

    static {
        // Must run before initUpgradeStrings, which sizes and indexes the string table through
        // upgradeInts.
        initUpgradeInts();
        initUpgradeStrings();
    }

    private static void initUpgradeInts() {
        upgradeInts = new int[7];
        upgradeInts[0] = 2;
        upgradeInts[1] = 0;
        // Evaluates to 1.
        upgradeInts[2] = (1 | 0 << 1) & '\uffff';
        // Evaluates to 3 (1 | 2).
        upgradeInts[3] = (1 | 1 << 1 | 0 << 2 | 0 << 3) & '\uffff';
        upgradeInts[4] = 4;
        upgradeInts[5] = 5;
        upgradeInts[6] = 8;
    }

    private static void initUpgradeStrings() {
        // Five slots (upgradeInts[5]); the five assignments below fill indices 0 to 4 once each.
        upgradeStrings = new String[upgradeInts[5]];
        upgradeStrings[upgradeInts[1]] = /* 0 */decryptDes("", "");

        upgradeStrings[upgradeInts[2]] = /* 1 */decryptBlowfish("","");;

        upgradeStrings[upgradeInts[0]] = /* 2 */decodeXor("", "");

        upgradeStrings[upgradeInts[3]] = /* 3 */decodeXor("", "");

        upgradeStrings[upgradeInts[4]] = /* 4 */decryptBlowfish("", "");
    }

    private static String decryptBlowfish(String str, String key) {
        try {
            // The full digest of the passphrase becomes the Blowfish key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(upgradeInts[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes("UTF-8"))), "UTF-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDes(String str, String key) {
        try {
            // DES needs an 8-byte key, so the digest is cut to its first upgradeInts[6] = 8 bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), upgradeInts[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(upgradeInts[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes("UTF-8"))), "UTF-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Output character i is input character i XOR key character (i mod key length); with a
     * 3-character key, character 4 uses key character 1.
     */
    private static String decodeXor(String str, String key) {
        try {
            // If UTF-8 were unsupported, str would keep its Base64 text and be XORed as is.
            str = new String(Base64.getDecoder().decode(str.getBytes("UTF-8")), "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int ix = upgradeInts[1];
        for(char c : str.toCharArray()) {
            sb.append((char)(c ^ keyChars[ix % keyChars.length]));
            ix++;
        }

        return sb.toString();
    }

    // @formatter:on

    @Override
    public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {

        // Assumes the sender is a player.
        Player player = (Player) sender;

        // The island is looked up by the player's UUID, and null means the player has none.
        if (isNull(plugin.getGrid().getIsland(player.getUniqueId()))) {
            // Sends the message with an empty argument array (length upgradeInts[1] = 0).
            Locale.INVALID_ISLAND.send(player, new Object[upgradeInts[1]]);
            return;
        }

        // The upgrades module builds the inventory for this player.
        player.openInventory(plugin.getSuperiorSkyblock().getUpgrades().getUpgradeGUI(player));
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    @Override
    public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
        // Nothing to complete
    }

    @Override
    public String getPermission() {
        // Permission node is string slot 2.
        return upgradeStrings[upgradeInts[0]];
    }

    @Override
    public String getUsage() {
        // Usage text is slot 3.
        return upgradeStrings[upgradeInts[3]];
    }

    @Override
    public String getDescription() {
        // Description is slot 4.
        return upgradeStrings[upgradeInts[4]];
    }

    @Override
    public List<String> getAliases() {
        // The two aliases are slots 0 and 1.
        return Arrays.asList(upgradeStrings[upgradeInts[1]], upgradeStrings[upgradeInts[2]]);
    }

    @Override
    public int getMinArgs() {
        // Minimum and maximum are both upgradeInts[2], which is 1, so the argument count is fixed
        // at one.
        return upgradeInts[2];
    }

    @Override
    public int getMaxArgs() {
        return upgradeInts[2];
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

}
