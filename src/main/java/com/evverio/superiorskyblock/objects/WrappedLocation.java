/*
 * Stores a block position as a world name plus integer coordinates, and rebuilds a Bukkit Location
 * on demand by looking the world up by name on each call. Block, vector and equality all go
 * through parseLocation, so their results depend on that world being loaded when called.
 */
package com.evverio.superiorskyblock.objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class WrappedLocation {

    private final String world;
    private final int x, y, z;

    public WrappedLocation(Location location){
        // The getBlockX/Y/Z calls floor the coordinates, so any two positions inside one block
        // produce the same stored values.
        this(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public WrappedLocation(World world, int x, int y, int z){
        this.x = x;
        this.y = y;
        this.z = z;
        // Only the name is kept, so the wrapper holds no reference to the World object itself.
        this.world = world.getName();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Block getBlock(){
        return parseLocation().getBlock();
    }

    public Location parseLocation(){
        return new Location(getWorld(), x, y, z);
    }

    public World getWorld(){
        return Bukkit.getWorld(world);
    }

    public Vector toVector(){
        return parseLocation().toVector();
    }

    @Override
    public boolean equals(Object obj) {
        // A plain Location is wrapped first, and both are compared through parseLocation, so world
        // and block coordinates decide equality.
        if(isNonZero(obj instanceof WrappedLocation ?
                                            1 : 0))
            return parseLocation().equals(((WrappedLocation) obj).parseLocation());
        // Wrapping drops the Location's fractional coordinates, so a Location anywhere inside the
        // same block compares equal.
        if(isNonZero(obj instanceof Location ? 1 : 0))
            return equals(new WrappedLocation((Location) obj));
        return hashConstants[2] != 0;
    }

    private static boolean isNonZero(int number) {
		return number != 0;
	}

    @Override
    public int hashCode() {
        // The hash starts from hashConstants[0] and multiplies by 19 before adding each field, in
        // the order world, x, y, z.
        final int prime = hashConstants[1];
        int result = hashConstants[0];
        result = prime * result + ((isNotNull(world)) ? world.hashCode() : hashConstants[2]);
        // Each int coordinate is widened to a double, and its 64 bits are folded by XOR with the
        // same bits shifted right by hashConstants[3], which is 32, before the result is truncated
        // to int.
        result = prime * result + (int) (Double.doubleToLongBits(x) ^ (Double.doubleToLongBits(x) >>> hashConstants[3]));
        result = prime * result + (int) (Double.doubleToLongBits(y) ^ (Double.doubleToLongBits(y) >>> hashConstants[3]));
        result = prime * result + (int) (Double.doubleToLongBits(z) ^ (Double.doubleToLongBits(z) >>> hashConstants[3]));
        return result;
    }

    private static boolean isNotNull(Object obj) {
		return obj != null;
	}

    static {
        // The hashConstants declaration below has no initializer, so the array assigned here is
        // not overwritten afterwards.
        initHashConstants();
    }

    private static void initHashConstants() {
		hashConstants = new int[4];
		hashConstants[0] = "   ".length();
		hashConstants[1] = 19;
		hashConstants[2] = (24 + 88 - 21 + 45 ^ (124 + 28 - 37 + 35 ^ 30)) << (113 ^ 118);
		hashConstants[3] = 32;
	}

	/**
	 * Constants shared by equals and hashCode.
	 */
    private static int[] hashConstants;

}
