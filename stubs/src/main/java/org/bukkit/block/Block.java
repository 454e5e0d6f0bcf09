// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;

/** One block of a world: its type, data value and, for a spawner, the entity it spawns. */
public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private byte data;
    private EntityType spawnedType = EntityType.PIG;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    EntityType getSpawnedType() {
        return spawnedType;
    }

    void setSpawnedType(EntityType spawnedType) {
        this.spawnedType = spawnedType;
    }

    public BlockState getState() {
        return type == Material.MOB_SPAWNER ? new CreatureSpawner(this) : new BlockState(this);
    }
}
