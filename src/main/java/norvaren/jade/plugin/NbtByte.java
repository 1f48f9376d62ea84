/*
 * Keeps one signed byte in a final field; getType always gives 1, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT byte (type 1).
 */
public final class NbtByte implements NbtTag {

    public final byte value;

    public NbtByte(byte value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 1;
    }
}
