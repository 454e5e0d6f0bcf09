/*
 * Serves island data from the ASkyBlock plugin to PlaceholderAPI, and runs PlaceholderAPI
 * substitution over item names and lore. A static initializer fills two lookup tables: integers
 * first, then strings that are indexed and sized through those integers. Every other member reads
 * its literals from these tables, so both must exist before registration or any request. register
 * hooks one instance when the plugin named by stringConstants[32] is enabled. onPlaceholderRequest
 * then tries four regular expressions in turn, and the first full match decides whether it returns
 * an upgrade value, a block count, a leaderboard name or an island property.
 */
package com.evverio.superiorskyblock.hooks;

import com.evverio.superiorskyblock.upgrades.CommandUpgrade;
import com.evverio.superiorskyblock.upgrades.MultiplierUpgrade;
import com.evverio.superiorskyblock.upgrades.Upgrade;
import com.evverio.superiorskyblock.utils.StringUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings({"unused", "ConstantConditions"})
public class PlaceholderHook extends EZPlaceholderHook {

    // Filled by initIntConstants and used both as literal values and as indices into
    // stringConstants; entry 14 is -1 and acts as the "nothing chosen" sentinel in
    // onPlaceholderRequest.
    private static int[] intConstants;
    // Holds the patterns, fallback replies and names used by register and onPlaceholderRequest;
    // its size and every slot index come from intConstants, so it can only be filled after that
    // table.
    private static String[] stringConstants;

    // Reached on every request for the grid, the upgrade registry and the top-island handler.
    private ASkyBlock plugin;

    static {
        // The order is required: initStringConstants reads intConstants for the array length and
        // for each index, and the decoders themselves read intConstants.
        initIntConstants();
        initStringConstants();
    }

    // Creates and hooks a single instance only when that plugin is enabled; otherwise no hook is
    // registered and the method returns without effect.
    public static void register(){
        if(Bukkit.getPluginManager().isPluginEnabled(stringConstants[32])){
            new PlaceholderHook(ASkyBlock.getPlugin()).hook();
        }
    }

    // Works on a clone, so the caller's stack is left untouched; the display name and each lore
    // line are substituted separately, keeping lore order and line count.
    public static ItemStack format(Player viewer, ItemStack toFormat){
        ItemStack formatted = toFormat.clone();
        ItemMeta formattedMeta = formatted.getItemMeta();

        if(formattedMeta.hasDisplayName())
            formattedMeta.setDisplayName(format(viewer, formattedMeta.getDisplayName()));

        if(formattedMeta.hasLore()){
            List<String> lore = new ArrayList<>();
            for(String line : formattedMeta.getLore())
                lore.add(format(viewer, line));
            formattedMeta.setLore(lore);
        }

        // The meta obtained from getItemMeta is a copy, so edits only reach the clone once it is
        // written back here.
        formatted.setItemMeta(formattedMeta);

        return formatted;
    }

    public static String format(Player viewer, String toFormat){
        return PlaceholderAPI.setPlaceholders(viewer, toFormat);
    }

