// Stand-in for the WildStacker API: a small working replacement, not the real one.
package xyz.wildseries.wildstacker.api.events;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

import xyz.wildseries.wildstacker.api.objects.StackedSpawner;

/** A change to a spawner stack, which listeners may cancel. */
public abstract class SpawnerEvent extends Event implements Cancellable {
    private final StackedSpawner spawner;
    private boolean cancelled;

    protected SpawnerEvent(StackedSpawner spawner) {
        this.spawner = spawner;
    }

    public StackedSpawner getSpawner() {
        return spawner;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
