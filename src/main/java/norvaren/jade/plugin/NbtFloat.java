/*
 * Keeps one float in a final field; getType always gives 5, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT float (type 5).
 */
public final class NbtFloat implements NbtTag {

    public final float value;

    public NbtFloat(float value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 5;
    }
}
