/*
 * Toggles the lock on the sender's island. The sender must be a player: perform casts it and looks
 * up the island by that player's UUID. A locked island is unlocked and the owner and team are
 * told. An unlocked island first has its online visitors sent away, except those who are exempt or
 * coop members, and then the lock is set and announced. Alias, permission, usage and description
 * come from a static string table filled when the class loads, indexed through an int table that
 * must be built first.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.CoopPlay;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.commands.ICommand;
import com.ralvibex.askyblock.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdLock implements ICommand {
   /**
    * Decoded command texts, filled once by initStrings; an entry is null if its decryption failed,
    * and the getters return it as is.
    */
   private static String[] strings;
   /**
    * Index and size constants built by initIntConstants; initStrings reads them, so they must
    * exist before it runs.
    */
   private static int[] ints;

   @Override
   public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {
      // Throws ClassCastException for a non-player sender such as the console, so only players may
      // be routed here.
      Player player = (Player)sender;
      Island island = plugin.getGrid().getIsland(player.getUniqueId());
      // With no island the player gets two messages, the plugin locale error and the shared
      // INVALID_ISLAND text, and nothing changes.
      if (isNull(island)) {
         Util.sendMessage(player, ChatColor.RED + plugin.myLocale(player.getUniqueId()).errorNoIsland);
         Locale.INVALID_ISLAND.send(player);
      } else if (isNonZero(island.isLocked() ? 1 : 0)) {
         Locale.ISLAND_UNLOCK.send(player, player.getName());
         plugin.getMessages().tellOfflineTeam(player.getUniqueId(), Locale.ISLAND_UNLOCK.getMessage(player.getName()));
         plugin.getMessages().tellTeam(player.getUniqueId(), Locale.ISLAND_UNLOCK.getMessage(player.getName()));
         // The flag is cleared after the messages, so teammates hear of it in the same call; no
         // players are moved on unlock.
         island.setLocked(false);
      } else {
         Iterator iterator = plugin.getServer().getOnlinePlayers().iterator();

         // Every online player is checked; skipped are null entries, those carrying metadata key
         // strings[4], operators, the sender and holders of permission strings[5].
         while(isNonZero(iterator.hasNext() ? 1 : 0)) {
            Player target = (Player)iterator.next();
            if (isNotNull(target) && isZero(target.hasMetadata(strings[4]) ? 1 : 0) && isZero(target.isOp() ? 1 : 0) && isZero(sender.equals(target) ? 1 : 0)) {
               if (isNonZero(target.hasPermission(strings[5]) ? 1 : 0))
                  continue;

               // Expel visitors on the island who are not coop members
               if (isNonZero(plugin.getGrid().isOnIsland(player, target) ? 1 : 0) && isZero(CoopPlay.getInstance().getCoopPlayers(island.getCenter()).contains(target.getUniqueId()) ? 1 : 0)) {
                  // A target who is in a team or owns an island goes to their home; inTeam being
                  // true makes the negated isZero pass.
                  if (!isZero(plugin.getPlayers().inTeam(target.getUniqueId()) ? 1 : 0) || isNonZero(plugin.getPlayers().hasIsland(target.getUniqueId()) ? 1 : 0)) {
                     plugin.getGrid().homeTeleport(target);
                  } else if (isZero(target.performCommand(strings[6]) ? 1 : 0)) {
                     target.teleport(player.getWorld().getSpawnLocation());
                  }

                  // Both sides are told for each expelled target, whichever way they were moved.
                  Locale.GOT_EXPELLED.send(target);
                  Locale.EXPEL_SUCCESS.send(player, target.getName());
               }
            }
         }

         Locale.ISLAND_LOCK.send(player, player.getName());
         plugin.getMessages().tellOfflineTeam(player.getUniqueId(), Locale.ISLAND_LOCK.getMessage(player.getName()));
         plugin.getMessages().tellTeam(player.getUniqueId(), Locale.ISLAND_LOCK.getMessage(player.getName()));
         // The lock is set only after all expulsions and messages, within the same call.
         island.setLocked(true);
      }

   }

   @Override
   public List<String> getAliases() {
      // A single alias, wrapped in an immutable one-element list.
      return Collections.singletonList(strings[0]);
   }

   @Override
   public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
   }

   @Override
   public int getMaxArgs() {
      return 1;
   }

   @Override
   public int getMinArgs() {
      return 1;
   }

   @Override
   public String getUsage() {
      return strings[2];
   }

   @Override
   public String getPermission() {
      return strings[1];
   }

   @Override
   public String getDescription() {
      return strings[3];
   }

   private static String decryptDes(String encoded, String key) {
      try {
         // The key is the digest of the key text's UTF-8 bytes cut to its first 8 bytes, the key
         // size DES takes; mode 2 is Cipher.DECRYPT_MODE.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), 8), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(2, keySpec);
         // Input is Base64 text and the decrypted bytes are read as UTF-8; any exception prints a
         // stack trace and yields null.
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes("UTF-8"))), "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String decryptBlowfish(String encoded, String key) {
      try {
         // Unlike decryptDes, the whole digest becomes the Blowfish key with no truncation;
         // failures likewise return null.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(2, keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes("UTF-8"))), "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String decodeXor(String encoded, String key) {
      try {
         // If the charset is rejected the stack trace is printed and the XOR runs over the
         // undecoded input.
         encoded = new String(Base64.getDecoder().decode(encoded.getBytes("UTF-8")), "UTF-8");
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
         // The key repeats: with a 3-char key, input chars 0, 1 and 2 use key chars 0, 1 and 2,
         // and char 3 uses key char 0 again since 3 % 3 = 0.
         result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         ++keyIndex;
         ++i;
      }

      return result.toString();
   }

   static {
      // initIntConstants must run first, because initStrings sizes the array by ints[7] and stores
      // at positions read from ints.
      initIntConstants();
      initStrings();
   }

   private static boolean lessThan(int first, int second) {
      return first < second;
   }

   /**
    * Conditions in this class turn booleans into 1 or 0 and test them here, so isZero(x ? 1 : 0)
    * means !x and isNonZero means x.
    */
   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static void initIntConstants() {
      ints = new int[9];
      ints[0] = (0x66 ^ 0x50) & ~(0xb ^ 0x3d);
      // ints[1] to ints[3] come from string lengths, giving 1, 2 and 3.
      ints[1] = " ".length();
      ints[2] = "  ".length();
      ints[3] = "   ".length();
      ints[4] = 0xbc ^ 0xb8;
      ints[5] = 0x31 ^ 0x34;
      ints[6] = 0x4e ^ 0x48;
      ints[7] = 28 + 28 - 4 + 83 ^ 16 + 14 - -78 + 20;
      ints[8] = 7 ^ 0xf;
   }

   // Command strings are stored encoded and decoded when the class loads
   private static void initStrings() {
      // Each slot gets one decoder call; a slot whose decode fails holds null.
      strings = new String[ints[7]];
      strings[ints[0]] = decodeXor("", "");
      strings[ints[1]] = decodeXor("", "");
      strings[ints[2]] = decryptBlowfish("", "");
      strings[ints[3]] = decodeXor("", "");
      strings[ints[4]] = decodeXor("", "");
      strings[ints[5]] = decryptDes("", "");
      strings[ints[6]] = decryptDes("", "");
   }
}
