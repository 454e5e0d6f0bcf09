/*
 * Opens the shared mini shop inventory for a player who has an island, but only when both the
 * economy and mini shop settings are on. perform casts the sender to Player, so only players may
 * invoke it. Aliases, usage, permission and description are read from a string table decoded once
 * at class load, using index constants that must be built before it.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Settings;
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

public class CmdMiniShop implements ICommand {
   /**
    * Decoded texts; an entry is null where its decryption failed.
    */
   private static String[] strings;
   private static int[] ints;

   @Override
   public String getDescription() {
      return strings[5];
   }

   @Override
   public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {
      Player player = (Player)sender;
      // Both Settings.useEconomy and Settings.useMinishop must be true; if either is false the
      // player gets SHOP_DISABLED whatever their island state.
      if (isNonZero(Settings.useEconomy ? 1 : 0) && !isZero(Settings.useMinishop ? 1 : 0)) {
         if (isNull(plugin.getGrid().getIsland(player.getUniqueId()))) {
            Locale.INVALID_ISLAND.send(player);
         } else {
            // Every player opens the same static ControlPanel.miniShop inventory.
            player.openInventory(ControlPanel.miniShop);
         }

      } else {
         Locale.SHOP_DISABLED.send(player);
      }
   }

   @Override
   public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
   }

   @Override
   public int getMaxArgs() {
      return 1;
   }

   @Override
   public List<String> getAliases() {
      // Three aliases in a fixed-size list from Arrays.asList.
      return Arrays.asList(strings[0], strings[1], strings[2]);
   }

   @Override
   public String getUsage() {
      return strings[4];
   }

   @Override
   public String getPermission() {
      // Indexed through ints[0], which is "   ".length(), so this reads strings[3].
      return strings[ints[0]];
   }

   @Override
   public int getMinArgs() {
      return 1;
   }

   private static String decodeXor(String encoded, String key) {
      try {
         // If the charset is rejected, the stack trace prints and the XOR runs over the undecoded
         // input.
         encoded = new String(Base64.getDecoder().decode(encoded.getBytes("")), "");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = 0;
      char[] chars = encoded.toCharArray();
      int i = 0;
      int length = chars.length;

      while(lessThan(i, length)) {
         char c = chars[i];
         // Key chars cycle by keyIndex % key length, so a 2-char key applies key chars 0, 1, 0, 1
         // over four input chars.
         result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         ++keyIndex;
         ++i;
      }

      return result.toString();
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   /**
    * Booleans arrive as 1 or 0, so isZero(x ? 1 : 0) reads as !x.
    */
   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static String decryptDes(String encoded, String key) {
      try {
         // The digest is cut to 8 bytes for the DES key; mode 2 is Cipher.DECRYPT_MODE, and any
         // failure prints a trace and returns null.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("")), 8), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(2, keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(""))), "");
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // Int constants come first, because initStrings sizes its array by ints[6] and indexes by
      // ints.
      initIntConstants();
      initStrings();
   }

   private static boolean lessThan(int first, int second) {
      return first < second;
   }

   // Command strings are stored encoded and decoded when the class loads
   private static void initStrings() {
      strings = new String[ints[6]];
      strings[ints[1]] = decodeXor("", "");
      strings[ints[2]] = decodeXor("", "");
      strings[ints[3]] = decryptDes("", "");
      // Slot 3, reached through ints[0], holds the permission text read by getPermission.
      strings[ints[0]] = decryptDes("", "");
      strings[ints[4]] = decryptDes("", "");
      strings[ints[5]] = decryptDes("", "");
   }

   private static void initIntConstants() {
      ints = new int[8];
      // ints[0], ints[2] and ints[3] come from string lengths: 3, 1 and 2.
      ints[0] = "   ".length();
      ints[1] = (137 + 97 - 207 + 161 ^ 57 + 89 - -9 + 18) & (0x78 ^ 0x44 ^ (0xaf ^ 0x82) ^ -" ".length());
      ints[2] = " ".length();
      ints[3] = "  ".length();
      ints[4] = 0x5e ^ 0x56 ^ (0x7f ^ 0x73);
      ints[5] = 0x1a ^ 0x36 ^ (0x35 ^ 0x1c);
      ints[6] = 0x36 ^ 0x46 ^ (0x28 ^ 0x5e);
      ints[7] = 20 + 10 - -56 + 101 ^ 12 + 42 - -109 + 16;
   }
}
