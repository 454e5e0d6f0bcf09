/*
 * Confirms a pending island reset. perform checks and clears the player's flag in
 * ResetWaitTime.confirm and reports the resets left. It then chooses a schematic, creates the new
 * island and resets the player against the island they had before. With no schematics it uses a
 * named one, and with exactly one it uses that. With several it either opens the selection panel
 * and leaves creation to it, or picks randomly or first from a second query, falling back to
 * another named schematic. Command texts come from a table that the two private helpers decode
 * when the class loads.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.ResetWaitTime;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.ICommand;
import com.ralvibex.askyblock.handlers.SchematicsHandler;
import com.ralvibex.askyblock.schematics.ISchematic;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdConfirm implements ICommand {

    // Encoded text table, decoded once when the class loads
    private static String[] strings;

    private ASkyBlock plugin = ASkyBlock.getPlugin(ASkyBlock.class);
    /**
     * Used only to pick a random schematic index when Settings.chooseIslandRandomly is set.
     */
    private Random random;

    static {
        // Slots 0 to 3 hold the alias, permission, usage and description, and slots 4 and 5 hold
        // the schematic names used by the two fallback branches of perform.
        strings = new String[6];
        strings[0] = decryptDes("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptXor("", "");
        strings[5] = decryptDes("", "");
    }

    public CmdConfirm() {
        random = new Random();
    }

    @Override
    public List<String> getAliases() {
        return Collections.singletonList(strings[0]);
    }

    @Override
    public String getPermission() {
        return strings[1];
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    @Override
    public int getMinArgs() {
        return 1;
    }

    @Override
    public int getMaxArgs() {
        return 1;
    }

    @Override
    public String getUsage() {
        return strings[2];
    }

    @Override
    public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {

    }

    @Override
    public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {

        // The sender must be a Player, because the cast fails for any other sender.
        Player p = (Player) sender;

        // Only continue if this player has a pending confirmation.
        if (!ResetWaitTime.confirm.containsKey(p.getUniqueId()) || !ResetWaitTime.confirm.get(p.getUniqueId())) {
            Locale.COMMAND_USAGE.send(p, getUsage());
            return;
        }

        // Reset confirmation immediately.
        ResetWaitTime.confirm.remove(p.getUniqueId());
        // The entry is removed before any island work, so a repeated confirm falls into the usage
        // branch above instead of starting a second reset.
        Locale.RESET_WAIT_UNTIL_DONE.send(p);

        // Tell the player how many resets are left.
        int resetsLeft = plugin.getPlayers().getResetsLeft(p.getUniqueId());
        // Zero or a negative count only changes the message, and the reset below still goes ahead.
        if (resetsLeft <= 0) {
            Locale.NO_RESETS_LEFT.send(p);
        } else {
            Locale.RESETS_LEFT.send(p, resetsLeft);
        }

        SchematicsHandler schematics = plugin.getSuperiorSkyblock().getSchematics();

        // Depending on config, display schematics, random island generation, or just create a new island
        List<ISchematic> schematicList = schematics.getSchematics(p, false);
        // The current island is read before newIsland runs, so resetPlayer receives the player's
        // previous island rather than the new one.
        Island oldIsland = plugin.getGrid().getIsland(p.getUniqueId());

        // If there is no schematic then generate island normally
        if (schematicList.isEmpty()) {
            IslandUtils.newIsland(p, schematics.getSchematic(strings[4]));
            IslandUtils.resetPlayer(p, oldIsland);
            return;
        }

        // Only one schematic, so it can be used straight away
        if (schematicList.size() == 1) {
            IslandUtils.newIsland(p, schematicList.get(0));
            IslandUtils.resetPlayer(p, oldIsland);
            return;
        }

        // Show schematic panel
        if (Settings.useSchematicPanel) {
            // Both sets are marked and resetPlayer is not called here, so the island is created
            // only once the player chooses in the opened panel.
            IslandUtils.pendingNewIslandSelection.add(p.getUniqueId());
            IslandUtils.resettingIsland.add(p.getUniqueId());
            p.openInventory(plugin.getSchematicsPanel().getPanel(p));
            return;
        }

        schematicList = schematics.getSchematics(p, true);
        if(!schematicList.isEmpty()) {
            // Pick a random schematic if configured to
            if (Settings.chooseIslandRandomly) {
                // nextInt(size) returns 0 to size-1, so with 3 schematics the index is 0, 1 or 2.
                IslandUtils.newIsland(p, schematicList.get(random.nextInt(schematicList.size())));
            } else {
                IslandUtils.newIsland(p, schematicList.get(0));
            }
            IslandUtils.resetPlayer(p, oldIsland);
            return;
        }

        // Nothing to choose from, create the island from a named schematic
        IslandUtils.newIsland(p, schematics.getSchematic(strings[5]));
        IslandUtils.resetPlayer(p, oldIsland);
    }

    /**
     * Hashes the key, keeps the first 8 bytes as the DES key, then Base64-decodes and decrypts the
     * data. On any exception it prints the trace and returns null, which leaves a null entry in
     * the table.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes("")), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(""))), "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the data into a string, keeping the raw input if the charset is rejected. It
     * then XORs each character with the key character at the index modulo the key length, so with
     * a 2-character key the third character reuses the first key character.
     */
    private static String decryptXor(String data, String key) {
        try {
            data = new String(Base64.getDecoder().decode(data.getBytes("")), "");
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
}
