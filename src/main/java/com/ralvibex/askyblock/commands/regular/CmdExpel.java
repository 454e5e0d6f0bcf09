/*
 * Lets an island owner remove another player from their island. perform checks, in order, that the
 * sender has an island, that the target is online and visible, that the target is not the sender,
 * and that the target lacks both bypass permissions and is not a member. Only if the target stands
 * on the sender's island is it moved off, to its own island home if it has one. Otherwise it runs
 * a command from stringConstants, and if that fails it goes to the world spawn. Both players are
 * then messaged, with all text taken from stringConstants after the static block fills
 * intConstants.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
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
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdExpel implements ICommand
{
	@Override
	public String getPermission()
	{
		// intConstants[1] is 1.
		return stringConstants[intConstants[1]];
	}
	
	@Override
	public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args)
	{
		final Player player = (Player) sender;
		// Minimum and maximum are both 2, so args[1] is always the target name; Bukkit.getPlayer
		// returns null when no online player matches it.
		final Player target = Bukkit.getPlayer(args[intConstants[1]]);
		final Island island = plugin.getGrid().getIsland(player.getUniqueId());

		if (isNull(island))
		{
			// intConstants[0] is 0, so this passes an empty argument array.
			Locale.INVALID_ISLAND.send(player, new Object[intConstants[0]]);
			return;
		}

		// A player the sender cannot see gets the same reply as a missing one, echoing the typed
		// name.
		if (isNull(target) || isZero(player.canSee(target) ? 1 : 0))
		{
			Locale.INVALID_PLAYER.send(player, new Object[] { args[intConstants[1]] });
			return;
		}

		if (isNonZero(target.equals(player) ? 1 : 0))
		{
			Locale.SELF_EXPEL.send(player, new Object[intConstants[0]]);
			return;
		}

		// Players with either bypass permission or island members cannot be expelled
		if (!(isZero(target.hasPermission(stringConstants[intConstants[4]]) ? 1 : 0) && isZero(target.hasPermission(stringConstants[intConstants[5]]) ? 1 : 0)
				&& isZero(island.getMembers().contains(target.getUniqueId()) ? 1 : 0)))
		{
			Locale.CANNOT_EXPEL_PLAYER.send(player, new Object[] { target.getName() });
			return;
		}

		// The target is moved only when isOnIsland places it on the sender's island. A target
		// elsewhere skips the teleport but still receives both messages below.
		if (isNonZero(plugin.getGrid().isOnIsland(player, target) ? 1 : 0))
		{
			if (isNotNull(plugin.getGrid().getIsland(target.getUniqueId())))
			{
				plugin.getGrid().homeTeleport(target);
			}
			else if (isZero(target.performCommand(stringConstants[intConstants[6]]) ? 1 : 0))
			{
				// performCommand returns false when the command could not be run; the fallback is
				// the spawn of the sender's world, not the target's.
				target.teleport(player.getWorld().getSpawnLocation());
			}
		}

		// Both messages are sent whether or not a teleport happened.
		Locale.GOT_EXPELLED.send(target, new Object[intConstants[0]]);
		Locale.EXPEL_SUCCESS.send(player, new Object[] { target.getName() });
	}
	
	@Override
	public List<String> getAliases()
	{
		return Collections.singletonList(stringConstants[intConstants[0]]);
	}
	
	@Override
	public String getUsage()
	{
		return stringConstants[intConstants[2]];
	}
	
	@Override
	public String getDescription()
	{
		return stringConstants[intConstants[3]];
	}
	
	@Override
	public int getMinArgs()
	{
		return intConstants[2];
	}
	
	@Override
	public int getMaxArgs()
	{
		return intConstants[2];
	}
	
	@Override
	public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args)
	{
	
	}
	
	/**
	 * stringConstants holds all command text, indexed through intConstants.
	 */
	private static int[]    intConstants;
	private static String[] stringConstants;

    private static boolean isNonZero(final int a)
    {
        return a != 0;
    }

    private static boolean isNull(final Object a)
    {
        return a == null;
    }

    private static boolean isZero(final int a)
    {
        return a == 0;
    }

    private static boolean isNotNull(final Object a)
    {
        return a != null;
    }

	static
	{
		// intConstants must be set before initStrings, which uses it for the array size and each
		// index.
		initIntConstants();
		initStrings();
	}
	
	private static void initIntConstants()
	{
		intConstants = new int[9];
		// The resulting values are [0]=0 (0x31 & ~0x31), [1]=1, [2]=2, [3]=3, [4]=145 ^ 149 = 4,
		// [5]=5, [6]=6, [7]=7 and [8]=8.
		intConstants[0] = (0x3b ^ 0xa) & ~(0x12 ^ 0x23);
		intConstants[1] = " ".length();
		intConstants[2] = "  ".length();
		intConstants[3] = "   ".length();
		intConstants[4] = 115 + 141 - 145 + 34 ^ 8 + 109 - -6 + 26;
		intConstants[5] = 0xA7 ^ 0xA2;
		intConstants[6] = 0xb1 ^ 0xb7;
		intConstants[7] = 0x6d ^ 0x43 ^ (0x43 ^ 0x6a);
		intConstants[8] = 0x65 ^ 0x6D;
	}
	
	// Base64 decoding followed by a repeating-key XOR
	private static String decodeXorBase64(String input, final String key)
	{
		try
		{
			input = new String(Base64.getDecoder().decode(input.getBytes("UTF-8")), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		StringBuilder decrypted = new StringBuilder();
		char[] keyArray = key.toCharArray();
		// The key index starts at 0 and wraps with i % key length, so the key repeats over the
		// decoded text.
		int i = intConstants[0];
		for (char c : input.toCharArray())
		{
			decrypted.append((char) (c ^ keyArray[i % keyArray.length]));
			i++;
		}
		return decrypted.toString();
	}
	
	// Base64 then Blowfish decryption with a digest of the key
	private static String decryptBlowfish(final String s, final String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// intConstants[2] is 2, which is Cipher.DECRYPT_MODE.
			cipher.init(intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes("UTF-8"))), "UTF-8");
		}
		catch (Exception e)
		{
			// On any failure the stack trace is printed and null is returned, so that
			// stringConstants slot stays null.
			e.printStackTrace();
		}
		return null;
	}
	
	// Base64 then DES decryption with the first bytes of a digest of the key
	private static String decryptDes(final String s, final String key)
	{
		try
		{
			// The digest is cut to intConstants[8] = 8 bytes, the key length DES takes.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), intConstants[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes("UTF-8"))), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private static void initStrings()
	{
		// The array has seven slots, indexes 0 to 6, covering alias, permission, usage,
		// description, both bypass permissions and the fallback command.
		stringConstants = new String[intConstants[7]];
		stringConstants[intConstants[0]] = decryptBlowfish("", "");
		stringConstants[intConstants[1]] = decryptDes("", "");
		stringConstants[intConstants[2]] = decodeXorBase64("", "");
		stringConstants[intConstants[3]] = decryptDes("", "");
		stringConstants[intConstants[4]] = decryptDes("", "");
		stringConstants[intConstants[5]] = decryptBlowfish("", "");
		stringConstants[intConstants[6]] = decodeXorBase64("", "");
	}
}
