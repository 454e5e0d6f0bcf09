/*
 * Builds text keys for blocks, items and spawner entity types, plus display strings for material
 * names, numbers, locations and placeholder templates. Class initialization fills intConstants
 * first and then stringTable. stringTable's size and slots are read from intConstants, so that
 * order is required. Every separator and placeholder piece the public methods use is read from
 * stringTable. All getItemKey overloads end in the same two key shapes: spawners become the
 * spawner material name, a separator and the spawned entity name, and other items become the type
 * name, a separator and the durability.
 */
package com.evverio.superiorskyblock.utils;

import com.evverio.superiorskyblock.legacy.LegacyMaterial;
import com.ralvibex.askyblock.ASkyBlock;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

public class StringUtils {

    /**
     * Holds the separator and pattern strings the public methods read, each stored at a slot whose
     * index comes from intConstants.
     */
    private static String[] stringTable;
    /**
     * Supplies the indexes and small counts used in place of literals across the class, so every
     * entry must be set before stringTable is built.
     */
    private static int[] intConstants;
    static {
        initIntConstants();
        initStringTable();
    }

    /**
     * Set during class initialization; getFormattedType reads its custom-name settings on each
     * call.
     */
    private static ASkyBlock plugin = ASkyBlock.getPlugin();

    private static void initIntConstants(){
        intConstants = new int[14];
    intConstants[0] = (140+47-116+121^15+83-43+141)&(127^64^(5^62)^-" ".length());
    intConstants[1] = " ".length();
    intConstants[2] = "  ".length();
    intConstants[3] = "   ".length();
    intConstants[4] = 0x7c^0x78;
    intConstants[5] = 0x6b^0x48^(0x40^0x66);
    intConstants[6] = 0xd5^0xa3^(0xea^0x9a);
    intConstants[7] = 0x3d^0x3a;
    intConstants[8] = 0x11^0xa^(0x2b^0x38);
    intConstants[9] = 0x3a^0x46^(0x27^0x52);
    intConstants[10] = 0xd^7;
    intConstants[11] = 0x90^0x9b;
    intConstants[12] = 0x54^0x58;
    intConstants[13] = 0x1c^0x26^(0x84^0xb3);
    }
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    private static void initStringTable(){
        // The size comes from intConstants[13], so that value must exceed every slot index written
        // below. decryptDes and decryptBase64Cipher return null on any exception, which leaves
        // that slot null.
        stringTable = new String[StringUtils.intConstants[13]];
        stringTable[StringUtils.intConstants[0]] = decryptDes("", "");
        stringTable[StringUtils.intConstants[1]] = decryptBase64Cipher("", "");
        stringTable[StringUtils.intConstants[2]] = decryptBase64Cipher("", "");
        stringTable[StringUtils.intConstants[3]] = decryptDes("", "");
        stringTable[StringUtils.intConstants[4]] = decryptDes("", "");
        stringTable[StringUtils.intConstants[5]] = decryptBase64Cipher("", "");
        stringTable[StringUtils.intConstants[6]] = decryptDes("", "");
        stringTable[StringUtils.intConstants[7]] = decodeBase64Xor("", "");
        stringTable[StringUtils.intConstants[8]] = decodeBase64Xor("", "");
        stringTable[StringUtils.intConstants[9]] = decryptDes("", "");
        stringTable[StringUtils.intConstants[10]] = decryptBase64Cipher("", "");
        stringTable[StringUtils.intConstants[11]] = decryptBase64Cipher("", "");
        stringTable[StringUtils.intConstants[12]] = decryptBase64Cipher("", "");
    }

    /**
     * Spawner blocks are keyed by the spawned type read from their live block state. Any other
     * block is turned into an ItemStack from its material data and keyed through the ItemStack
     * overload.
     */
    public static String getItemKey(Block block){
        if(isSameObject(block.getType(), LegacyMaterial.SPAWNER)){
            CreatureSpawner spawner = (CreatureSpawner) block.getState();
            return LegacyMaterial.SPAWNER.name() + StringUtils.stringTable[StringUtils.intConstants[7]] + spawner.getSpawnedType().name();
        }
        else{
            return getItemKey(block.getState().getData().toItemStack(StringUtils.intConstants[1]));
        }
    }

    /**
     * Items of the same material with different durability get different keys. A spawner item's
     * mob type is read from the block state stored in its BlockStateMeta.
     */
    public static String getItemKey(ItemStack itemStack){
        if(isSameObject(itemStack.getType(), LegacyMaterial.SPAWNER)){
            BlockStateMeta meta = (BlockStateMeta) itemStack.getItemMeta();
            CreatureSpawner spawner = (CreatureSpawner) meta.getBlockState();
            return LegacyMaterial.SPAWNER.name() + StringUtils.stringTable[StringUtils.intConstants[8]] + spawner.getSpawnedType().name();
        }
        else{
            return itemStack.getType().name() + StringUtils.stringTable[StringUtils.intConstants[9]] + itemStack.getDurability();
        }
    }

