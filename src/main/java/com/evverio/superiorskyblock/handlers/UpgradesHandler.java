/*
 * Builds a player's island upgrades inventory and looks up configured upgrades by name. A static
 * initializer first fills an integer table and then a string table decoded by three helper
 * routines. The rest of the class reads both tables for sizes, slot indexes, plugin names, number
 * patterns and placeholder markers. getUpgradeGUI lays out fill items, then one item per upgrade
 * whose name and lore are rewritten through getFormattedItem, replace and getFormattedNumber.
 * Configuration comes from the SettingsHandler fetched in the constructor, and upgrade levels come
 * from the player's island on the grid.
 */
package com.evverio.superiorskyblock.handlers;

import com.evverio.superiorskyblock.hooks.PlaceholderHook;
import com.evverio.superiorskyblock.upgrades.CommandUpgrade;
import com.evverio.superiorskyblock.upgrades.MultiplierUpgrade;
import com.evverio.superiorskyblock.upgrades.Upgrade;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UpgradesHandler {

    private SettingsHandler settings;
    /**
     * Table of small integers shared by every method; initNumbers sets all nine entries, e.g.
     * numbers[1] is 9 and numbers[3] is 3.
     */
    private static int[] numbers;
    /**
     * Decoded strings, indexed through numbers; an entry can be null when decodeDes or
     * decodeBlowfish fails.
     */
    private static String[] strings;
    private ASkyBlock plugin;

    static {
        // initNumbers has to run first, because initStrings sizes and indexes its array through
        // numbers.
        UpgradesHandler.initNumbers();
        UpgradesHandler.initStrings();
    }

    private static boolean greaterThan(final int first, final int second) {
        return first > second;
    }

    // Fills the string table; every entry is decoded once at class load
    private static void initStrings() {
        // numbers[7] is 6, so the table holds six entries, filled at indexes 0, 1, 2, 3, 4 and 5.
        UpgradesHandler.strings = new String[UpgradesHandler.numbers[7]];
        UpgradesHandler.strings[UpgradesHandler.numbers[0]] = decodeXor("", "");
        UpgradesHandler.strings[UpgradesHandler.numbers[2]] = decodeDes("", "");
        UpgradesHandler.strings[UpgradesHandler.numbers[4]] = decodeXor("", "");
        UpgradesHandler.strings[UpgradesHandler.numbers[3]] = decodeBlowfish("", "");
        UpgradesHandler.strings[UpgradesHandler.numbers[5]] = decodeXor("", "");
        UpgradesHandler.strings[UpgradesHandler.numbers[6]] = decodeXor("", "");
    }

    private ItemStack getFormattedItem(final Player player, final ItemStack item, final int value, final double price, final int level) {
        // Turns the integer value into text and delegates, so both overloads format alike.
        return this.getFormattedItem(player, item, String.valueOf(value), price, level);
    }

    private static String decodeDes(final String encoded, final String key) {
        try {
            // The key is a digest of the key text, cut or zero-padded by Arrays.copyOf to
            // numbers[8] = 8 bytes, the key length DES takes.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), UpgradesHandler.numbers[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // numbers[4] is 2, the value Cipher defines as DECRYPT_MODE.
            cipher.init(UpgradesHandler.numbers[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean lessThan(final int first, final int second) {
        return first < second;
    }

    // Replaces each indexed placeholder in the text with the matching argument
    private String replace(String text, final Object... args) {
        // The loop index is both the argument position and the number written inside the marker,
        // so args[0] fills marker 0, args[1] marker 1, and so on.
        for (int s = UpgradesHandler.numbers[0]; lessThan(s, args.length); ++s) {
            // The marker is strings[2], then the index, then strings[3]; every occurrence is
            // replaced by the argument's toString.
            text = text.replace(UpgradesHandler.strings[UpgradesHandler.numbers[4]] + s + UpgradesHandler.strings[UpgradesHandler.numbers[3]], args[s].toString());
        }
        return text;
    }

    // Fills the table of numbers used as indexes and sizes
    private static void initNumbers() {
        UpgradesHandler.numbers = new int[9];
        UpgradesHandler.numbers[0] = 0;
        UpgradesHandler.numbers[1] = 9;
        UpgradesHandler.numbers[2] = 1;
        UpgradesHandler.numbers[3] = 3;
        UpgradesHandler.numbers[4] = 2;
        UpgradesHandler.numbers[5] = 4;
        UpgradesHandler.numbers[6] = 5;
        UpgradesHandler.numbers[7] = 6;
        UpgradesHandler.numbers[8] = 8;
    }

    private static boolean isTrue(final int value) {
        return value != 0;
    }

    private static String decodeBlowfish(final String encoded, final String key) {
        try {
            // Unlike decodeDes, the whole digest is used as the Blowfish key without trimming.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(UpgradesHandler.numbers[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private ItemStack getFormattedItem(final Player player, final ItemStack original, final String value, final double price, final int level) {
        // Works on a clone so the configured template item stays unchanged for later GUI builds.
        ItemStack item = original.clone();
        final ItemMeta meta = item.getItemMeta();
        try {
            if (isTrue(meta.hasDisplayName() ? 1 : 0)) {
                final String displayName = meta.getDisplayName();
                // Three arguments in fixed order: level at position 0, value at 1, formatted price
                // at 2, matching the markers replace looks for.
                final Object[] args = new Object[UpgradesHandler.numbers[3]];
                args[UpgradesHandler.numbers[0]] = level;
                args[UpgradesHandler.numbers[2]] = value;
                args[UpgradesHandler.numbers[4]] = this.getFormattedNumber(price);
                meta.setDisplayName(this.replace(displayName, args));
            }
            if (isTrue(meta.hasLore() ? 1 : 0)) {
                final List<String> lore = new ArrayList<>();
                // Each lore line is rewritten with the same three arguments and collected into a
                // new list in the original order.
                meta.getLore().forEach(str -> {
                    final Object[] args = new Object[UpgradesHandler.numbers[3]];
                    args[UpgradesHandler.numbers[0]] = level;
                    args[UpgradesHandler.numbers[2]] = value;
                    args[UpgradesHandler.numbers[4]] = this.getFormattedNumber(price);
                    lore.add(this.replace(str, args));
                });
                meta.setLore(lore);
            }
        } catch (Exception ex) {
            // A failed formatting leaves the remaining meta unchanged
        }
        // The meta is written back even when formatting threw part way, so a display name already
        // replaced still takes effect.
        item.setItemMeta(meta);
        // Only when the plugin named by strings[1] is enabled does the item go through
        // PlaceholderHook.format for that player.
        if (isTrue(Bukkit.getPluginManager().isPluginEnabled(UpgradesHandler.strings[UpgradesHandler.numbers[2]]) ? 1 : 0)) {
            item = PlaceholderHook.format(player, item);
        }
        return item;
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decodeXor(String str, final String key) {
        try {
            // If the charset were unsupported, the text would stay undecoded and still be XORed.
            str = new String(Base64.getDecoder().decode(str.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = UpgradesHandler.numbers[0];
        final char[] charArray2 = str.toCharArray();
        for (int length = charArray2.length, i = UpgradesHandler.numbers[0]; lessThan(i, length); ++i) {
            final char c = charArray2[i];
            // n counts characters, so the key repeats: with a three-character key, characters 0, 3
            // and 6 use key[0].
            sb.append((char) (c ^ charArray[n % charArray.length]));
            ++n;
        }
        return sb.toString();
    }

    private String getFormattedNumber(final double number) {
        // A new DecimalFormat is built from the pattern in strings[4] on every call.
        final DecimalFormat formatter = new DecimalFormat(UpgradesHandler.strings[UpgradesHandler.numbers[5]]);
        String format = formatter.format(number);
        if (isTrue(format.endsWith(UpgradesHandler.strings[UpgradesHandler.numbers[6]]) ? 1 : 0)) {
            // When the output ends with strings[5], its last three characters are dropped; a
            // ten-character result becomes seven characters.
            format = format.substring(UpgradesHandler.numbers[0], format.length() - UpgradesHandler.numbers[3]);
        }
        return format;
    }

    public UpgradesHandler(final ASkyBlock plugin) {
        this.plugin = plugin;
        // Settings are read once here, so getUpgradeGUI uses this reference while getUpgrade
        // fetches the settings again on each call.
        this.settings = plugin.getSuperiorSkyblock().getSettings();
    }

    public Inventory getUpgradeGUI(final Player player) {
        // Checked once per GUI build and reused for all fill items.
        final boolean placeholderHookEnabled = Bukkit.getPluginManager().isPluginEnabled(UpgradesHandler.strings[UpgradesHandler.numbers[0]]);
        // upgradesSize counts rows of numbers[1] = 9 slots, so a size of 3 gives 27 slots.
        final Inventory inv = Bukkit.createInventory(null, this.settings.upgradesSize * UpgradesHandler.numbers[1], this.settings.upgradesTitle);
        final Island island = this.plugin.getGrid().getIsland(player.getUniqueId());
        // Fill items are placed first, so an upgrade item set later in the same slot overwrites
        // them.
        for (final Map.Entry<ItemStack, Integer[]> entry : this.settings.upgradesFillItems.entrySet()) {
            ItemStack item = entry.getKey();
            if (isTrue(placeholderHookEnabled ? 1 : 0)) {
                item = PlaceholderHook.format(player, item);
            }
            final Integer[] slots;
            for (int length = (slots = entry.getValue()).length, i = UpgradesHandler.numbers[0]; lessThan(i, length); ++i) {
                final int slot = slots[i];
                inv.setItem(slot, item);
            }
        }
        for (final Upgrade upgrade : this.settings.upgrades) {
            // Adding one gives the level the next purchase would reach; with level 5 stored and
            // maximum 5, level becomes 6, exceeds the maximum, and the max-level item is shown.
            final int level = island.getUpgradeLevel(upgrade.getName()) + UpgradesHandler.numbers[2];
            ItemStack item;
            if (greaterThan(level, upgrade.getMaximumLevel())) {
                item = upgrade.getMaxLevelItem();
            } else {
                item = upgrade.getNextLevelItem();
            }
            String value;
            // Any upgrade that is not a MultiplierUpgrade is cast to CommandUpgrade for its
            // placeholder text.
            if (isTrue((upgrade instanceof MultiplierUpgrade) ? 1 : 0)) {
                value = String.valueOf(((MultiplierUpgrade) upgrade).getMultiplier(level));
            } else {
                value = ((CommandUpgrade) upgrade).getPlaceholder(level);
            }
            // Value and price are both taken at the next level, so the item shows what buying it
            // would grant and cost.
            inv.setItem(upgrade.getItemSlot(), this.getFormattedItem(player, item, value, upgrade.getPrice(level), level));
        }
        return inv;
    }

    public Upgrade getUpgrade(final String name) {
        // Linear, case-insensitive search; the first match in settings order wins, and null means
        // no upgrade has that name.
        for (final Upgrade upgrade : this.plugin.getSuperiorSkyblock().getSettings().upgrades) {
            if (isTrue(upgrade.getName().equalsIgnoreCase(name) ? 1 : 0)) {
                return upgrade;
            }
        }
        return null;
    }
}
