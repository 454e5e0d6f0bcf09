// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.inventory;

import java.util.Arrays;

/** A player's 36 slots (slot 0 is the one in hand) and four armour slots: boots, leggings, chestplate, helmet. */
public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "Inventory");
    }

    public ItemStack getItemInHand() {
        return getItem(0);
    }

    public void setItemInHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOf(armor, armor.length);
    }

    public void setArmorContents(ItemStack[] items) {
        Arrays.fill(armor, null);
        if (items != null) {
            System.arraycopy(items, 0, armor, 0, Math.min(items.length, armor.length));
        }
    }

    public void setBoots(ItemStack item) {
        armor[0] = item;
    }

    public void setLeggings(ItemStack item) {
        armor[1] = item;
    }

    public void setChestplate(ItemStack item) {
        armor[2] = item;
    }

    public void setHelmet(ItemStack item) {
        armor[3] = item;
    }
}
