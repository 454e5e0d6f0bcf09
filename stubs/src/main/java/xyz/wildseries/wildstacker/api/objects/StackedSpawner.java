// Stand-in for the WildStacker API: a small working replacement, not the real one.
package xyz.wildseries.wildstacker.api.objects;

import org.bukkit.Location;

/** A spawner block standing for a number of stacked spawners. */
public class StackedSpawner {
    private final Location location;
    private int stackAmount;

    public StackedSpawner(Location location, int stackAmount) {
        this.location = location;
        this.stackAmount = stackAmount;
    }

    public Location getLocation() {
        return location.clone();
    }

    public int getStackAmount() {
        return stackAmount;
    }

    public void setStackAmount(int stackAmount) {
        this.stackAmount = stackAmount;
    }
}
