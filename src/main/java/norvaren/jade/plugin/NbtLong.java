/*
 * Keeps one long in a final field; getType always gives 4, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT long (type 4).
 */
public final class NbtLong implements NbtTag {

    public final long value;

    public NbtLong(long value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 4;
    }
}
