// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;

/** Meta of a spawner item: the spawner state it places. */
public class BlockStateMeta extends ItemMeta {
    private BlockState blockState = new CreatureSpawner();

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    /** A copy with a spawner state of its own, so changing the copy leaves the item as it was. */
    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        if (blockState instanceof CreatureSpawner && blockState.getBlock() == null) {
            CreatureSpawner spawner = new CreatureSpawner();
            spawner.setSpawnedType(((CreatureSpawner) blockState).getSpawnedType());
            copy.blockState = spawner;
        }
        return copy;
    }
}
