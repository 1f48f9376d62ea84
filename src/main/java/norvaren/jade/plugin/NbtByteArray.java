/*
 * Keeps the given array itself, not a copy, so later writes to it change the tag.
 */
package norvaren.jade.plugin;

/**
 * NBT byte array (type 7).
 */
public final class NbtByteArray implements NbtTag {

    public final byte[] data;

    public NbtByteArray(byte[] data) {
        this.data = data;
    }

    @Override
    public int getType() {
        return 7;
    }
}
