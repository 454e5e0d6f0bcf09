/*
 * Handles an island owner's invite command. It checks that the sender owns an island, then either
 * reports how many team slots are left or records a pending invite for a named online player. The
 * `inviteList` map keeps one pending invite per target and one per inviter. An optional scheduled
 * task later withdraws the invite. A static initializer fills two lookup tables that supply the
 * command's permission, aliases, usage, description and argument limits.
 */
package com.ralvibex.askyblock.commands.regular;

import com.evverio.superiorskyblock.Locale;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.ICommand;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdInvite implements ICommand {
	/**
	 * Maps invitee UUID to inviting owner UUID. `perform` keeps at most one entry per inviter and
	 * per target.
	 */
	private final HashMap<UUID, UUID> inviteList = new HashMap<UUID, UUID>();

	@Override
	public void tabComplete(ASkyBlock plugin, CommandSender sender, String[] args) {

	}

	@Override
	public void perform(ASkyBlock plugin, CommandSender sender, String[] args) {
		// The sender must be a Player, or this cast throws ClassCastException.
		Player player = (Player)sender;
		Island island = plugin.getGrid().getIsland(player.getUniqueId());

		if(island == null) {
			Locale.INVALID_ISLAND.send(player);
			return;
		}

		if(!island.getOwner().equals(player.getUniqueId())) {
			Locale.MUST_BE_LEADER.send(player);
			return;
		}

		// The owner's current member list, used below to count free team slots.
		List<UUID> members = plugin.getPlayers().getMembers(island.getOwner());

		// With only the minimum argument count, this shows help and the free slots. For example, a
		// max team size of 4 with 3 members reports 1 slot left.
		if(args.length == getMinArgs()) {
			Locale.INVITE_HELP.send(player);

			int maxSize = plugin.getPlayers().getMaxTeamSize(player);
			if(members.size() < maxSize) {
				Locale.INVITE_LEFT_PLAYERS.send(player, maxSize - members.size());
			} else {
				Locale.ISLAND_FULL.send(player);
			}

			return;
		}

		if(args.length == getMaxArgs()) {
			Player target = plugin.getServer().getPlayer(args[1]);
			// A player the inviter cannot see gets the same reply as an offline name.
			if (target == null || !player.canSee(target)) {
				Locale.INVALID_PLAYER.send(player, args[1]);
				return;
			}

			if (player.getUniqueId().equals(target.getUniqueId())) {
				Locale.SELF_INVITE.send(player);
				return;
			}

			// The target's invite cooldown is looked up against the inviter's island location, and
			// a positive value means it is still running.
			long cooldown = plugin.getPlayers().getInviteCoolDownTime(target.getUniqueId(), plugin.getPlayers().getIslandLocation(player.getUniqueId()));

			if (cooldown > 0 && !player.isOp()) { // OP can skip the cool down on invites
				Locale.INVITE_COOLDOWN.send(player, cooldown);
				return;
			}


			// The team size limit is enforced only when the inviter already has a team, so a solo
			// owner skips this check.
			if(plugin.getPlayers().inTeam(player.getUniqueId())) {
				if(!island.getOwner().equals(player.getUniqueId())) {
					Locale.MUST_BE_LEADER.send(player);
					return;
				}

				int maxSize = plugin.getPlayers().getMaxTeamSize(player);
				if(members.size() >= maxSize) {
					Locale.ISLAND_FULL.send(player);
					return;
				}
			}

			if (plugin.getPlayers().inTeam(target.getUniqueId())) {
				Locale.PLAYER_ALREADY_IN_TEAM.send(player, target.getName());
				return;
			}

			// Drops the inviter's earlier pending invite, found by a value scan, so each inviter
			// holds at most one invite.
			if (inviteList.containsValue(player.getUniqueId())) {
				UUID invitee = getKeyByValue(inviteList, player.getUniqueId());
				inviteList.remove(invitee);
				Locale.REMOVING_INVITE.send(player);
			}

			// `put` replaces any invite the target already had from another owner.
			inviteList.put(target.getUniqueId(), player.getUniqueId());
			Locale.SENT_INVITE_TO_PLAYER.send(player, target.getName());

			Locale.GOT_INVITED.send(target, player.getName());
			Locale.COMMAND_USAGE.send(target, stringTable[intTable[4]], stringTable[intTable[5]]);

			if (plugin.getPlayers().hasIsland(target.getUniqueId())) {
				Locale.WARNING_LOSE_ISLAND.send(target);
			}

			// The delay is given to the Bukkit scheduler, which counts in server ticks. The task
			// removes the entry only if it still names this inviter, so a newer invite from
			// someone else survives.
			if (Settings.inviteTimeout > 0) {
				plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
					if (inviteList.containsKey(target.getUniqueId()) && inviteList.get(target.getUniqueId()).equals(player.getUniqueId())) {
						inviteList.remove(target.getUniqueId());
						Locale.INVITE_REMOVE.send(player);
						Locale.INVITE_REMOVE.send(target);
					}
				}, Settings.inviteTimeout);
			}
		}
	}

	/**
	 * Scans the entries linearly and returns the first key whose value equals the given one, or
	 * null if none does. `value` must be non-null, because `equals` is called on it.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Base64-decodes the input to a UTF-8 string, then XORs each character with the key's
	 * characters, cycling through the key.
	 */
	private static String decodeXor(String encode, String key) {
		try {
			encode = new String(Base64.getDecoder().decode(encode.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder decode = new StringBuilder();
		int j = 0;
		for (char c : encode.toCharArray()) {
			c = (char) (c ^ key.toCharArray()[j % key.toCharArray().length]);
			decode.append(c);
			++j;
		}

		return decode.toString();
	}

	/**
	 * Hashes the key and keeps the first 8 bytes as the DES key, then decrypts the Base64 input as
	 * UTF-8. On any exception it prints the stack trace and returns null.
	 */
	private static String decryptDes(String code, String key) {
		try {
			SecretKeySpec originalKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, originalKey);

			byte[] cipherText = cipher.doFinal(Base64.getDecoder().decode(code.getBytes("UTF-8")));
			return new String(cipherText, "UTF-8");
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike `decryptDes`, this uses the whole digest as the Blowfish key. Failures also yield
	 * null.
	 */
	private static String decryptBlowfish(String code, String key) {
		try {
			SecretKeySpec originalKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("UTF-8")), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, originalKey);

			byte[] cipherText = cipher.doFinal(Base64.getDecoder().decode(code.getBytes("UTF-8")));
			return new String(cipherText, "UTF-8");
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Decoded texts read by the getters and by the usage message sent to invited players.
	 */
	private static String[] stringTable;

	private static int[] intTable;

	/**
	 * Indices and limits used throughout. Entries 1 to 3 come from string lengths, giving 1, 2 and
	 * 3.
	 */
	private static void initIntTable() {
		intTable = new int[8];

		intTable[0] = (0xd8 ^ 0x90) & ~(0x2c ^ 0x64);
		intTable[1] = " ".length();
		intTable[2] = "  ".length();
		intTable[3] = "   ".length();
		intTable[4] = 0x5c ^ 0x71 ^ (0x40 ^ 0x69);
		intTable[5] = 0x71 ^ 0x74;
		intTable[6] = 6 ^ 0x42 ^ (0xce ^ 0x8c);
		intTable[7] = 0x12 ^ 0x1a;
	}

	private static void initStringTable() {
		// Sized by `intTable[6]`. Each slot is filled by one of the three decoders.
		stringTable = new String[intTable[6]];
		stringTable[intTable[0]] = decryptDes("", "");
		stringTable[intTable[1]] = decryptBlowfish("", "");
		stringTable[intTable[2]] = decodeXor("", "");
		stringTable[intTable[3]] = decryptBlowfish("", "");
		stringTable[intTable[4]] = decryptDes("", "");
		stringTable[intTable[5]] = decodeXor("", "");
	}

	static {
		// This must run first, because `initStringTable` reads `intTable` for its size and
		// indices.
		initIntTable();
		initStringTable();
	}

	@Override
	public String getPermission() {
		return stringTable[intTable[1]];
	}

	@Override
	public String getDescription() {
		return stringTable[intTable[3]];
	}

	@Override
	public List<String> getAliases() {
		return Collections.singletonList(stringTable[intTable[0]]);
	}

	@Override
	public String getUsage() {
		return stringTable[intTable[2]];
	}

	@Override
	public int getMinArgs() {
		// Together with `getMaxArgs` (1 and 2), this lets `perform` tell a bare command from one
		// that names a target.
		return intTable[1];
	}

	@Override
	public int getMaxArgs() {
		return intTable[2];
	}
}
