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
}
