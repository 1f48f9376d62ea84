/*
 * Keeps one int in a final field; getType always gives 3, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT int (type 3).
 */
public final class NbtInt implements NbtTag {

    public final int value;

    public NbtInt(int value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 3;
    }
}
