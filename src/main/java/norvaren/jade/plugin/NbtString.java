/*
 * Keeps one string in a final field; getType always gives 8, whatever the value.
 */
package norvaren.jade.plugin;

/**
 * NBT string (type 8).
 */
public final class NbtString implements NbtTag {

    public final String value;

    public NbtString(String value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 8;
    }
}
