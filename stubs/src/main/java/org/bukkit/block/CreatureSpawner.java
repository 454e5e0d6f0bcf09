// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

/** A spawner's state: of a placed block (changes go to the block) or of an item's meta (block is null). */
public class CreatureSpawner extends BlockState {
    private EntityType spawnedType = EntityType.PIG;

    CreatureSpawner(Block block) {
        super(block);
    }

    public CreatureSpawner() {
        super(null);
    }

    public EntityType getSpawnedType() {
        return block == null ? spawnedType : block.getSpawnedType();
    }

    public void setSpawnedType(EntityType type) {
        if (block == null) {
            spawnedType = type;
        } else {
            block.setSpawnedType(type);
        }
    }
}