    @Override
    public String onPlaceholderRequest(Player p, String identifier) {
        if(isNull(p))
            return stringConstants[1];

        Matcher upgradePlaceholders, blockPlaceholders, topPlaceholders, infoPlaceholders;

        // Group 1 picks which value to report and group 2 names the upgrade; a player without an
        // island gets stringConstants[3], and an unknown upgrade name gets stringConstants[4].
        if((upgradePlaceholders = Pattern.compile(stringConstants[2]).matcher(identifier)).matches()) {
            Island island = plugin.getGrid().getIsland(p.getUniqueId());

            if(isNull(island))
                return stringConstants[3];

            String identifierType = upgradePlaceholders.group(1);
            String upgradeName = upgradePlaceholders.group(2);

            Upgrade upgrade = plugin.getSuperiorSkyblock().getUpgrades().getUpgrade(upgradeName);
            int upgradeLevel = island.getUpgradeLevel(upgradeName);

            if(isNull(upgrade))
                return stringConstants[4];

            // The kind is compared case-insensitively. Asking for a multiplier on a non-multiplier
            // upgrade, or for a command placeholder on a non-command upgrade, returns fixed text
            // rather than null; only an unrecognised kind returns null.
            if(identifierType.equalsIgnoreCase(stringConstants[5]))
                return String.valueOf(upgradeLevel);
            if(identifierType.equalsIgnoreCase(stringConstants[6])) {
                if (upgrade instanceof MultiplierUpgrade)
                    return String.valueOf(((MultiplierUpgrade) upgrade).getMultiplier(upgradeLevel));
                return stringConstants[7];
            }
            if(identifierType.equalsIgnoreCase(stringConstants[8])) {
                if (upgrade instanceof CommandUpgrade)
                    return String.valueOf(((CommandUpgrade) upgrade).getPlaceholder(upgradeLevel));
                return stringConstants[9];
            }

            // Unknown upgrade placeholder type
            return null;
        }

        if((blockPlaceholders = Pattern.compile(stringConstants[10]).matcher(identifier)).matches()){
            Island island = plugin.getGrid().getIsland(p.getUniqueId());

            if(isNull(island))
                return stringConstants[11];

            // The captured block name is upper-cased before lookup, so "diamond_block" is counted
            // as "DIAMOND_BLOCK".
            return String.valueOf(island.getBlockCount(blockPlaceholders.group(1).toUpperCase()));
        }

        if((topPlaceholders = Pattern.compile(stringConstants[12]).matcher(identifier)).matches()){
            // Getting top islands list to have the current leader board
            List<Island> topList = plugin.getSuperiorSkyblock().getTopHandler().getTopIslands();

            String name = stringConstants[13];
            // Starts at the -1 sentinel so that any parse failure leaves the default name in
            // place.
            int posInList = intConstants[14];

            try{
                // The captured position is 1-based: "3" becomes index 2. A non-number throws
                // NumberFormatException, which is an IllegalArgumentException, so it is swallowed.
                // "0" yields -1, which equals the sentinel, so it too returns the default.
                posInList = Integer.valueOf(topPlaceholders.group(1)) - intConstants[1];
            }catch(IllegalArgumentException ignored){
            }

            // An index past the list end, a negative index other than -1, or an owner lookup
            // failure throws inside the try, and the default name stringConstants[13] is kept.
            if(isNotEqual(posInList, intConstants[14])){
                try{
                    name = Bukkit.getOfflinePlayer(topList.get(posInList).getOwner()).getName();
                }catch(Exception ignored){
                }
            }

            return name;
        }

        if((infoPlaceholders = Pattern.compile(stringConstants[14]).matcher(identifier)).matches()){
            Island island = plugin.getGrid().getIsland(p.getUniqueId());

            if(isNull(island))
                return stringConstants[15];

            String placeholder = infoPlaceholders.group(1);
            // Starts at the -1 sentinel; it stays there unless the name matches one of the known
            // properties below.
            int placeholderType = intConstants[14];

            // Dispatch on the hash first, then confirm the exact name
            String lowerPlaceholder = placeholder.toLowerCase();
            // Matching is case-insensitive because the name is lowercased first. A case is
            // selected by hashCode, and the equals check then confirms the exact name, so another
            // name with a colliding hash keeps -1.
            switch (lowerPlaceholder.hashCode()){
                case 3530753:
                    if(lowerPlaceholder.equals(stringConstants[16]))
                        placeholderType = intConstants[0];
                    break;
                case -1364013995:
                    if(lowerPlaceholder.equals(stringConstants[17]))
                        placeholderType = intConstants[1];
                    break;
                case 106164915:
                    if(lowerPlaceholder.equals(stringConstants[18]))
                        placeholderType = intConstants[2];
                    break;
                case -494058223:
                    if(lowerPlaceholder.equals(stringConstants[19]))
                        placeholderType = intConstants[3];
                    break;
                case -473365326:
                    if(lowerPlaceholder.equals(stringConstants[20]))
                        placeholderType = intConstants[4];
                    break;
                case 1216985755:
                    if(lowerPlaceholder.equals(stringConstants[21]))
                        placeholderType = intConstants[5];
                    break;
                case 288459765:
                    if(lowerPlaceholder.equals(stringConstants[22]))
                        placeholderType = intConstants[6];
                    break;
                case -633413697:
                    if(lowerPlaceholder.equals(stringConstants[23]))
                        placeholderType = intConstants[7];
                    break;
                case 124607526:
                    if(lowerPlaceholder.equals(stringConstants[24]))
                        placeholderType = intConstants[8];
                    break;
                case 840677101:
                    if(lowerPlaceholder.equals(stringConstants[25]))
                        placeholderType = intConstants[9];
                    break;
                case 1348032245:
                    if(lowerPlaceholder.equals(stringConstants[26]))
                        placeholderType = intConstants[10];
                    break;
                case 93743264:
                    if(lowerPlaceholder.equals(stringConstants[27]))
                        placeholderType = intConstants[11];
                    break;
                case 225758680:
                    if(lowerPlaceholder.equals(stringConstants[28]))
                        placeholderType = intConstants[12];
                    break;
                case 113319054:
                    if(lowerPlaceholder.equals(stringConstants[29]))
                        placeholderType = intConstants[13];
                    break;
                case 1901043637:
                    if(lowerPlaceholder.equals(stringConstants[30]))
                        placeholderType = intConstants[15];
                    break;
            }

            // Maps the type code to an island property; -1 or any code without a case falls
            // through to the final null return.
            switch (placeholderType){
                case 0: return String.valueOf(island.getProtectionSize());
                case 1: return StringUtils.fancyLocation(island.getCenter());
                case 2: return Bukkit.getOfflinePlayer(island.getOwner()).getName();
                case 3: return String.valueOf(island.getCreatedDate());
                case 4: return String.valueOf(island.getUpdatedDate());
                case 5: return String.valueOf(island.getPassword());
                case 6: return String.valueOf(island.getIslandDistance());
                case 7: return String.valueOf(island.isLocked());
                case 8: return String.valueOf(island.isSpawn());
                case 9: return String.valueOf(island.isPurgeProtected());
                case 10:
                    // A missing spawn point gives fixed text instead of formatting a null
                    // location.
                    if(isNull(island.getSpawnPoint()))
                        return stringConstants[31];
                    return StringUtils.fancyLocation(island.getSpawnPoint());
                case 11: return island.getBiome().name();
                case 12: return String.valueOf(island.getHoppersAmount());
                case 13: return StringUtils.getFormattedNumber(island.getWorth());
                // Reports home number intConstants[1], which is 1, for the requesting player
                // rather than for the island owner.
                case 14: return StringUtils.fancyLocation(plugin.getGrid().getSafeHomeLocation(p.getUniqueId(), intConstants[1]));
            }
        }

        // Reached when no pattern matches or an info name is unrecognised.
        return null;
    }

