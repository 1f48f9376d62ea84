/*
 * Keeps the given array itself, not a copy, so later writes to it change the tag.
 */
package norvaren.jade.plugin;

/**
 * NBT long array (type 12).
 */
public final class NbtLongArray implements NbtTag {

    public final long[] data;

    public NbtLongArray(long[] data) {
        this.data = data;
    }

    @Override
    public int getType() {
        return 12;
    }
}
