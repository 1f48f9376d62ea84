package norvaren.jade.plugin;

/**
 * An NBT tag, written and read by {@link PacketBuffer}.
 */
public interface NbtTag {

    /** The NBT type id of this tag, as written before its payload. */
    int getType();
}
