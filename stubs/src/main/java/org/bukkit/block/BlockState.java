// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public MaterialData getData() {
        return new MaterialData(block.getType(), block.getData());
    }
}
