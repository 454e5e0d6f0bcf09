// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.inventory;

/** What a player wears and holds, kept in the player's inventory. */
public class EntityEquipment {
    private final PlayerInventory inventory;

    public EntityEquipment(PlayerInventory inventory) {
        this.inventory = inventory;
    }

    public void clear() {
        inventory.setArmorContents(null);
        inventory.setItemInHand(null);
    }
}
