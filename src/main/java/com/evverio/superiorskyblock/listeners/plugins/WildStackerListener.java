/*
 * Keeps island block counts in step with stacked spawners. Each handler finds the island at the
 * spawner's location, stops when there is none, and otherwise reports placed or removed spawner
 * units to that island. Handlers run at MONITOR priority and skip cancelled events, so they only
 * observe outcomes.
 */
package com.evverio.superiorskyblock.listeners.plugins;

import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

import xyz.wildseries.wildstacker.api.events.SpawnerPlaceEvent;
import xyz.wildseries.wildstacker.api.events.SpawnerStackEvent;
import xyz.wildseries.wildstacker.api.events.SpawnerUnstackEvent;

public class WildStackerListener implements Listener {

    private ASkyBlock plugin;
    /**
     * Filled once by the static initializer; element 0 is the part of a placed stack that
     * onSpawnerPlace leaves out of the count.
     */
    private static int[] unitAmount;

    public WildStackerListener(ASkyBlock plugin){
        this.plugin = plugin;
    }
    
    static {
        initUnitAmount();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSpawnerPlace(SpawnerPlaceEvent e){
        int amount = e.getSpawner().getStackAmount();

        // A stack no larger than unitAmount[0] reports nothing; for a larger stack of n, the
        // island receives n minus unitAmount[0].
        if(isLessOrEqual(amount, unitAmount[0])) return;

        Island island = plugin.getGrid().getIslandAt(e.getSpawner().getLocation());

        if(isNull(island)) return;

        island.handleBlockPlacement(e.getSpawner().getLocation().getBlock(), amount - unitAmount[0]);
    }

    
    private static void initUnitAmount() {
unitAmount = new int[1 << 0];
unitAmount[0] = (0x6B ^ 0x6E) & ~(0xA0 ^ 0xA4);
}


    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSpawnerStack(SpawnerStackEvent e){
        Island island = plugin.getGrid().getIslandAt(e.getSpawner().getLocation());

        if(isNull(island)) return;

        // Reports the stack amount as getStackAmount returns it when the event fires.
        island.handleBlockPlacement(e.getSpawner().getLocation().getBlock(), e.getSpawner().getStackAmount());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSpawnerUnstack(SpawnerUnstackEvent e){
        Island island = plugin.getGrid().getIslandAt(e.getSpawner().getLocation());

        if(isNull(island)) return;

        island.handleBlockBreakment(e.getSpawner().getLocation().getBlock(), e.getAmount());
    }

    private static boolean isNull(Object obj) {
		return obj == null;
	}

    private static boolean isLessOrEqual(int left, int right) {
		return left <= right;
	}


}
