/*
 * Keeps the given array itself, not a copy, so later writes to it change the tag.
 */
package norvaren.jade.plugin;

/**
 * NBT int array (type 11).
 */
public final class NbtIntArray implements NbtTag {

    public final int[] data;

    public NbtIntArray(int[] data) {
        this.data = data;
    }

    @Override
    public int getType() {
        return 11;
    }
}
