/*
 * Builds two Bukkit inventory views for a skyblock plugin: a ranked leaderboard of islands and a
 * per-island breakdown of counted blocks. A repeating async task started by the constructor
 * refreshes topIslands, a list of owner UUIDs that getTopIslands turns back into Island objects
 * and getTopGUI renders as one head item per configured slot. getCountedBlocksGUI reads slot
 * mappings from SettingsHandler and shows each block's count as the stack size. Text constants in
 * the static strings array are decoded at class load by three helper routines and used as a plugin
 * name, split separators, placeholder tokens and head or UUID inputs.
 */
package com.evverio.superiorskyblock.handlers;

import com.evverio.superiorskyblock.hooks.PlaceholderHook;
import com.evverio.superiorskyblock.legacy.LegacyMaterial;
import com.evverio.superiorskyblock.utils.HeadUtils;
import com.evverio.superiorskyblock.utils.ListUtils;
import com.evverio.superiorskyblock.utils.StringUtils;
import com.ralvibex.askyblock.ASkyBlock;
import com.ralvibex.askyblock.Island;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class TopHandler {

    /**
     * Indexes are fixed by their use sites below, so reordering the assignments changes which text
     * each site reads.
     */
    private static String[] strings;

    // String constants are stored encoded and decoded once on class load
    static {
        strings = new String[10];
        strings[0] = decryptDes("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptXor("", "");
        strings[5] = decryptXor("", "");
        strings[6] = decryptWithHashedKey("", "");
        strings[7] = decryptDes("", "");
        strings[8] = decryptWithHashedKey("", "");
        strings[9] = decryptXor("", "");
    }

    private ASkyBlock plugin;
    private SettingsHandler settings;
    /**
     * Owner UUIDs in descending rank order, capped at the number of island slots; each update
     * assigns a fresh list instead of editing this one in place.
     */
    private List<UUID> topIslands;

    public TopHandler(ASkyBlock plugin){
        this.plugin = plugin;
        settings = plugin.getSuperiorSkyblock().getSettings();
        topIslands = new ArrayList<>();
        // Runs first with no delay, then every 1200 ticks (20 × 60), which is once a minute at 20
        // ticks per second, off the main server thread.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, ()->{
            updateTopList();
        }, 0L, 20L * 60);
    }

    public void updateTopList(){
        int islandsSize = settings.islandSlots.size();
        List<UUID> tempTop = new ArrayList<>();

        // Islands with no owner, or whose owner's offline record has no name, are dropped before
        // sorting so the name tie-break below has names to compare.
        List<Island> islands = plugin.getGrid().getOwnedIslands().values().stream().filter(is-> {
            UUID ownerUUID = is.getOwner();
            return ownerUUID != null && Bukkit.getOfflinePlayer(ownerUUID).getName() != null;
        }).sorted(((Comparator<Island>) (i1, i2)->{
            long levelOne = plugin.getPlayers().getIslandLevel(i1.getOwner());
            long levelTwo = plugin.getPlayers().getIslandLevel(i2.getOwner());
            int compare = Long.compare(levelOne, levelTwo);
            if(compare > 0)
                return 1;
            if(compare < 0)
                return -1;
            else{
                String nameOne = Bukkit.getOfflinePlayer(i1.getOwner()).getName();
                String nameTwo = Bukkit.getOfflinePlayer(i2.getOwner()).getName();
                return nameOne.compareTo(nameTwo);
            }
        }).reversed()).collect(Collectors.toList());

        int index = 0;
        Island island;
        // Stops at the smaller bound, e.g. 10 slots and 4 eligible islands yields 4 entries.
        while (index < islandsSize && index < islands.size()){
            island = islands.get(index);
            tempTop.add(island.getOwner());
            index++;
        }

        topIslands = new ArrayList<>(tempTop);
    }

    public Inventory getTopGUI(Player player){
        // When the plugin named by strings[0] is enabled, every item placed below passes through
        // PlaceholderHook.format for this player.
        boolean hasPHAPI = Bukkit.getPluginManager().isPluginEnabled(strings[0]);

        // topSize counts rows; Bukkit inventories are 9 columns wide.
        Inventory inv = Bukkit.createInventory(null, settings.topSize * 9, settings.topTitle);

        // Fill items go in first so island heads placed later overwrite them in any shared slot.
        for(Map.Entry<ItemStack, Integer[]> items : settings.topFillItems.entrySet()){
            ItemStack item = items.getKey();
            if(hasPHAPI) item = PlaceholderHook.format(player, item);
            for(int slot : items.getValue()){
                inv.setItem(slot, item);
            }
        }

        List<Island> islands = getTopIslands();
        UUID ownerUUID;

        for(int index = 0; index < settings.islandSlots.size(); index++) {
            // Slots past the ranked islands use the UUID parsed from strings[1]; getPlayerHead
            // shows the no-island item for it when that UUID resolves to no player name.
            if(index < islands.size())
                ownerUUID = islands.get(index).getOwner();
            else
                ownerUUID = UUID.fromString(strings[1]);
            // Rank passed on is 1-based.
            ItemStack helmet = getPlayerHead(ownerUUID, index + 1);
            if(hasPHAPI) helmet = PlaceholderHook.format(player, helmet);

            inv.setItem(settings.islandSlots.get(index), helmet);
        }
        return inv;
    }

    private ItemStack getPlayerHead(UUID uuid, int position){
        // Works on a clone so the configured template stays unchanged between calls.
        ItemStack helmet = settings.islandItem.clone();
        String owner = uuid != null && Bukkit.getOfflinePlayer(uuid) != null ? Bukkit.getOfflinePlayer(uuid).getName() : null;
        ItemMeta meta = helmet.getItemMeta();
        if (owner != null && !owner.isEmpty()) {
            Island island = plugin.getGrid().getIsland(uuid);
            // Display name and plain lore lines are filled with island name, rank, level and
            // formatted worth.
            if (meta.hasDisplayName())
                meta.setDisplayName(StringUtils.formatString(meta.getDisplayName(), plugin.getGrid().getIslandName(uuid), position, island.getIslandLevel(), StringUtils.getFormattedNumber(island.getWorth())));
            if (meta.hasLore()) {
                List<String> lore = new ArrayList<>();
                for (String line : meta.getLore()){
                    // A line containing strings[5] expands into member lines: the text after the
                    // first strings[6] split is a template, emitted once with strings[7] replaced
                    // by strings[8] for a one-member island, otherwise once per member other than
                    // the owner with strings[9] replaced by that member's name. Three members give
                    // two lines.
                    if(line.contains(strings[5])){
                        String unformattedMembers = line.split(strings[6])[1];
                        if(island.getMembers().size() == 1){
                            lore.add(unformattedMembers.replace(strings[7], strings[8]));
                        }
                        else{
                            for(UUID memberUUID : island.getMembers()) {
                                if(!memberUUID.equals(uuid)) {
                                    lore.add(unformattedMembers.replace(strings[9], Bukkit.getOfflinePlayer(memberUUID).getName()));
                                }
                            }
                        }
                    }
                    else
                        lore.add(StringUtils.formatString(line, plugin.getGrid().getIslandName(uuid), position, island.getIslandLevel(), StringUtils.getFormattedNumber(island.getWorth())));
                }
                meta.setLore(lore);
            }
            if (meta instanceof SkullMeta) {
                ((SkullMeta) meta).setOwner(owner);
            }
        } else {
            // No-island branch: when the configured item has the player-head material, a head
            // built from strings[4] replaces it, and the configured name and lore are copied onto
            // whichever item is used.
            ItemStack notHasIsland = settings.noIslandItem.clone();
            if (notHasIsland.getType() == LegacyMaterial.getPlayerHead(1).getType()) {
                helmet = HeadUtils.getPlayerHead(strings[4]);
            } else {
                helmet = notHasIsland;
            }
            meta = helmet.getItemMeta();
            if (notHasIsland.hasItemMeta()) {
                if (notHasIsland.getItemMeta().hasDisplayName())
                    meta.setDisplayName(notHasIsland.getItemMeta().getDisplayName());
                if (notHasIsland.getItemMeta().hasLore())
                    meta.setLore(notHasIsland.getItemMeta().getLore());
            }

        }
        // meta belongs to helmet in both branches, since the else branch re-reads it after
        // choosing helmet.
        helmet.setItemMeta(meta);
        return helmet;
    }

    /**
     * Resolves stored UUIDs in rank order, skipping missing islands and islands already added, so
     * the result can be shorter than topIslands.
     */
    public List<Island> getTopIslands(){
        List<Island> islands = new ArrayList<>();
        for(UUID uuid : topIslands){
            Island island = plugin.getGrid().getIsland(uuid);
            if(island != null && !islands.contains(island))
                islands.add(island);
        }
        return islands;
    }

    public Inventory getCountedBlocksGUI(Island island){
        String owner = Bukkit.getOfflinePlayer(island.getOwner()).getName();

        Inventory inv = Bukkit.createInventory(null, settings.countedBlockSize * 9,
                StringUtils.formatString(settings.countedBlockTitle, owner, StringUtils.getFormattedNumber(island.getWorth())));

        for(Map.Entry<ItemStack, Integer[]> items : settings.countedBlocksFillItems.entrySet()){
            ItemStack item = items.getKey();
            Arrays.stream(items.getValue()).forEach(i -> {
                inv.setItem(i, item);
            });
        }

        // Each key is a material name, optionally followed by strings[2] and a second field: an
        // entity type name when the material is the spawner, otherwise a durability value.
        for(String block : settings.countedBlockSlots.keySet()){
            String[] options = block.split(strings[2]);
            // An unknown material name throws IllegalArgumentException and stops building this
            // inventory.
            Material mat = Material.valueOf(options[0]);
            ItemStack item = new ItemStack(mat);
            int slot = settings.countedBlockSlots.get(block);
            int length = options.length;
            String type = StringUtils.getFormattedType(options[0]);
            // Default count for the plain material; replaced in the two-field cases below.
            int amount = island.getBlockCount(item);

            if(length == 2){
                if(item.getType() == LegacyMaterial.SPAWNER){
                    EntityType entity = EntityType.valueOf(options[1]);
                    amount = island.getBlockCount(entity);
                    item = HeadUtils.getEntityHead(entity);
                    // Spawner entries are counted per entity, shown as that entity's head and
                    // labelled with strings[3] appended.
                    type = StringUtils.getFormattedType(options[1]) + strings[3];
                }
                else {
                    item.setDurability(Short.valueOf(options[1]));
                    amount = island.getBlockCount(item);
                }
            }
            ItemMeta meta = item.getItemMeta();
            // Name and lore show the true count; only the stack size below is clamped.
            meta.setDisplayName(StringUtils.formatString(settings.countedBlockItemName, type, amount));
            meta.setLore(ListUtils.formatList(settings.countedBlockItemLore, type, amount));
            item.setItemMeta(meta);

            // Stack size must lie within 1 to 64, so 0 shows as 1 and e.g. 200 shows as 64 while
            // the lore still reads 200.
            if(amount == 0) amount = 1;
            else if(amount > 64) amount = 64;

            item.setAmount(amount);
            inv.setItem(slot, item);
        }
        return inv;
    }

    /**
     * Base64-decodes data, then XORs each char with the key char at the same position modulo key
     * length, so a 3-char key pairs data char 4 with key char 0.
     */
    private static String decryptXor(String data, String key){
        try {
            data = new String(Base64.getDecoder().decode(data.getBytes("")), "");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for(char c : data.toCharArray()){
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return builder.toString();
    }

    /**
     * DES needs an 8-byte key, so the digest of the key text is truncated to 8 bytes; any failure
     * prints the trace and returns null.
     */
    private static String decryptDes(String data, String key){
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes("")), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(""))), "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the whole digest as the key, so the digest length must fit the chosen cipher; failures
     * return null like decryptDes.
     */
    private static String decryptWithHashedKey(String data, String key){
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes("")), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(""))), "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
