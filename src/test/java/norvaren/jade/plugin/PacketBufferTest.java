/*
 * Fixes the wire formats: VarInts through both the array reader, whose int[] offset is a cursor it
 * advances, and the stream reader; length-prefixed strings; VarInt arrays; and NBT of every tag
 * type, checked by writing, reading and writing again. Malformed input must throw, while empty
 * input or a lone end tag reads as an empty compound.
 */
package norvaren.jade.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class PacketBufferTest {

    @Test
    void varIntInBothForms() {
        byte[] minusOne = PacketBuffer.writeVarInt(-1);
        // -1 has all 32 bits set, so it takes the longest form: four ff bytes carrying seven bits
        // each, plus 0f for the top four bits.
        assertEquals("ffffffff0f", HexFormat.of().formatHex(minusOne));
        int[] offset = {0};
        assertEquals(-1, PacketBuffer.readVarInt(minusOne, offset));
        // The cursor moved past all five bytes.
        assertEquals(5, offset[0]);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PacketBuffer.writeVarInt(out, Integer.MIN_VALUE);
        // MIN_VALUE also needs five bytes, while 300 needs two: ac 02.
        PacketBuffer.writeVarInt(out, 300);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(Integer.MIN_VALUE, PacketBuffer.readVarInt(in));
        assertEquals(300, PacketBuffer.readVarInt(in));

        // The continuation bits run past the fifth byte, which no 32-bit VarInt needs.
        byte[] overLong = {-1, -1, -1, -1, -1, 1};
        assertThrows(RuntimeException.class, () -> PacketBuffer.readVarInt(overLong, new int[] {0}));
        assertThrows(RuntimeException.class, () -> PacketBuffer.readVarInt(new ByteArrayInputStream(overLong)));
    }

    @Test
    void utfAndVarIntArrayRoundTrip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Covers non-ASCII letters, a symbol from the basic plane and a surrogate pair.
        PacketBuffer.writeUtf(out, "Grüße ☃ \uD834\uDD1E");
        PacketBuffer.writeVarIntArray(out, new int[] {0, -1, 300, Integer.MAX_VALUE});
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals("Grüße ☃ \uD834\uDD1E", PacketBuffer.readUtf(in));
        assertArrayEquals(new int[] {0, -1, 300, Integer.MAX_VALUE}, PacketBuffer.readVarIntArray(in));

        // The prefix promises 10 bytes, but only two follow.
        assertThrows(RuntimeException.class, () -> PacketBuffer.readUtf(new ByteArrayInputStream(new byte[] {10, 'a', 'b'})));
    }

    @Test
    void nbtRoundTripOfEveryTagType() {
        NbtCompound nested = new NbtCompound();
        nested.put("s", new NbtString("ünï"));
        NbtCompound tag = new NbtCompound();
        tag.put("byte", new NbtByte((byte) -5));
        tag.put("short", new NbtShort((short) 1234));
        tag.put("int", new NbtInt(-70000));
        tag.put("long", new NbtLong(Long.MIN_VALUE));
        tag.put("float", new NbtFloat(1.5f));
        tag.put("double", new NbtDouble(-2.25));
        tag.putByteArray("bytes", new byte[] {1, 2, 3});
        tag.put("list", new NbtList(3, List.of(new NbtInt(1), new NbtInt(2))));
        tag.put("compounds", new NbtList(10, List.of(nested)));
        tag.put("nested", nested);
        tag.put("ints", new NbtIntArray(new int[] {7, -8}));
        tag.put("longs", new NbtLongArray(new long[] {9L, -10L}));

        byte[] bytes = PacketBuffer.writeNBT(tag);
        // Compares bytes rather than tags, because the tag classes do not override equals.
        assertArrayEquals(bytes, PacketBuffer.writeNBT(PacketBuffer.readNBT(bytes)));
        assertArrayEquals(bytes, PacketBuffer.writeNBT(PacketBuffer.readNBT(new ByteArrayInputStream(bytes))));

        NbtCompound one = new NbtCompound();
        one.put("a", new NbtByte((byte) 1));
        // Expected bytes: type 10 with no root name, a byte tag (type 1) named a with a two-byte
        // length, its value 1, then end tag 0.
        assertEquals("0a01000161" + "0100", HexFormat.of().formatHex(PacketBuffer.writeNBT(one)));
    }

    @Test
    void emptyInputOrEndTagGivesEmptyCompound() {
        assertTrue(PacketBuffer.readNBT(new byte[0]).entrySet().isEmpty());
        // A leading 0 is the end tag, so the byte after it is ignored.
        assertTrue(PacketBuffer.readNBT(new byte[] {0, 5}).entrySet().isEmpty());
        assertTrue(PacketBuffer.readNBT(new ByteArrayInputStream(new byte[0])).entrySet().isEmpty());
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {0, 5});
        assertTrue(PacketBuffer.readNBT(in).entrySet().isEmpty());
        // The stream reader stops right after the end tag and leaves the 5 unread.
        assertEquals(5, in.read());
    }

    @Test
    void unknownTagTypeIsRefused() {
        // Child type 13 is past 12, the highest id that any tag class reports.
        byte[] bytes = {10, 13, 0, 1, 'a', 0};
        assertThrows(RuntimeException.class, () -> PacketBuffer.readNBT(bytes));
        assertThrows(RuntimeException.class, () -> PacketBuffer.readNBT(new ByteArrayInputStream(bytes)));
    }
}
