package com.evverio.superiorskyblock.utils;

import com.evverio.superiorskyblock.legacy.LegacyMaterial;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class HeadUtils {

    /** A player head of the named owner. */
    public static ItemStack getPlayerHead(String owner) {
        ItemStack head = LegacyMaterial.getPlayerHead(1);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwner(owner);
        head.setItemMeta(meta);
        return head;
    }

    /** A head standing for the entity: a player head under the entity type's name. */
    public static ItemStack getEntityHead(EntityType entityType) {
        return getPlayerHead(entityType.name());
    }
}
