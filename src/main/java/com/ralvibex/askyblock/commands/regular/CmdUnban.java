/*
 * Lets a player with an island lift a ban they placed on another player. As in the spawn command,
 * the static block builds the int table before the string table, whose size and indices come from
 * it, and the getters serve metadata from both. perform resolves the named player and runs four
 * checks in a fixed order, each ending with its own message. Only after all four pass does it
 * notify the target, the caller and the caller's team, remove the ban and save the grid.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdUnban implements ICommand {
   /**
    * Sizes, indices, argument limits and the cipher mode, written once by initInts.
    */
   private static int[] intConstants;
   /**
    * Alias, permission, usage and description at slots intConstants[0] to [3]; a slot filled by a
    * cipher decoder holds null if it failed.
    */
   private static String[] stringConstants;

   static {
      // initInts must come first, since initStrings and the decoders index intConstants.
      initInts();
      initStrings();
   }

   @Override
   public String getUsage() {
      return stringConstants[intConstants[2]];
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
    * Allows a player to unban another player
    */
   @SuppressWarnings("deprecation")
   @Override
   public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args) {
      // Precondition: the sender must be a Player, since the cast is unchecked.
      final Player p = (Player)sender;
      // args[1] holds the target name; with the minimum and maximum both at 2, that slot exists
      // when the caller enforces those limits.
      final OfflinePlayer target = Bukkit.getOfflinePlayer(args[intConstants[" ".length()]]);
      // The caller must have an island, and this is checked before anything about the target.
      if (isNull(plugin.getGrid().getIsland(p.getUniqueId()))) {
         Locale.INVALID_ISLAND.send(p, new Object[intConstants["".length()]]);
      } else if (isNull(target)) {
         Locale.INVALID_PLAYER.send(p, new Object[]{args[intConstants[" ".length()]]});
      } else if (isNotZero(p.equals(target) ? 1 : 0)) {
         Locale.SELF_UNBAN.send(p, new Object[intConstants["".length()]]);
      } else if (isZero(plugin.getPlayers().isBanned(p.getUniqueId(), target.getUniqueId()) ? 1 : 0)) {
         Locale.PLAYER_NOT_BANNED.send(p, new Object[]{target.getName()});
      } else {
         // An online target gets the message now, and the cast relies on an online target being a
         // Player. For an offline target, the text is stored under its UUID through getMessages.
         if (isNotZero(target.isOnline() ? 1 : 0)) {
            // Tell them
            Locale.GOT_UNBANNED.send((Player)target, new Object[]{p.getName()});
         } else {
            plugin.getMessages().setMessage(target.getUniqueId(), Locale.GOT_UNBANNED.getMessage(new Object[]{p.getName()}));
         }

         // Tell player p
         Locale.UNBAN_SUCCESS.send(p, new Object[]{target.getName()});
         // The caller's team receives the same success text.
         plugin.getMessages().tellTeam(p.getUniqueId(), Locale.UNBAN_SUCCESS.getMessage(new Object[]{target.getName()}));
         // The ban is removed only after every message is sent, and the grid is saved last.
         plugin.getPlayers().unBan(p.getUniqueId(), target.getUniqueId());
         plugin.getGrid().saveGrid();
      }
   }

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

   @Override
   public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {
   }

   private static boolean isLessThan(int n, int n2) {
      return n < n2;
   }

   @Override
   public int getMaxArgs() {
      return intConstants[2];
   }

   private static void initInts() {
      intConstants = new int[6];
      // Slot 0 comes from constant arithmetic; slots 1 to 3 hold 1, 2 and 3.
      intConstants[0] = (168 + 96 - 96 + 14 ^ 46 + 79 - 34 + 59) & (92 + 86 - 139 + 142 ^ 35 + 69 - 68 + 113 ^ -" ".length());
      intConstants[" ".length()] = " ".length();
      intConstants["  ".length()] = "  ".length();
      intConstants["   ".length()] = "   ".length();
      intConstants[4] = 47 ^ 43;
      intConstants[5] = 37 ^ 45;
   }

   private static void initStrings() {
      // intConstants[4] sizes the table and must exceed every index written below.
      stringConstants = new String[intConstants[4]];
      stringConstants[intConstants["".length()]] = xorDecode("", "");
      stringConstants[intConstants[" ".length()]] = decryptDes("", "");
      stringConstants[intConstants["  ".length()]] = xorDecode("", "");
      stringConstants[intConstants["   ".length()]] = decryptBlowfish("", "");
   }

   @Override
   public String getDescription() {
      return stringConstants[intConstants["   ".length()]];
   }

   private static boolean isNull(Object object) {
      return object == null;
   }

   private static boolean isNotZero(int num) {
      return num != 0;
   }

   /**
    * Digests the key, keeps the first intConstants[5] bytes as a DES key, Base64-decodes the text
    * and runs the cipher in mode 2 (Cipher.DECRYPT_MODE). Any exception prints its stack trace and
    * yields null.
    */
   private static String decryptDes(String encStr, String key) {
      try {
         MessageDigest md = MessageDigest.getInstance("");
         byte[] aesKeyEnc = md.digest(key.getBytes("UTF-8"));
         byte[] aesKey = Arrays.copyOf(aesKeyEnc, intConstants[5]);
         SecretKeySpec desKey = new SecretKeySpec(aesKey, "DES");
         Cipher desCipher = Cipher.getInstance("DES");
         desCipher.init(intConstants["  ".length()], desKey);
         byte[] array = desCipher.doFinal(Base64.getDecoder().decode(encStr.getBytes("UTF-8")));
         return new String(array, "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Base64-decodes the input, then XORs it with the repeating password
   private static String xorDecode(String input, String password) {
      try {
         // On an encoding exception the trace is printed and the undecoded input is used.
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

      // Each char is XORed with password[n % password.length], and n advances with i. For example,
      // input chars c0 c1 c2 with key k0 k1 give c0^k0, c1^k1, c2^k0. A non-empty input needs a
      // non-empty password, or the modulo divides by zero.
      while (isLessThan(i, length)) {
         builder.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
         int n2 = n;
         int n3 = n2 + " ".length();
         i += " ".length();
         n = n3;
      }

      return builder.toString();
   }

   @Override
   public int getMinArgs() {
      // Equal to getMaxArgs, so exactly 2 arguments are accepted; perform reads only the second,
      // the target name.
      return intConstants["  ".length()];
   }

   private static boolean isZero(int num) {
      return num == 0;
   }
}
