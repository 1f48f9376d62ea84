/*
 * Maps names to tags in a LinkedHashMap, so iteration follows first insertion; putting an existing
 * name replaces its tag in place.
 */
package norvaren.jade.plugin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * NBT compound (type 10): named tags, kept in insertion order.
 */
public final class NbtCompound implements NbtTag {

    private final Map<String, NbtTag> tags = new LinkedHashMap<>();

    @Override
    public int getType() {
        return 10;
    }

    public void put(String name, NbtTag tag) {
        tags.put(name, tag);
    }

    public void putByteArray(String name, byte[] data) {
        put(name, new NbtByteArray(data));
    }

    /**
     * A live view of the map, so removing through it removes tags.
     */
    public Set<Map.Entry<String, NbtTag>> entrySet() {
        return tags.entrySet();
    }
}
