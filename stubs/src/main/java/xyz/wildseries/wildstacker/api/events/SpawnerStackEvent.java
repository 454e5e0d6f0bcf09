// Stand-in for the WildStacker API: a small working replacement, not the real one.
package xyz.wildseries.wildstacker.api.events;

import xyz.wildseries.wildstacker.api.objects.StackedSpawner;

/** A spawner (getSpawner) being stacked onto the stack it joins (getTarget). */
public class SpawnerStackEvent extends SpawnerEvent {
    private final StackedSpawner target;

    public SpawnerStackEvent(StackedSpawner spawner, StackedSpawner target) {
        super(spawner);
        this.target = target;
    }

    public StackedSpawner getTarget() {
        return target;
    }
}
