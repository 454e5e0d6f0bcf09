/*
 * Loads, saves and deletes island records as YAML files under the plugin's data folder, one file
 * per owner inside a folder per world name. Every file path and configuration key is taken from
 * the strings table, which the static initializer fills once when the class loads by running the
 * three decrypt helpers over encoded literals. loadAllIslands reads the world folder and passes
 * each file to loadIsland. saveIsland and deleteIsland build the same kind of per-owner path from
 * the world name and an owner UUID.
 */
package com.evverio.superiorskyblock.utils;

import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.YamlConfiguration;

public class FileUtils {

    /**
     * Captured once at class initialization. Static initializers run in textual order, so this is
     * set before the static block fills the tables.
     */
    private static ASkyBlock plugin = ASkyBlock.getPlugin();

    public static Island loadIsland(File file) {
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        plugin.getLogger().info(strings[1] + file.getName() + strings[2]);
        // A file holding a value under strings[3] is read back as the object stored under
        // strings[4]. Any other file is handed whole to the Island constructor.
        if (configuration.contains(strings[3]))
            return (Island) configuration.get(strings[4]);
        return new Island(configuration);
    }

    public static List<Island> loadAllIslands() {
        List<Island> islands = new ArrayList<>();

        // The folder name is strings[0] followed directly by the configured world name, with
        // nothing inserted between them.
        File islandsFolder = new File(plugin.getDataFolder(), strings[0] + Settings.worldName);

        // A world with no folder yet yields an empty list rather than an error.
        if (!islandsFolder.exists())
            return islands;

        // Every entry in the folder is loaded as an island, in the order File.listFiles returns
        // them. That order is not guaranteed.
        for (File file : islandsFolder.listFiles()) {
            islands.add(loadIsland(file));
        }

        return islands;
    }

