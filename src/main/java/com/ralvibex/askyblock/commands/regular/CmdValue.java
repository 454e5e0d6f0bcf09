/*
 * Tells a player how much a block type adds to island value, using either the held item or a
 * material named in the second argument, optionally followed by a data value after a separator.
 * The value comes from Settings.blockValues by item key. It is multiplied by the highest
 * permission-granted multiplier and by Settings.underWaterMultiplier when the player stands below
 * Settings.seaHeight, then truncated to int. The command's strings and the permission pattern come
 * from a string table built at class load through Blowfish, DES or XOR decoding, with indices
 * taken from an index table that must be filled first.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.ListUtils;
import com.evverio.superiorskyblock.utils.StringUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class CmdValue implements ICommand {
    //@formatter:off
    private static String[] valueStrings;
    private static int[] valueInts;

    static {
        initValueInts();
        initValueStrings();
    }

    private static void initValueInts() {
        valueInts = new int[9];
        valueInts[0] = 0;
        valueInts[1] = 1;
        valueInts[2] = 2;
        valueInts[3] = 3;
        valueInts[4] = 4;
        // Evaluates to 5: 0x99 ^ 0x28 is 0xB1, and 0xB4 ^ 0xB1 is 5.
        valueInts[5] = 0xB4 ^ (0x99 ^ 0x28);
        valueInts[6] = 6;
        valueInts[7] = 7;
        valueInts[8] = 8;
    }

    private static void initValueStrings() {
        // Eight slots (valueInts[8]), each filled once below.
        valueStrings = new String[valueInts[8]];
        valueStrings[valueInts[0]] = /* 0 */decryptBlowfish("", "");

        valueStrings[valueInts[1]] = /* 1 */decryptDes("", "");

        valueStrings[valueInts[2]] = /* 2 */decryptDes("", "");

        valueStrings[valueInts[3]] = /* 3 */decodeXor("", "");

        valueStrings[valueInts[4]] = /* 4 */decodeXor("", "");

        valueStrings[valueInts[5]] = /* 5 */decryptDes("", "");

        valueStrings[valueInts[6]] = /* 6 */decryptBlowfish("","");;

        valueStrings[valueInts[7]] = /* 7 */decryptBlowfish("","");

    }

    private static String decryptBlowfish(String str, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode valueInts[2] = 2 is Cipher.DECRYPT_MODE.
            cipher.init(valueInts[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes("UTF-8"))), "UTF-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDes(String str, String key) {
        try {
            // The digest is cut to 8 bytes (valueInts[8]) because DES takes an 8-byte key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), valueInts[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(valueInts[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes("UTF-8"))), "UTF-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decodeXor(String str, String key) {
        try {
            str = new String(Base64.getDecoder().decode(str.getBytes("UTF-8")), "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Output character i is input character i XOR key character (i mod key length).
        int ix = valueInts[0];
        for(char c : str.toCharArray()) {
            sb.append((char)(c ^ keyChars[ix % keyChars.length]));
            ix++;
        }

        return sb.toString();
    }

    //@formatter:on

    @Override
    public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {
        final Player player = (Player) sender;

        // The held item is the default and is replaced when a type argument is given.
        ItemStack item = player.getItemInHand();

        // Two arguments means args[0] is the command word and args[1] names the type.
        if (isEqual(args.length, valueInts[2])) {
            String type = args[valueInts[1]];
            Material mat = Material.AIR;
            short data = (short) valueInts[0];
            try {
                // Slot 4 decides whether a data part is present. The material is the first piece
                // of a split on slot 5, and the data is the second piece of a split on slot 6.
                if (isNonZero(type.contains(valueStrings[valueInts[4]]) ? 1 : 0)) {
                    mat = Material.valueOf(type.split(valueStrings[valueInts[5]])[valueInts[0]]);
                    data = Short.valueOf(type.split(valueStrings[valueInts[6]])[valueInts[1]]);
                } else {
                    mat = Material.valueOf(type);
                }
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
                Locale.ITEM_NOT_BLOCK.send(player, type);
                return;
            }
            // One item of the parsed material and data value.
            item = new ItemStack(mat, valueInts[1], data);
        }

        // A null held item is handled as air.
        if(isNull(item)){
            item = new ItemStack(Material.AIR);
        }

        if(isNonZero(item.getType().isBlock() ? 1 : 0)) {

            // getMultiplier never returns less than 1.
            double multiplier = getMultiplier(player);

            // Compares the block Y of the player's feet with Settings.seaHeight.
            if (isLessThan(player.getLocation().getBlockY(), Settings.seaHeight)) {
                multiplier *= Settings.underWaterMultiplier;
            }

            // Stays 0 when the item key has no entry in blockValues.
            int value = valueInts[0];
            String key = StringUtils.getItemKey(item);
            if(isNonZero(ListUtils.contains(Settings.blockValues, key) ? 1 : 0))
                value = (int) (ListUtils.get(Settings.blockValues, valueInts[0], key).intValue() * multiplier);

            // A value of zero or less is reported as worthless.
            if(isPositive(value)){
                Locale.ISLAND_BLOCK_VALUE.send(player, StringUtils.getFormattedType(item.getType().name()), value);
            }else {
                Locale.ISLAND_BLOCK_WORTHLESS.send(player, StringUtils.getFormattedType(item.getType().name()));
            }

        } else {
            Locale.ITEM_NOT_BLOCK.send(player, StringUtils.getFormattedType(item.getType().name()));
        }

    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    /**
     * Keeps the largest number captured by group 1 of the slot 7 pattern across all effective
     * permissions. Matches capturing 2 and 3 give 3, and no match leaves 1.
     */
    private double getMultiplier(Player player) {
        double multiplier = 1;
        for (PermissionAttachmentInfo perm : player.getEffectivePermissions()) {
            // The pattern is compiled again for each permission.
            Matcher matcher = Pattern.compile(valueStrings[valueInts[7]]).matcher(perm.getPermission());
            if(isNonZero(matcher.matches() ? 1 : 0)){
                multiplier = Math.max(multiplier, Integer.valueOf(matcher.group(valueInts[1])));
            }
        }
        // Any result below 1 is raised to 1.
        return isNegative(multiplier < 1 ? -1 : multiplier == 1 ? 0 : 1) ? 1 : multiplier;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    @Override
    public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
    }

    @Override
    public String getPermission() {
        // Permission node is string slot 1.
        return valueStrings[valueInts[1]];
    }

    @Override
    public String getUsage() {
        // Usage text is slot 2.
        return valueStrings[valueInts[2]];
    }

    @Override
    public String getDescription() {
        // Description is slot 3.
        return valueStrings[valueInts[3]];
    }

    @Override
    public List<String> getAliases() {
        // The single alias is slot 0.
        return Collections.singletonList(valueStrings[valueInts[0]]);
    }

    @Override
    public int getMinArgs() {
        // One argument (the command word alone) uses the held item, and two arguments name a type.
        return valueInts[1];
    }

    @Override
    public int getMaxArgs() {
        return valueInts[2];
    }

}
