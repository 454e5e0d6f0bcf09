// Stand-in for the game server's API (org.bukkit): a small working replacement, not the real one.
package org.bukkit;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator environment(World.Environment env) {
        environment = env;
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
