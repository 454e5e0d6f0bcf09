// Stand-in for the WildStacker API: a small working replacement, not the real one.
package xyz.wildseries.wildstacker.api.events;

import xyz.wildseries.wildstacker.api.objects.StackedSpawner;

/** Some spawners taken off a stack. */
public class SpawnerUnstackEvent extends SpawnerEvent {
    private final int amount;

    public SpawnerUnstackEvent(StackedSpawner spawner, int amount) {
        super(spawner);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
