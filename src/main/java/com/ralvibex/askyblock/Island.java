package com.ralvibex.askyblock;

import com.evverio.superiorskyblock.objects.WrappedLocation;
import com.evverio.superiorskyblock.utils.ListUtils;
import com.evverio.superiorskyblock.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * One island on the grid: its centre, owner, state, upgrades and the blocks counted on it.
 */
public class Island {
    private Location center;
    private UUID owner;
    private boolean locked;
    private boolean spawn;
    private boolean purgeProtected;
    private Location spawnPoint;
    private int protectionSize = Settings.islandProtectionRange;
    private int islandDistance = Settings.islandDistance;
    private long createdDate = System.currentTimeMillis();
    private long updatedDate = createdDate;
    private String password = "";
    private Biome biome = Biome.PLAINS;
    private Map<String, Boolean> settings = new LinkedHashMap<>(Settings.defaultIslandSettings);
    private int levelHandicap;
    private int hoppers;
    private String paypal = "";
    private String discord = "";
    private final Map<String, Integer> upgrades = new HashMap<>();
    private final Map<String, Integer> countedBlocks = new HashMap<>();
    private final Map<WrappedLocation, Integer> stackedBlocks = new HashMap<>();

    /** A new island owned by owner at center. */
    public Island(Location center, UUID owner) {
        this.center = center;
        this.owner = owner;
    }

    /**
     * An island read from its saved file. The keys it is saved under are FileUtils' own and are not
     * known here, so it starts with the defaults, no centre and no owner.
     */
    public Island(YamlConfiguration configuration) {
    }

    public Location getCenter() {
        return center;
    }

    public UUID getOwner() {
        return owner;
    }

    public List<UUID> getMembers() {
        return ASkyBlock.getPlugin().getPlayers().getMembers(owner);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        updatedDate = System.currentTimeMillis();
    }

    public boolean isSpawn() {
        return spawn;
    }

    public Location getSpawnPoint() {
        return spawnPoint;
    }

    public int getProtectionSize() {
        return protectionSize;
    }

    public int getIslandDistance() {
        return islandDistance;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPurgeProtected() {
        return purgeProtected;
    }

    public Biome getBiome() {
        return biome;
    }

    /** The island guard settings: each flag by name. */
    public Map<String, Boolean> getSettings() {
        return settings;
    }

    public int getLevelHandicap() {
        return levelHandicap;
    }

    public int getHoppersAmount() {
        return hoppers;
    }

    public String getPaypal() {
        return paypal;
    }

    public String getDiscord() {
        return discord;
    }

    public int getUpgradeLevel(String upgradeName) {
        return upgrades.getOrDefault(upgradeName, 0);
    }

    /** Each upgrade as "name:level". */
    public List<String> getUpgradesList() {
        List<String> list = new ArrayList<>();
        upgrades.forEach((name, level) -> list.add(name + ":" + level));
        return list;
    }

    /** Each counted block as "key:amount". */
    public List<String> getCountedBlocksList() {
        List<String> list = new ArrayList<>();
        countedBlocks.forEach((key, amount) -> list.add(key + ":" + amount));
        return list;
    }

    public Map<WrappedLocation, Integer> getStackedBlocks() {
        return stackedBlocks;
    }

    public int getBlockCount(String key) {
        return countedBlocks.getOrDefault(key, 0);
    }

    public int getBlockCount(ItemStack itemStack) {
        return getBlockCount(StringUtils.getItemKey(itemStack));
    }

    public int getBlockCount(EntityType entityType) {
        return getBlockCount(StringUtils.getItemKey(entityType));
    }

    /** The sum of each counted block's amount times its value in Settings.blockValues. */
    public long getWorth() {
        long worth = 0;
        for (Map.Entry<String, Integer> entry : countedBlocks.entrySet()) {
            worth += (long) (entry.getValue() * ListUtils.get(Settings.blockValues, 0, entry.getKey()));
        }
        return worth;
    }

    public long getIslandLevel() {
        return ASkyBlock.getPlugin().getPlayers().getIslandLevel(owner);
    }

    /** Counts amount more of the block, and as many more stacked at its location. */
    public void handleBlockPlacement(Block block, int amount) {
        countedBlocks.merge(StringUtils.getItemKey(block), amount, Integer::sum);
        stackedBlocks.merge(new WrappedLocation(block.getLocation()), amount, Integer::sum);
    }

    /** Counts amount fewer of the block and of those stacked at its location; none left removes the entry. */
    public void handleBlockBreakment(Block block, int amount) {
        countedBlocks.computeIfPresent(StringUtils.getItemKey(block), (key, count) -> count > amount ? count - amount : null);
        stackedBlocks.computeIfPresent(new WrappedLocation(block.getLocation()), (key, count) -> count > amount ? count - amount : null);
    }
}
