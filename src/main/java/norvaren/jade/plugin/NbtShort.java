/*
 * Keeps one short in a final field; getType always gives 2, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT short (type 2).
 */
public final class NbtShort implements NbtTag {

    public final short value;

    public NbtShort(short value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 2;
    }
}
