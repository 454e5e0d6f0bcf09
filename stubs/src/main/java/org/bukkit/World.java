// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world that keeps its blocks (created as AIR when first asked for) and the items dropped in it. */
public class World {
    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final String name;
    private final Environment environment;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Item> items = new ArrayList<>();
    private Location spawnLocation;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
        this.spawnLocation = new Location(this, 0, 64, 0);
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Location getSpawnLocation() {
        return spawnLocation.clone();
    }

    public void setSpawnLocation(Location location) {
        spawnLocation = location.clone();
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(location.clone(), item.clone());
        items.add(dropped);
        return dropped;
    }

    public List<Item> getEntities() {
        return new ArrayList<>(items);
    }
}
