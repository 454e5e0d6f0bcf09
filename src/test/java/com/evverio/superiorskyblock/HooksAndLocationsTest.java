/*
 * Tests for the placeholder hook and for WrappedLocation. One test registers a probe expansion and
 * checks that formatting an item fills placeholders in its name and lore. Another checks that
 * register adds no identifiers. The last checks that wrapped locations compare by world and block.
 */
package com.evverio.superiorskyblock;

import static com.ralvibex.askyblock.commands.TestHost.SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evverio.superiorskyblock.hooks.PlaceholderHook;
import com.evverio.superiorskyblock.objects.WrappedLocation;
import com.ralvibex.askyblock.commands.TestHost;

import java.util.Arrays;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class HooksAndLocationsTest {

    @Test
    void formatFillsPlaceholdersInNameAndLore() {
        // The probe answers only the identifier "name" and returns null for any other, which the
        // test expects to leave "%probe_other%" as written.
        new EZPlaceholderHook(TestHost.PLUGIN, "probe") {
            @Override
            public String onPlaceholderRequest(Player player, String identifier) {
                return identifier.equals("name") ? player.getName() : null;
            }
        }.hook();
        Player player = TestHost.join();
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("Hi %probe_name%");
        meta.setLore(Arrays.asList("%probe_name%!", "%probe_other%"));
        item.setItemMeta(meta);

        ItemMeta formatted = PlaceholderHook.format(player, item).getItemMeta();
        assertEquals("Hi " + player.getName(), formatted.getDisplayName());
        assertEquals(Arrays.asList(player.getName() + "!", "%probe_other%"), formatted.getLore());
        // The item passed in keeps its unformatted name, so format must not change its argument's
        // meta.
        assertEquals("Hi %probe_name%", item.getItemMeta().getDisplayName());
    }

    @Test
    void registerAddsNoHookWhileItsPluginNameIsHidden() {
        Set<String> before = PlaceholderAPI.getRegisteredIdentifiers();
        PlaceholderHook.register();
        // The set of registered identifiers must be equal before and after register.
        assertEquals(before, PlaceholderAPI.getRegisteredIdentifiers());
    }

    @Test
    void wrappedLocationsMatchByWorldAndBlock() {
        World world = SERVER.getWorld("world");
        WrappedLocation wrapped = new WrappedLocation(new Location(world, 1.7, 64.2, -3.5));
        // The doubles 1.7, 64.2 and -3.5 floor to 1, 64 and -4, so this wrapper must equal the
        // first and have the same hash.
        WrappedLocation same = new WrappedLocation(world, 1, 64, -4);
        assertEquals(same, wrapped);
        assertEquals(same.hashCode(), wrapped.hashCode());
        assertNotEquals(new WrappedLocation(world, 1, 65, -4), wrapped);
        // equals also takes a plain Location and compares it by block, so an x of 1.5 still
        // matches 1; a String never matches.
        assertTrue(wrapped.equals(new Location(world, 1, 64, -4)));
        assertTrue(wrapped.equals(new Location(world, 1.5, 64, -4)));
        assertFalse(wrapped.equals("world"));
    }
}
