/*
 * Handles the island-creation command for a player who is waiting to pick an island. It resolves a
 * schematic from the optional argument, checks that schematic's permission, and builds the new
 * island through IslandUtils. The static block fills intConstants before stringConstants, and
 * every accessor and check reads from those arrays. If the player was also marked as resetting,
 * the island looked up before creation is then passed to the reset step.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.commands.ICommand;
import com.ralvibex.askyblock.schematics.ISchematic;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdCreate implements ICommand
{
	@Override
	public String getPermission()
	{
		// The permission, aliases, usage, description and default schematic name are all read from
		// stringConstants by index; intConstants[0] is 2 here.
		return stringConstants[intConstants[0]];
	}
	
	@Override
	public void perform(final ASkyBlock plugin, final CommandSender sender, final String[] args)
	{
		// Requires the sender to be a Player; any other sender throws ClassCastException.
		final Player player = (Player) sender;
		
		// Only players in pendingNewIslandSelection may run this, and anyone else gets the
		// unknown-command reply. new Object[intConstants[1]] is an empty argument array, since
		// intConstants[1] is 0.
		if (isZero(IslandUtils.pendingNewIslandSelection.contains(player.getUniqueId()) ? 1 : 0))
		{
			Locale.UNKNOWN_COMMAND.send(player, new Object[intConstants[1]]);
			return;
		}
		
		// With exactly two arguments, args[1] names the schematic; with one, the default name in
		// stringConstants[5] is used. For example, two arguments whose second is "nether" gives
		// args.length 2, so the lookup uses "nether".
		String schematicName = isNotEqual(args.length, intConstants[0]) ? stringConstants[intConstants[5]] : args[intConstants[2]];
		ISchematic schematic = plugin.getSuperiorSkyblock().getSchematics().getSchematic(schematicName);
		
		if (isNull(schematic))
		{
			Locale.UNKNOWN_COMMAND.send(player, new Object[intConstants[1]]);
			return;
		}
		
		// An empty permission string leaves the schematic open to everyone; only a non-empty one
		// is checked against the player.
		if (isZero(schematic.getPerm().isEmpty() ? 1 : 0) && isZero(player.hasPermission(schematic.getPerm()) ? 1 : 0))
		{
			Locale.NO_PERMISSION.send(player, new Object[intConstants[1]]);
			return;
		}

		// Leaving the pending set before creation makes a repeated command fail the first check.
		IslandUtils.pendingNewIslandSelection.remove(player.getUniqueId());
        // The island is fetched before newIsland runs, so the island held before creation is the
        // one later passed to resetPlayer.
        Island island = plugin.getGrid().getIsland(player.getUniqueId());

		IslandUtils.newIsland(player, schematic);

		// The reset flag is removed before resetPlayer runs, so each flag triggers one reset.
		if (isNonZero(IslandUtils.resettingIsland.contains(player.getUniqueId()) ? 1 : 0))
		{
			IslandUtils.resettingIsland.remove(player.getUniqueId());
			IslandUtils.resetPlayer(player, island);
		}
	}
	
	@Override
	public List<String> getAliases()
	{
		return Arrays.asList(stringConstants[intConstants[1]], stringConstants[intConstants[2]]);
	}
	
	@Override
	public String getUsage()
	{
		return stringConstants[intConstants[3]];
	}
	
	@Override
	public String getDescription()
	{
		return stringConstants[intConstants[4]];
	}
	
	@Override
	public int getMinArgs()
	{
		// The command accepts one or two arguments: the minimum is intConstants[2] = 1 and the
		// maximum is intConstants[0] = 2.
		return intConstants[2];
	}
	
	@Override
	public int getMaxArgs()
	{
		return intConstants[0];
	}
	
	@Override
	public void tabComplete(final ASkyBlock plugin, final CommandSender sender, final String[] args)
	{
		
	}
	
	/**
	 * intConstants holds small indexes and sizes; stringConstants holds all command text and is
	 * indexed through intConstants.
	 */
	private static int[]		intConstants;
	private static String[]	stringConstants;
	
	private static boolean isZero(final int a)
	{
		return a == 0;
	}
	
	private static boolean isNull(final Object a)
	{
		return a == null;
	}
	
	private static boolean isNonZero(final int a)
	{
		return a != 0;
	}
	
	/**
	 * intConstants must be filled first, because initStrings uses it for the array size and for
	 * every slot index.
	 */
	static
	{
		initIntConstants();
		initStrings();
	}
	
	private static boolean isNotEqual(final int a, final int b)
	{
		return a != b;
	}
	
	private static void initIntConstants()
	{
		intConstants = new int[8];
		// The resulting values are [0]=2, [1]=0, [2]=1, [3]=3, [4]=4, [5]=5, [6]=6 and [7]=8; in
		// [7] the additions bind before ^, giving 206 ^ 198 = 8.
		intConstants[0] = "  ".length();
		intConstants[1] = (0xC9 ^ 0xC4) & ~(0x41 ^ 0x4C);
		intConstants[2] = " ".length();
		intConstants[3] = "   ".length();
		intConstants[4] = 0x12 ^ 0x16;
		intConstants[5] = 0x3D ^ 0x38;
		intConstants[6] = 2 ^ 4;
		intConstants[7] = 83 + 139 - 95 + 79 ^ 81 + 95 - 65 + 87;
	}
	
	// Base64 then Blowfish decryption with a digest of the key
	private static String decryptBlowfish(final String s, final String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// intConstants[0] is 2, which is Cipher.DECRYPT_MODE.
			cipher.init(intConstants[0], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes("UTF-8"))), "UTF-8");
		}
		catch (Exception e)
		{
			// On any failure the stack trace is printed and null is returned, leaving that
			// stringConstants slot null.
			e.printStackTrace();
		}
		return null;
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
		// The key index starts at 0 and wraps with i % key length, so the key repeats across the
		// input.
		int i = intConstants[1];
		for (char c : input.toCharArray())
		{
			decrypted.append((char) (c ^ keyArray[i % keyArray.length]));
			i++;
		}
		return decrypted.toString();
	}
	
	// Base64 then DES decryption with the first bytes of a digest of the key
	private static String decryptDes(final String s, final String key)
	{
		try
		{
			// The digest is cut to intConstants[7] = 8 bytes, the key length DES takes.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), intConstants[7]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[0], keySpec);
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
		// The array has six slots, indexes 0 to 5, one for each text used above.
		stringConstants = new String[intConstants[6]];
		stringConstants[intConstants[1]] = decryptBlowfish("", "");
		stringConstants[intConstants[2]] = decryptDes("", "");
		stringConstants[intConstants[0]] = decryptDes("", "");
		stringConstants[intConstants[3]] = decryptDes("", "");
		stringConstants[intConstants[4]] = decodeXorBase64("", "");
		stringConstants[intConstants[5]] = decryptDes("", "");
	}
}