    public static void saveIsland(Island island) {
        // The path is strings[8], the world name, strings[9], the owner UUID and strings[10]. A
        // null owner is concatenated as the text "null".
        File file = new File(plugin.getDataFolder(), strings[8] + Settings.worldName + strings[9] + island.getOwner() + strings[10]);
        try {
            // The file and its parent folders are created before loading, so a first save starts
            // from an empty configuration.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
            // When the key strings[11] is present, the value under strings[12] is cleared before
            // the current fields are written.
            if(configuration.contains(strings[11]))
                configuration.set(strings[12], null);
            configuration.set(strings[13], island.getCenter().getBlockX());
            configuration.set(strings[14], island.getCenter().getBlockY());
            configuration.set(strings[15], island.getCenter().getBlockZ());
            configuration.set(strings[16], island.getProtectionSize());
            configuration.set(strings[17], island.getIslandDistance());
            // A spawn island stores strings[19] whatever its owner. A non-spawn island with no
            // owner stores strings[20]. Otherwise the owner UUID is stored as text.
            configuration.set(strings[18], island.isSpawn() ? strings[19] : island.getOwner() == null ? strings[20] : island.getOwner().toString());
            configuration.set(strings[21], island.isLocked());
            configuration.set(strings[22], island.isPurgeProtected());
            // The spawn point is written only when set. A value already in the file under that key
            // is kept when the spawn point is null.
            if(island.getSpawnPoint() != null)
                configuration.set(strings[23], Util.getStringLocation(island.getSpawnPoint()));
            configuration.set(strings[24], island.getSettings());
            configuration.set(strings[25], island.getBiome().toString());
            configuration.set(strings[26], island.getLevelHandicap());
            configuration.set(strings[27], island.getHoppersAmount());
            configuration.set(strings[28], island.getUpgradesList());
            configuration.set(strings[29], island.getCountedBlocksList());
            configuration.set(strings[30], island.getStackedBlocks());
            configuration.set(strings[31], island.getWorth());
            configuration.set(strings[32], island.getPaypal());
            configuration.set(strings[33], island.getDiscord());

            configuration.save(file);
        }

        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void deleteIsland(UUID uuid) {
        // The path is strings[5], the world name, strings[6], the UUID and strings[7]. The boolean
        // result of delete is ignored, so a missing file passes silently.
        File islandFile = new File(plugin.getDataFolder(), strings[5] + Settings.worldName + strings[6] + uuid + strings[7]);
        islandFile.delete();
    }

    /**
     * Each of the 35 entries equals its own index, so constants[n] is simply n.
     */
    private static int[] constants;
    /**
     * Has 34 slots, 0 to 33. Each slot is assigned exactly once in initStrings.
     */
    private static String[] strings;

    static {
        // initConstants must run first: initStrings sizes its array from constants[34] and indexes
        // with the other entries.
        initConstants();
        initStrings();
    }

    // DES decryption with a key derived from the digest of the given password
    private static String decryptDes(String string, String string2) {
        try {
            // The digest is cut to constants[8], that is 8 bytes, the DES key length. constants[2]
            // is 2, the value of Cipher.DECRYPT_MODE.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes("")), constants[8]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[2], secretKeySpec);
            // The input is Base64-decoded before decryption. The plaintext bytes are then turned
            // back into a String.
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(""))), "");
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any failure this returns null, so the matching strings slot holds null.
            return null;
        }
    }

    // Base64 decoding followed by a repeating-key XOR
    private static String decryptXor(String string, String string2) {
        try {
            string = new String(Base64.getDecoder().decode(string.getBytes("")), "");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = string2.toCharArray();
        // The key position starts at 0 and wraps. With a three-character key, input character 4 is
        // XORed with key[4 % 3], which is key[1].
        int length = constants[0];
        for (final char c : string.toCharArray()) {
            char c2 = c;
            c2 ^= charArray[length % charArray.length];
            sb.append(c2);
            ++length;
        }
        return sb.toString();
    }

    /**
     * Works like decryptDes, except the whole digest becomes the key and the cipher and key
     * algorithms are read from literals.
     */
    private static String decryptCipher(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes("")), "");
            Cipher instance = Cipher.getInstance("");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(""))), "");
        }
        catch (Exception e) {
            e.printStackTrace();
            // Like decryptDes, any failure leaves a null in the strings slot being filled.
            return null;
        }
    }

    private static void initStrings() {
        // The array length is constants[34], which is 34. That matches the slots 0 to 33 assigned
        // below.
        strings = new String[constants[34]];
        strings[constants[0]] = decryptCipher("", "");
        strings[constants[1]] = decryptCipher("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decryptCipher("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptXor("", "");
        strings[constants[8]] = decryptCipher("", "");
        strings[constants[9]] = decryptCipher("", "");
        strings[constants[10]] = decryptCipher("", "");
        strings[constants[11]] = decryptXor("", "");
        strings[constants[12]] = decryptCipher("", "");
        strings[constants[13]] = decryptCipher("", "");
        strings[constants[14]] = decryptDes("", "");
        strings[constants[15]] = decryptCipher("", "");
        strings[constants[16]] = decryptDes("", "");
        strings[constants[17]] = decryptCipher("", "");
        strings[constants[18]] = decryptXor("", "");
        strings[constants[19]] = decryptCipher("", "");
        strings[constants[20]] = decryptDes("", "");
        strings[constants[21]] = decryptCipher("", "");
        strings[constants[22]] = decryptCipher("", "");
        strings[constants[23]] = decryptCipher("", "");
        strings[constants[24]] = decryptDes("", "");
        strings[constants[25]] = decryptCipher("", "");
        strings[constants[26]] = decryptDes("", "");
        strings[constants[27]] = decryptDes("", "");
        strings[constants[28]] = decryptCipher("", "");
        strings[constants[29]] = decryptXor("", "");
        strings[constants[30]] = decryptXor("", "");
        strings[constants[31]] = decryptDes("", "");
        strings[constants[32]] = decryptXor("", "");
        strings[constants[33]] = decryptXor("", "");
    }

    private static void initConstants() {
        constants = new int[35];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = 27;
        constants[28] = 28;
        constants[29] = 29;
        constants[30] = 30;
        constants[31] = 31;
        constants[32] = 32;
        constants[33] = 33;
        constants[34] = 34;
    }

}
