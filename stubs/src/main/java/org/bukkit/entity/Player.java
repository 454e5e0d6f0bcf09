// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * A player known to the server, online or not: keeps its location, inventory, permissions, metadata
 * keys, the inventory it has open and every message it is sent.
 */
public class Player implements CommandSender, OfflinePlayer, InventoryHolder {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final EntityEquipment equipment = new EntityEquipment(inventory);
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<String> metadata = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private boolean online;
    private boolean op;
    private Location location;
    private Inventory openInventory;

    public Player(Server server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.printMessage(this, message);
    }

    /** Every message this player has been sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A permission set for the player decides; any other is held by operators only. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean value = permissions.get(permission);
        return value != null ? value : op;
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        // Only permissions set on this player come back, while Bukkit also lists defaults and
        // child permissions.
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        permissions.forEach((permission, value) -> set.add(new PermissionAttachmentInfo(permission, value)));
        return set;
    }

    public boolean hasMetadata(String key) {
        return metadata.contains(key);
    }

    /**
     * Only the key is kept, while Bukkit stores a MetadataValue for each plugin under it.
     */
    public void setMetadata(String key) {
        metadata.add(key);
    }

    public boolean canSee(Player other) {
        // Always true here, while Bukkit gives false for a player hidden from this one.
        return true;
    }

    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    public boolean teleport(Location to) {
        // No teleport event is fired and nothing can refuse the move, while Bukkit returns false
        // when the event is cancelled.
        location = to.clone();
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    /**
     * The empty body sends nothing, while Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public void openInventory(Inventory inv) {
        openInventory = inv;
        server.printMessage(this, "(opens inventory: " + (inv == null ? null : inv.getTitle()) + ")");
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public void chat(String message) {
        server.chat(this, message);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) obj).getUniqueId());
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
