/*
 * Pairs an element type id with the tags. Nothing checks that listType matches the elements, and
 * the list is kept as given.
 */
package norvaren.jade.plugin;

import java.util.List;

/**
 * NBT list (type 9): tags of one type.
 */
public final class NbtList implements NbtTag {

    public final int listType;
    public final List<NbtTag> list;

    public NbtList(int listType, List<NbtTag> list) {
        this.listType = listType;
        this.list = list;
    }

    @Override
    public int getType() {
        return 9;
    }
}
