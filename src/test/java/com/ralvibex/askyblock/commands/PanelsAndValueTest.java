/*
 * Tests the inventory panels and value reporting: control panel and mini shop, biomes, island
 * settings, upgrades, block value, the top island list and its GUIs, and the items and slots
 * loaded from config. Every test runs against the same plugin, so any shared static or handler
 * setting a test changes is restored in a finally block.
 */
package com.ralvibex.askyblock.commands;

import static com.ralvibex.askyblock.commands.TestHost.PLUGIN;
import static com.ralvibex.askyblock.commands.TestHost.SERVER;
import static com.ralvibex.askyblock.commands.TestHost.last;
import static com.ralvibex.askyblock.commands.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evverio.superiorskyblock.Locale;
import com.evverio.superiorskyblock.handlers.SettingsHandler;
import com.evverio.superiorskyblock.handlers.TopHandler;
import com.evverio.superiorskyblock.upgrades.MultiplierUpgrade;
import com.evverio.superiorskyblock.utils.IslandUtils;
import com.evverio.superiorskyblock.utils.StringUtils;
import com.ralvibex.askyblock.Island;
import com.ralvibex.askyblock.Settings;
import com.ralvibex.askyblock.commands.regular.CmdBiomes;
import com.ralvibex.askyblock.commands.regular.CmdControlPanel;
import com.ralvibex.askyblock.commands.regular.CmdMiniShop;
import com.ralvibex.askyblock.commands.regular.CmdSettings;
import com.ralvibex.askyblock.commands.regular.CmdUpgrade;
import com.ralvibex.askyblock.commands.regular.CmdValue;
import com.ralvibex.askyblock.panels.ControlPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class PanelsAndValueTest {
    /**
     * The plugin's settings and top-list handlers; their fields are shared state that the tests
     * edit and restore.
     */
    private final SettingsHandler settings = PLUGIN.getSuperiorSkyblock().getSettings();
    private final TopHandler top = PLUGIN.getSuperiorSkyblock().getTopHandler();

    @Test
    void controlPanelAndMiniShopOpen() {
        Player player = TestHost.join();
        // The control panel opens even without an island, and its first slot holds a sapling.
        run(CmdControlPanel.class, player);
        assertEquals("\u00a7lIsland Control Panel", player.getOpenInventory().getTitle());
        assertEquals(Material.SAPLING, player.getOpenInventory().getItem(0).getType());
        // The command takes no arguments, so "ON" gets the usage line.
        run(CmdControlPanel.class, player, "ON");
        assertEquals(Locale.COMMAND_USAGE.getMessage(new CmdControlPanel().getUsage()), last(player));

        // The mini shop needs an island. Once one exists, it opens the shared shop inventory,
        // whose slot 1 holds 16 items.
        run(CmdMiniShop.class, player);
        assertEquals(Locale.INVALID_ISLAND.getMessage(), last(player));
        IslandUtils.newIsland(player, null);
        run(CmdMiniShop.class, player);
        assertSame(ControlPanel.miniShop, player.getOpenInventory());
        assertEquals(16, ControlPanel.miniShop.getItem(1).getAmount());
        // Turning the shop off in the static Settings makes the command report it disabled, and
        // the flag is restored even if the run throws.
        Settings.useMinishop = false;
        try {
            run(CmdMiniShop.class, player);
        } finally {
            Settings.useMinishop = true;
        }
        assertEquals(Locale.SHOP_DISABLED.getMessage(), last(player));
    }

    @Test
    void biomesNeedTheLeaderOutsideTheNether() throws Exception {
        Player leader = TestHost.join();
        Player member = TestHost.join();
        TestHost.writeTeam(leader.getUniqueId(), member.getUniqueId());
        Island island = IslandUtils.newIsland(leader, null);
        // A team member who is not the leader may not change biomes.
        run(CmdBiomes.class, member);
        assertEquals(Locale.MUST_BE_LEADER.getMessage(), last(member));

        run(CmdBiomes.class, leader);
        Inventory panel = leader.getOpenInventory();
        // The panel holds one item per Biome value, counted over the non-empty slots.
        assertEquals(Biome.values().length, Arrays.stream(panel.getContents()).filter(item -> item != null).count());

        World nether = new WorldCreator("nether").environment(World.Environment.NETHER).createWorld();
        // Pointing the leader's island location into a nether world makes the command refuse, and
        // the location is set back to the island center afterwards.
        PLUGIN.getPlayers().setIslandLocation(leader.getUniqueId(), nether.getSpawnLocation());
        run(CmdBiomes.class, leader);
        assertEquals(Locale.CANNOT_BE_DONE_IN_NETHER.getMessage(), last(leader));
        PLUGIN.getPlayers().setIslandLocation(leader.getUniqueId(), island.getCenter());
    }

    @Test
    void settingsShowTheIslandGuardFlags() {
        Player player = TestHost.withIsland();
        // Only pvp is set true. The test expects slot 0, named breakBlocks, as a redstone block
        // and slot 3 as an emerald block.
        PLUGIN.getGrid().getIsland(player.getUniqueId()).getSettings().put("pvp", true);
        run(CmdSettings.class, player);
        Inventory panel = player.getOpenInventory();
        assertEquals(Material.REDSTONE_BLOCK, panel.getItem(0).getType());
        assertEquals("breakBlocks", panel.getItem(0).getItemMeta().getDisplayName());
        assertEquals(Material.EMERALD_BLOCK, panel.getItem(3).getType());
    }

    @Test
    void upgradeGuiShowsNextOrMaximumLevelItems() {
        Player player = TestHost.join();
        run(CmdUpgrade.class, player);
        assertEquals(Locale.INVALID_ISLAND.getMessage(), last(player));

        // An upgrade with an empty level map, whose max-level item shows at slot 13 in place of
        // the next-level item.
        MultiplierUpgrade maxed = new MultiplierUpgrade("maxed", new TreeMap<>());
        maxed.setItemSlot(13);
        maxed.setNextLevelItem(new ItemStack(Material.STICK));
        maxed.setMaxLevelItem(new ItemStack(Material.BEACON));
        // settings.upgrades is shared, so the extra upgrade is removed again in finally.
        settings.upgrades.add(maxed);
        IslandUtils.newIsland(player, null);
        try {
            run(CmdUpgrade.class, player);
        } finally {
            settings.upgrades.remove(maxed);
        }
        Inventory gui = player.getOpenInventory();
        assertEquals("\u00a7lIsland Upgrades", gui.getTitle());
        // The upgrades GUI has 27 slots, with a filler pane at 26, crop growth at 11 and an
        // experience bottle at 15.
        assertEquals(27, gui.getSize());
        assertEquals(Material.STAINED_GLASS_PANE, gui.getItem(26).getType());
        assertEquals(Material.WHEAT, gui.getItem(11).getType());
        assertEquals("\u00a7aCrop Growth", gui.getItem(11).getItemMeta().getDisplayName());
        assertEquals(Material.EXP_BOTTLE, gui.getItem(15).getType());
        assertEquals(Material.BEACON, gui.getItem(13).getType());
    }

    @Test
    void valueOfTheBlockInHand() {
        Player player = TestHost.withIsland();
        ItemStack diamond = new ItemStack(Material.DIAMOND_BLOCK);
        List<String> values = Settings.blockValues;
        // The shared value list is copied before the diamond block is added, so the original list
        // stays untouched and can be put back.
        Settings.blockValues = new ArrayList<>(values);
        Settings.blockValues.add(StringUtils.getItemKey(diamond) + ":300");
        try {
            player.getInventory().setItemInHand(diamond);
            run(CmdValue.class, player);
            assertEquals(Locale.ISLAND_BLOCK_VALUE.getMessage("Diamond Block", 300), last(player));

            // With a sea height of 1000 the underwater multiplier of 0.5 applies, turning 300 into
            // 150.
            Settings.seaHeight = 1000;
            Settings.underWaterMultiplier = 0.5;
            run(CmdValue.class, player);
            assertEquals(Locale.ISLAND_BLOCK_VALUE.getMessage("Diamond Block", 150), last(player));
        } finally {
            Settings.blockValues = values;
            Settings.seaHeight = 0;
            Settings.underWaterMultiplier = 1;
        }
        // A block with no configured value is worthless, and a stick is not a block at all.
        player.getInventory().setItemInHand(new ItemStack(Material.IRON_BLOCK));
        run(CmdValue.class, player);
        assertEquals(Locale.ISLAND_BLOCK_WORTHLESS.getMessage("Iron Block"), last(player));
        player.getInventory().setItemInHand(new ItemStack(Material.STICK));
        run(CmdValue.class, player);
        assertEquals(Locale.ITEM_NOT_BLOCK.getMessage("Stick"), last(player));
    }

    @Test
    void topListOrdersByLevelThenNameAndFillsTheGui() {
        // Two owners named equal-a and equal-b come first, followed by enough joins to fill every
        // island slot.
        List<Player> owners = new ArrayList<>(Arrays.asList(SERVER.join("equal-a"), SERVER.join("equal-b")));
        while (owners.size() < settings.islandSlots.size()) {
            owners.add(TestHost.join());
        }
        for (int i = 0; i < owners.size(); i++) {
            IslandUtils.newIsland(owners.get(i), null);
            // The first two owners get level 1,000,000 each, and owner i from 2 on gets 1,000,000
            // + i, so the last owner is highest.
            PLUGIN.getPlayers().setIslandLevel(owners.get(i).getUniqueId(), 1_000_000 + (i < 2 ? 0 : i));
        }
        // The list is read after 1200 scheduler ticks. With five slots, owner 4 is expected first,
        // equal-b fourth and equal-a fifth, so the tie puts equal-b ahead.
        SERVER.getScheduler().tick(20 * 60);
        List<Island> topIslands = top.getTopIslands();
        assertEquals(owners.get(4).getUniqueId(), topIslands.get(0).getOwner());
        assertEquals(owners.get(1).getUniqueId(), topIslands.get(3).getOwner());
        assertEquals(owners.get(0).getUniqueId(), topIslands.get(4).getOwner());

        Inventory gui = top.getTopGUI(owners.get(0));
        assertEquals("\u00a7lTop Islands", gui.getTitle());
        // Slot 0 holds a filler pane, and the first island slot shows the top owner's skull named
        // "Top island".
        assertEquals(Material.STAINED_GLASS_PANE, gui.getItem(0).getType());
        ItemStack first = gui.getItem(settings.islandSlots.get(0));
        assertEquals(owners.get(4).getName(), ((SkullMeta) first.getItemMeta()).getOwner());
        assertEquals("\u00a7eTop island", first.getItemMeta().getDisplayName());
    }

    @Test
    void countedBlocksGuiOfAnIsland() {
        Player player = TestHost.withIsland();
        Map<String, Integer> slots = settings.countedBlockSlots;
        // With countedBlockSlots emptied the GUI still builds, with a filler pane at slot 8, and
        // the map is put back in finally.
        settings.countedBlockSlots = new HashMap<>();
        try {
            Inventory gui = top.getCountedBlocksGUI(PLUGIN.getGrid().getIsland(player.getUniqueId()));
            assertEquals("\u00a7lCounted Blocks", gui.getTitle());
            assertEquals(Material.STAINED_GLASS_PANE, gui.getItem(8).getType());
        } finally {
            settings.countedBlockSlots = slots;
        }
    }

    @Test
    void configGivesItemsWithDataNamesAndSlots() {
        // The first top filler item has data value 7 and a blank name and fills 16 slots, leaving
        // slots 4, 9 to 17 and 22 free.
        Map.Entry<ItemStack, Integer[]> fill = settings.topFillItems.entrySet().iterator().next();
        assertEquals(7, fill.getKey().getDurability());
        assertEquals(" ", fill.getKey().getItemMeta().getDisplayName());
        assertArrayEquals(new Integer[] {0, 1, 2, 3, 5, 6, 7, 8, 18, 19, 20, 21, 23, 24, 25, 26}, fill.getValue());
        assertEquals(Arrays.asList(4, 11, 13, 15, 22), settings.islandSlots);
        assertEquals(Integer.valueOf(14), settings.countedBlockSlots.get("MOB_SPAWNER"));
        // Crop growth has a maximum level of 2, which costs 2500. Level 3, above the maximum,
        // still gives 2.0, and level 0 gives 1.0.
        MultiplierUpgrade cropGrowth = (MultiplierUpgrade) PLUGIN.getSuperiorSkyblock().getUpgrades().getUpgrade("CROP-GROWTH");
        assertEquals(2, cropGrowth.getMaximumLevel());
        assertEquals(2500, cropGrowth.getPrice(2));
        assertEquals(2.0, cropGrowth.getMultiplier(3));
        assertEquals(1.0, cropGrowth.getMultiplier(0));
    }
}
