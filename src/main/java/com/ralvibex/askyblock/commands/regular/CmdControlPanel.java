/*
 * Opens or toggles a player's control panel. With one argument, perform opens the inventory
 * registered under the default panel name. With two, the second argument is compared
 * case-insensitively with two decoded keywords to set the player's control-panel flag on or off
 * and confirm it, and any other value gets the usage message. The texts are decoded once at class
 * load by three helpers using XOR, DES and Blowfish.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.commands.ICommand;
import com.ralvibex.askyblock.panels.ControlPanel;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdControlPanel implements ICommand {

    // Encoded text table, decoded once when the class loads
    private static String[] strings;

    static {
        // Slots 0 and 1 are the aliases, 2 the permission, 3 the usage and 4 the description,
        // while slots 5 and 6 are the on and off keywords matched in perform.
        strings = new String[7];
        strings[0] = decryptXor("", "");
        strings[1] = decryptBlowfish("", "");
        strings[2] = decryptBlowfish("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptBlowfish("", "");
        strings[6] = decryptXor("", "");
    }

    @Override
    public List<String> getAliases() {
        return Arrays.asList(strings[0], strings[1]);
    }

    @Override
    public String getPermission() {
        return strings[2];
    }

    @Override
    public String getDescription() {
        return strings[4];
    }

    @Override
    public int getMinArgs() {
        return 1;
    }

    @Override
    public int getMaxArgs() {
        // perform reads args[1] as the only option, so a count of 1 opens the panel and a count of
        // 2 toggles it.
        return 2;
    }

    @Override
    public String getUsage() {
        return strings[3];
    }

    @Override
    public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {

    }

    @Override
    public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {
        Player p = (Player) sender;

        if (args.length == 1) {
            // Looks up the ControlPanel.controlPanel map by the default panel name and opens
            // whatever inventory is stored there.
            p.openInventory(ControlPanel.controlPanel.get(ControlPanel.getDefaultPanelName()));
        } else {
            if (args[1].equalsIgnoreCase(strings[5])) {
                plugin.getPlayers().setControlPanel(p.getUniqueId(), true);
            } else if (args[1].equalsIgnoreCase(strings[6])) {
                plugin.getPlayers().setControlPanel(p.getUniqueId(), false);
            } else {
                Locale.COMMAND_USAGE.send(p, getUsage());
                // Returning here skips the toggle message, so an unrecognised option changes
                // nothing.
                return;
            }

            // The option is echoed lowercased, so a keyword typed in capitals is shown in
            // lowercase.
            Locale.CONTROL_PANEL_TOGGLE.send(p, args[1].toLowerCase());
        }
    }

    /**
     * Uses the first 8 bytes of the key digest as the DES key. Any failure prints the trace and
     * yields null.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes("UTF-8")), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String data, String key) {
        try {
            // If the charset is rejected, the data stays undecoded and the XOR runs on the raw
            // input.
            data = new String(Base64.getDecoder().decode(data.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return builder.toString();
    }

    /**
     * Unlike the DES helper, this one uses the whole key digest as the Blowfish key without
     * truncating it. Failures print the trace and return null.
     */
    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes("UTF-8")), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
