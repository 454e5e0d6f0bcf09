/*
 * Checks that spawner place, stack and unstack events change an island's count of blaze spawners.
 * Each test puts a blaze spawner block three blocks across and one up from a fresh island's
 * center. It then fires events through the server's plugin manager and reads the count back by an
 * item key built the same way.
 */
package com.evverio.superiorskyblock;

import static com.ralvibex.askyblock.commands.TestHost.PLUGIN;
import static com.ralvibex.askyblock.commands.TestHost.SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evverio.superiorskyblock.objects.WrappedLocation;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.commands.TestHost;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xyz.wildseries.wildstacker.api.events.SpawnerEvent;
import xyz.wildseries.wildstacker.api.events.SpawnerPlaceEvent;
import xyz.wildseries.wildstacker.api.events.SpawnerStackEvent;
import xyz.wildseries.wildstacker.api.events.SpawnerUnstackEvent;
import xyz.wildseries.wildstacker.api.objects.StackedSpawner;

class SpawnerCountTest {
    private Island island;
    private Location spawner;

    @BeforeEach
    void blazeSpawnerOnAnIsland() {
        island = IslandUtils.newIsland(TestHost.join(), null);
        spawner = island.getCenter().clone().add(3, 1, 3);
        Block block = spawner.getBlock();
        block.setType(Material.MOB_SPAWNER);
        ((CreatureSpawner) block.getState()).setSpawnedType(EntityType.BLAZE);
    }

    /**
     * Builds a spawner item whose block state spawns blazes, so its key matches the placed block,
     * and returns the island's count for that item.
     */
    private int blazeSpawners() {
        ItemStack item = new ItemStack(Material.MOB_SPAWNER);
        BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
        ((CreatureSpawner) meta.getBlockState()).setSpawnedType(EntityType.BLAZE);
        item.setItemMeta(meta);
        return island.getBlockCount(item);
    }

    private static StackedSpawner stack(Location location, int amount) {
        return new StackedSpawner(location, amount);
    }

    private static void send(Event event) {
        SERVER.getPluginManager().callEvent(event);
    }

    @Test
    void placeStackAndUnstackChangeTheIslandCount() {
        // Traced counts: placing a stack of 5 gives 4, the stack event with stacks of 3 and 10
        // gives 7, unstacking 2 gives 5, and the stored stack size at the block is then 5.
        send(new SpawnerPlaceEvent(stack(spawner, 5)));
        assertEquals(4, blazeSpawners());
        send(new SpawnerStackEvent(stack(spawner, 3), stack(spawner, 10)));
        assertEquals(7, blazeSpawners());
        send(new SpawnerUnstackEvent(stack(spawner, 7), 2));
        assertEquals(5, blazeSpawners());
        assertEquals(Integer.valueOf(5), island.getStackedBlocks().get(new WrappedLocation(spawner)));
    }

    @Test
    void singleCancelledOrOffIslandSpawnersAreNotCounted() {
        send(new SpawnerPlaceEvent(stack(spawner, 1)));
        // A stack of one adds nothing, which fits the amount-minus-one count seen when 5 gave 4.
        assertEquals(0, blazeSpawners());

        SpawnerEvent cancelled = new SpawnerStackEvent(stack(spawner, 4), stack(spawner, 4));
        cancelled.setCancelled(true);
        // A cancelled stack event must not change the count.
        send(cancelled);
        assertEquals(0, blazeSpawners());

        Location away = new Location(SERVER.getWorld("world"), 5, 70, 5);
        away.getBlock().setType(Material.MOB_SPAWNER);
        send(new SpawnerPlaceEvent(stack(away, 6)));
        assertEquals(0, blazeSpawners());
        // The spawner at 5, 70, 5 in "world" lies on no island, so its stack of 6 is not counted.
        assertNull(PLUGIN.getGrid().getIslandAt(away));
    }

    @Test
    void breakingMoreThanWasCountedLeavesNone() {
        send(new SpawnerPlaceEvent(stack(spawner, 3)));
        // Unstacking 5 from a count of 2 must stop at zero and remove the stored stack entry
        // instead of going negative.
        send(new SpawnerUnstackEvent(stack(spawner, 3), 5));
        assertEquals(0, blazeSpawners());
        assertNull(island.getStackedBlocks().get(new WrappedLocation(spawner)));
    }
}
