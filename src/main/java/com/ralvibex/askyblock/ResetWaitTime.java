package com.ralvibex.askyblock;

import java.util.HashMap;
import java.util.UUID;

/**
 * Records when a player last reset their island.
 *
 */
public class ResetWaitTime {
	public static HashMap<UUID, Long> resetWaitTime = new HashMap<UUID, Long>(); // UUID
																					// of
																					// player
																					// and
																					// the
																					// time
																					// the
																					// last
																					// time
																					// an
																					// island
																					// was
																					// reset.
	public static HashMap<UUID, Boolean> confirm = new HashMap<UUID, Boolean>(); // Records
																					// players
																					// who
																					// have
																					// a
																					// pending
																					// island
																					// removal
																					// request.
}
