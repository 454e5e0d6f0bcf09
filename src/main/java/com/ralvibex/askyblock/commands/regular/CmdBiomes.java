/*
 * Opens the biome selection inventory for the sender after three checks, run in order. The sender
 * must have an island, must own it, and that island's stored location must not be in a Nether
 * world. The first check that fails sends its message and ends the command. The text getters and
 * argument bounds read static tables filled at class load: constants first, then strings decrypted
 * with DES or Blowfish.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.commands.ICommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class CmdBiomes implements ICommand {
    private static int[] constants;
    private static String[] strings;

    static {
        // Order matters because initStrings sizes its array and picks its slots through constants.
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
        // The cast assumes a Player sender. Other senders make it throw ClassCastException.
        final Player p = (Player) sender;

        Island island = plugin.getGrid().getIsland(p.getUniqueId());

        if (isNull(island)) {
            Locale.INVALID_ISLAND.send(p, new Object[constants[0]]);
            return;
        }

        // The equals result is mapped to 1 or 0. isZero is true when the sender has an island but
        // is not its owner, which sends MUST_BE_LEADER.
        if (isZero(island.getOwner().equals(p.getUniqueId()) ? 1 : 0)) {
            Locale.MUST_BE_LEADER.send(p, new Object[constants[0]]);
            return;
        }

        // The environment comes from the world of the island location stored for the sender, not
        // from where the player is standing.
        if (isNonZero(plugin.getPlayers().getIslandLocation(p.getUniqueId()).getWorld().getEnvironment().equals(World.Environment.NETHER) ? 1 : 0)) {
            Locale.CANNOT_BE_DONE_IN_NETHER.send(p, new Object[constants[0]]);
            return;
        }

        // A null panel opens nothing and sends no message.
        Inventory inv = plugin.getBiomes().getBiomePanel(p);
        if (isNotNull(inv))
            p.openInventory(inv);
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
        // Both bounds return constants[1], which is 1.
        return constants[1];
    }

    @Override
    public int getMinArgs() {
        return constants[1];
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotNull(Object n) {
        return n != null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = (0xf7 ^ 0xbc) & ~(0xd7 ^ 0x9c);
        // These three are string lengths, so they are 1, 2 and 3.
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xa ^ 0xe;
        constants[5] = 3 ^ 0xb;
    }

    private static void initStrings() {
        // Each decrypt result, or null on failure, goes into the slot named by its constants
        // index.
        strings = new String[constants[4]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decryptBlowfish("", "");
        strings[constants[3]] = decryptDes("", "");
    }

    private static String decryptDes(final String data, final String key) {
        try {
            // The key is the digest of the UTF-8 key text, resized by Arrays.copyOf to
            // constants[5] bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(new String()).digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(final String data, final String key) {
        try {
            // The full digest becomes the Blowfish key, with no resizing.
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
