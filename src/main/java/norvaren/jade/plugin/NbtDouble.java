/*
 * Keeps one double in a final field; getType always gives 6, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT double (type 6).
 */
public final class NbtDouble implements NbtTag {

    public final double value;

    public NbtDouble(double value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 6;
    }
}
