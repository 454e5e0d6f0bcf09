// Stand-in for the WildStacker API: a small working replacement, not the real one.
package xyz.wildseries.wildstacker.api.events;

import xyz.wildseries.wildstacker.api.objects.StackedSpawner;

/** A spawner stack placed as a new block. */
public class SpawnerPlaceEvent extends SpawnerEvent {
    public SpawnerPlaceEvent(StackedSpawner spawner) {
        super(spawner);
    }
}
