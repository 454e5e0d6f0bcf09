/*
 * Teleports the player who runs the command to the spawn island. The static block fills the int
 * table before the string table, and that order is required because the string setup takes its
 * table size and every index from the ints, and the decoders read them too. The metadata getters
 * return entries from both tables. perform looks up the spawn island, picks a target location, and
 * fires IslandPreTeleportEvent so listeners can cancel the move or change the location before the
 * teleport.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.commands.ICommand;
import com.ralvibex.askyblock.events.IslandPreTeleportEvent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CmdSpawn implements ICommand {
   /**
    * Lookup table for array sizes, indices, argument limits and the cipher mode; initInts fills it
    * and everything else only reads it.
    */
   private static int[] intConstants;
   /**
    * Command metadata: alias, permission, usage and description at slots intConstants[0] to [3]; a
    * slot filled by a cipher decoder holds null if decoding threw.
    */
   private static String[] stringConstants;

   static {
      // Must run before initStrings, which reads intConstants for the table size and for every
      // index.
      initInts();
      initStrings();
   }

   private static void initStrings() {
      // intConstants[4] must exceed each of intConstants[0] to [3], or the writes below go out of
      // bounds.
      stringConstants = new String[intConstants[4]];
      stringConstants[intConstants[0]] = decryptBlowfish("", "");
      stringConstants[intConstants[1]] = xorDecode("", "");
      stringConstants[intConstants[2]] = decryptDes("", "");
      stringConstants[intConstants[3]] = decryptDes("", "");
   }

   private static boolean isZero(int num) {
      return num == 0;
   }

   @Override
   public int getMaxArgs() {
      // Reads the same slot as getMinArgs, so exactly intConstants[1] arguments (1) are accepted.
      return intConstants[1];
   }

   /**
    * Hashes the key with a MessageDigest and keeps the first intConstants[5] bytes as a DES key.
    * It then Base64-decodes the text and runs the cipher in mode intConstants[2], which is 2, the
    * value of Cipher.DECRYPT_MODE. Any exception is printed and null is returned.
    */
   private static String decryptDes(String encStr, String key) {
      try {
         MessageDigest md = MessageDigest.getInstance("");
         byte[] aesKeyEnc = md.digest(key.getBytes("UTF-8"));
         byte[] aesKey = Arrays.copyOf(aesKeyEnc, intConstants[5]);
         SecretKeySpec desKey = new SecretKeySpec(aesKey, "DES");
         Cipher desCipher = Cipher.getInstance("DES");
         desCipher.init(intConstants[2], desKey);
         byte[] array = desCipher.doFinal(Base64.getDecoder().decode(encStr.getBytes("UTF-8")));
         return new String(array, "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   @Override
   public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
   }

   private static boolean isNull(Object object) {
      return object == null;
   }

   private static boolean isNotNull(Object object) {
      return object != null;
   }

   private static void initInts() {
      intConstants = new int[6];
      intConstants[0] = (17 ^ 95) & ~(62 ^ 112);
      // Slots 1 to 3 each hold their own index (1, 2 and 3), taken from string lengths.
      intConstants[" ".length()] = " ".length();
      intConstants["  ".length()] = "  ".length();
      intConstants["   ".length()] = "   ".length();
      intConstants[4] = 187 ^ 147 ^ (30 ^ 50);
      intConstants[5] = 63 ^ 55;
   }

   private static boolean isLessThan(int n, int n2) {
      return n < n2;
   }

   @Override
   public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
      // Precondition: the sender must be a Player, since the cast is unchecked.
      final Player p = (Player)sender;
      final Island isl = plugin.getGrid().getSpawn();
      // Without a spawn island the player gets the unknown-command message and nothing else
      // happens.
      if (isNull(isl)) {
         Locale.UNKNOWN_COMMAND.send(p, new Object[intConstants["".length()]]);
      } else {
         Location loc = ASkyBlock.getIslandWorld().getSpawnLocation();
         // Adding 0.5 on X and Z moves the point from the block corner to the block centre; for
         // example, 10,64,-3 becomes 10.5,64,-2.5.
         loc.add(new Vector(0.5, 0.0, 0.5));
         // A spawn point set on the island replaces the shifted world spawn entirely.
         if (isNotNull(isl.getSpawnPoint())) {
            loc = isl.getSpawnPoint();
         }

         final IslandPreTeleportEvent event = new IslandPreTeleportEvent(p, IslandPreTeleportEvent.Type.SPAWN, loc);
         // Listeners may cancel the event or replace its location, so the teleport below reads the
         // location back from the event instead of using loc.
         Bukkit.getPluginManager().callEvent(event);
         // Cancelled maps to 1 and not cancelled to 0, and the teleport runs only for 0.
         if (isZero(event.isCancelled() ? 1 : 0)) {
            p.teleport(event.getLocation());
         }
      }

   }

   @Override
   public String getUsage() {
      return stringConstants[intConstants[2]];
   }

   @Override
   public String getDescription() {
      return stringConstants[intConstants["   ".length()]];
   }

   @Override
   public int getMinArgs() {
      return intConstants[" ".length()];
   }

   @Override
   public List<String> getAliases() {
      return Collections.singletonList(stringConstants[intConstants["".length()]]);
   }

   @Override
   public String getPermission() {
      return stringConstants[intConstants[" ".length()]];
   }

   /**
    * Works like decryptDes but uses the whole digest as a Blowfish key, without truncating it;
    * failures also yield null.
    */
   private static String decryptBlowfish(String encStr, String key) {
      try {
         MessageDigest md = MessageDigest.getInstance("");
         byte[] aesKey = md.digest(key.getBytes("UTF-8"));
         SecretKeySpec aesKey2 = new SecretKeySpec(aesKey, "Blowfish");
         Cipher aesCipher = Cipher.getInstance("Blowfish");
         aesCipher.init(intConstants[2], aesKey2);
         byte[] array = aesCipher.doFinal(Base64.getDecoder().decode(encStr.getBytes("UTF-8")));
         return new String(array, "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Base64-decodes the input, then XORs it with the repeating password
   private static String xorDecode(String input, String password) {
      // If UTF-8 is rejected, the stack trace is printed and the raw input is XORed as it stands.
      try {
         input = new String(Base64.getDecoder().decode(input.getBytes("UTF-8")), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

      final StringBuilder builder = new StringBuilder();
      final char[] charArray = password.toCharArray();
      int n = intConstants["".length()];
      final char[] charArray2;
      final int length = (charArray2 = input.toCharArray()).length;
      int i = intConstants["".length()];

      // The key index n and the text index i rise together, and n wraps at the password length.
      // For example, a three-char input with a two-char password uses key chars 0, 1, 0. A
      // non-empty input needs a non-empty password, or the modulo divides by zero; an empty input
      // returns an empty string.
      while (isLessThan(i, length)) {
         builder.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
         int n2 = n;
         int n3 = n2 + " ".length();
         i += " ".length();
         n = n3;
      }

      return builder.toString();
   }
}
