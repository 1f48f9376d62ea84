// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.world.level.block.entity;

public record BeehiveBlockEntity(int occupantCount) {

    public static final int MAX_OCCUPANTS = 3;

    public boolean isFull() {
        return occupantCount == MAX_OCCUPANTS;
    }
}