    /**
     * Builds a spawner key from an entity type alone, without needing a block or an item.
     */
    public static String getItemKey(EntityType entityType){
        return LegacyMaterial.SPAWNER.name() + StringUtils.stringTable[StringUtils.intConstants[6]] + entityType.name();

    }

    /**
     * Wraps the material and data value in a temporary ItemStack so the key comes from the
     * ItemStack overload.
     */
    public static String getItemKey(Material material, short data){
        return getItemKey(new ItemStack(material, StringUtils.intConstants[1], data));
    }

    /**
     * Replaces every occurrence of the placeholder built from stringTable[0], the index and
     * stringTable[1] with objects[i].toString(), for indexes 0, 1 and so on in order. A null
     * argument throws NullPointerException. Text inserted for index 0 can itself be replaced when
     * index 1 is processed.
     */
    public static String formatString(String s, Object... objects){
        int i = StringUtils.intConstants[0];
        String string = s;
        while (isLessThan(i, objects.length)) {
            string = string.replace(StringUtils.stringTable[StringUtils.intConstants[0]] + i + StringUtils.stringTable[StringUtils.intConstants[1]], objects[i].toString());
            ++i;
        }
        return string;
    }

    /**
     * A configured custom name takes priority over the generated one.
     */
    public static String getFormattedType(String s){
        if(isNonZero(plugin.getSuperiorSkyblock().getSettings().customNames.containsKey(s) ? 1 : 0)){
            //Custom name
            return plugin.getSuperiorSkyblock().getSettings().customNames.get(s);
        }
        else{
            StringBuilder result = new StringBuilder();
            // Swaps one table string for another before splitting, so both kinds of separator
            // split the input into words.
            s = s.replace(StringUtils.stringTable[StringUtils.intConstants[2]], StringUtils.stringTable[StringUtils.intConstants[3]]);
            String[] split = s.split(StringUtils.stringTable[StringUtils.intConstants[4]]);
            for(String st : split){
                // Upper-cases the first character of each piece, lower-cases the rest and appends
                // a joiner. An empty piece makes substring throw StringIndexOutOfBoundsException.
                result.append((st.substring(StringUtils.intConstants[0], StringUtils.intConstants[1])).toUpperCase()).append(st.substring(StringUtils.intConstants[1]).toLowerCase()).append(StringUtils.stringTable[StringUtils.intConstants[5]]);
            }
            // Cuts intConstants[1] characters off the end to drop what the loop appended after the
            // last piece.
            return result.substring(StringUtils.intConstants[0], result.length() - StringUtils.intConstants[1]);
        }
    }

    public static String getFormattedNumber(long n){
        // Uses the default locale's grouping rules, so the output can differ between servers.
        return NumberFormat.getInstance().format(n);
    }

    public static String fancyLocation(Location loc){
        // Uses block coordinates, which are floored whole numbers, rather than the exact position.
        return loc.getWorld().getName() + StringUtils.stringTable[StringUtils.intConstants[10]] + loc.getBlockX() + StringUtils.stringTable[StringUtils.intConstants[11]] + loc.getBlockY() + StringUtils.stringTable[StringUtils.intConstants[12]] + loc.getBlockZ();
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isSameObject(final Object o, final Object o2) {
        // Compares by reference, which gives the right result for enum constants such as Material.
        return o == o2;
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The key is the MessageDigest hash of s2 cut to intConstants[8] bytes, and the cipher
            // is initialized with the mode held in intConstants[2].
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes("")), StringUtils.intConstants[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(StringUtils.intConstants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(""))), "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptBase64Cipher(final String s, final String s2) {
        try {
            // Unlike decryptDes, this uses the whole digest as the key.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes("")), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(StringUtils.intConstants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(""))), "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decodeBase64Xor(String s, final String s2) {
        try {
            // If the decode throws, s keeps its undecoded value and the XOR still runs on it.
            s = new String(Base64.getDecoder().decode(s.getBytes("")), "");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = StringUtils.intConstants[0];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        int i = StringUtils.intConstants[0];
        while (isLessThan(i, length)) {
            // The key index wraps with n % charArray.length, so an empty key throws
            // ArithmeticException as soon as there is input.
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            ++n;
            ++i;
        }
        return sb.toString();
    }
}