    // Private, so instances come only from register; stringConstants[0] is the identifier handed
    // to EZPlaceholderHook, which is why the tables must be filled before construction.
    private PlaceholderHook(ASkyBlock plugin) {
        super(plugin, stringConstants[0]);
        this.plugin = plugin;
    }

    // Builds the key from a digest of the key string, Base64-decodes the input and decrypts it.
    // Any exception is printed and null is returned, so the table slot being filled ends up null.
    private static String decryptWithHashKey(String to, String key){
        try {
            SecretKeySpec dchiperkey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("")), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, dchiperkey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(to.getBytes(""))), "");
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    // Same flow as decryptWithHashKey, but the key is a DES key taken from the digest, and any
    // failure likewise prints and yields null.
    private static String decryptDesBase64(String dec, String key) {
        try {
            // The digest is truncated to the length held in intConstants[8] before it becomes the
            // key, which is one more reason intConstants must be ready first.
            SecretKeySpec dchiperkey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("")), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, dchiperkey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(dec.getBytes(""))), "");
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input, then XORs character i with key character i modulo the key length,
    // cycling the key. With a key of length 3, character 4 uses key character 1. If the charset is
    // unsupported, the undecoded input is XORed instead.
    private static String decodeBase64Xor(String string, String key){
        try{
            string = new String(Base64.getDecoder().decode(string.getBytes("")), "");
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }

        StringBuilder result = new StringBuilder();
        char[] keyCharArray = key.toCharArray();
        char[] stringCharArray = string.toCharArray();

        // n and i both start at intConstants[0] and advance together, so the key position always
        // equals the string position before the modulo.
        for (int n = intConstants[0], length = stringCharArray.length, i = intConstants[0]; isLessThan(i, length); ++i, ++n)
            result.append((char) (stringCharArray[i] ^ keyCharArray[n % keyCharArray.length]));
        return result.toString();
    }

    // Evaluated once at class load into 35 slots; entries 1, 2 and 3 are the lengths of one, two
    // and three spaces, and entry 14 is the negated length of one space.
    private static void initIntConstants() {
        intConstants = new int[35];
        intConstants[0] = " ".length() & (" ".length() ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x53 ^ 0x57;
        intConstants[5] = 0x5e ^ 0x5b;
        intConstants[6] = 0x70 ^ 9 ^ 23 + 102 - 37 + 39;
        intConstants[7] = 0xc3 ^ 0x95 ^ (0xd3 ^ 0x82);
        intConstants[8] = 0x26 ^ 0x2e;
        intConstants[9] = 0x31 ^ 0x13 ^ (0x68 ^ 0x43);
        intConstants[10] = 0x71 ^ 0x7b;
        intConstants[11] = 0x70 ^ 0x7b;
        intConstants[12] = 0xae ^ 0xbc ^ (0x27 ^ 0x39);
        intConstants[13] = 0xba ^ 0xb7;
        intConstants[14] = -" ".length();
        intConstants[15] = 0x79 ^ 0x77;
        intConstants[16] = 0x9f ^ 0x8e ^ (0x88 ^ 0x96);
        intConstants[17] = 0x4f ^ 0x5f;
        intConstants[18] = 0x5a ^ 0x4b;
        intConstants[19] = 0x89 ^ 0x9b;
        intConstants[20] = 2 + 45 - 40 + 121 ^ 31 + 98 - -5 + 13;
        intConstants[21] = 0x54 ^ 0x40;
        intConstants[22] = 0x68 ^ 0x7d;
        intConstants[23] = 0xc3 ^ 0xba ^ (0xfd ^ 0x92);
        intConstants[24] = 0xa5 ^ 0xb2;
        intConstants[25] = 0x2d ^ 0x35;
        intConstants[26] = 0x82 ^ 0x9b;
        intConstants[27] = 0x9f ^ 0x85;
        intConstants[28] = 23 + 75 - 76 + 106 ^ 34 + 35 - 67 + 153;
        intConstants[29] = 0x7f ^ 0x63;
        intConstants[30] = 0x91 ^ 0x8c;
        intConstants[31] = 0x68 ^ 0x3d ^ (0xf9 ^ 0xb2);
        intConstants[32] = 0x81 ^ 0x9e;
        intConstants[33] = 0x64 ^ 0x44;
        intConstants[34] = 24 + 0 - -4 + 162 ^ 128 + 84 - 56 + 3;
    }

    private static void initStringConstants() {
        // The array length and each slot index are read from intConstants. No slot is filled
        // through intConstants[14], because -1 is not a valid index.
        stringConstants = new String[intConstants[34]];
        stringConstants[intConstants[0]] = decodeBase64Xor("", "");
        stringConstants[intConstants[1]] = decodeBase64Xor("", "");
        stringConstants[intConstants[2]] = decryptDesBase64("", "");
        stringConstants[intConstants[3]] = decryptWithHashKey("", "");
        stringConstants[intConstants[4]] = decodeBase64Xor("", "");
        stringConstants[intConstants[5]] = decryptWithHashKey("", "");
        stringConstants[intConstants[6]] = decodeBase64Xor("", "");
        stringConstants[intConstants[7]] = decryptWithHashKey("", "");
        stringConstants[intConstants[8]] = decryptDesBase64("", "");
        stringConstants[intConstants[9]] = decryptDesBase64("", "");
        stringConstants[intConstants[10]] = decryptWithHashKey("", "");
        stringConstants[intConstants[11]] = decryptDesBase64("", "");
        stringConstants[intConstants[12]] = decryptDesBase64("", "");
        stringConstants[intConstants[13]] = decryptWithHashKey("", "");
        stringConstants[intConstants[15]] = decodeBase64Xor("", "");
        stringConstants[intConstants[16]] = decryptDesBase64("", "");
        stringConstants[intConstants[17]] = decodeBase64Xor("", "");
        stringConstants[intConstants[18]] = decryptWithHashKey("", "");
        stringConstants[intConstants[19]] = decodeBase64Xor("", "");
        stringConstants[intConstants[20]] = decryptDesBase64("", "");
        stringConstants[intConstants[21]] = decryptDesBase64("", "");
        stringConstants[intConstants[22]] = decodeBase64Xor("", "");
        stringConstants[intConstants[23]] = decryptWithHashKey("", "");
        stringConstants[intConstants[24]] = decryptWithHashKey("", "");
        stringConstants[intConstants[25]] = decryptWithHashKey("", "");
        stringConstants[intConstants[26]] = decryptWithHashKey("", "");
        stringConstants[intConstants[27]] = decodeBase64Xor("", "");
        stringConstants[intConstants[28]] = decryptWithHashKey("", "");
        stringConstants[intConstants[29]] = decryptWithHashKey("", "");
        stringConstants[intConstants[30]] = decryptWithHashKey("", "");
        stringConstants[intConstants[31]] = decryptWithHashKey("", "");
        stringConstants[intConstants[32]] = decodeBase64Xor("", "");
        stringConstants[intConstants[33]] = decryptDesBase64("", "");
    }

    // Plain wrappers for a comparison, an inequality and a null check, used in place of the
    // operators throughout; each returns exactly what the operator would.
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNotEqual(final int n, final int n2) {
        return n != n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

}
