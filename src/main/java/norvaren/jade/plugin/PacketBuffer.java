/*
 * Encodes and decodes the fields of the plugin's binary packets: VarInts, length-prefixed UTF-8
 * strings, VarInt arrays and NBT compounds. The byte-array and stream VarInt forms use the same
 * layout: 7 bits per byte, lowest group first. NBT reading goes through readNBT, which handles the
 * empty marker and then recurses through readPayload, with readLength checking each length prefix
 * against the bytes left. Writing mirrors this through writeNBT, writePayload and writeNbtTag. The
 * root compound carries its type byte but no name, so both directions must agree on that layout.
 */
package norvaren.jade.plugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Read and write WAILA/Jade plugin packet fields (VarInts, strings, NBT) to byte arrays and streams.
 */
public final class PacketBuffer {

    private PacketBuffer() {}

    /**
     * Takes 7 bits per byte while the high bit is set, and offset is a one-element array so the
     * caller's position moves past the bytes read. Bytes AC 02 give 0x2C plus 0x02 shifted left by
     * 7, which is 300. A fifth byte with the high bit set throws, so at most five bytes are read.
     */
    public static int readVarInt(byte[] data, int[] offset) {
        int value = 0, size = 0, b;
        while (((b = data[offset[0]++] & 0xFF) & 0x80) == 0x80) {
            value |= (b & 0x7F) << (size++ * 7);
            if (size >= 5) throw new RuntimeException("VarInt too big");
        }
        return value | ((b & 0x7F) << (size * 7));
    }

    /**
     * Emits the low 7 bits with the continuation bit until the rest fits in 7 bits, so 300 becomes
     * AC 02. The unsigned shift makes a negative value finish after five bytes.
     */
    public static byte[] writeVarInt(int value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((value & ~0x7F) != 0) {
            baos.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        baos.write(value);
        return baos.toByteArray();
    }

    /**
     * Same decoding as the byte-array form, starting at the stream's current position.
     */
    public static int readVarInt(ByteArrayInputStream in) {
        int value = 0, size = 0, b;
        while (((b = in.read()) & 0x80) == 0x80) {
            value |= (b & 0x7F) << (size++ * 7);
            if (size >= 5) throw new RuntimeException("VarInt too big");
        }
        return value | ((b & 0x7F) << (size * 7));
    }

    public static void writeVarInt(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /**
     * The prefix counts UTF-8 bytes, not characters, and a prefix larger than available() is
     * rejected before the buffer is allocated.
     */
    public static String readUtf(ByteArrayInputStream in) {
        int length = readVarInt(in);
        if (length < 0 || length > in.available()) {
            throw new RuntimeException("Invalid string length: " + length);
        }
        byte[] bytes = new byte[length];
        try {
            in.read(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Prefixes the UTF-8 byte count, so "é" gets a length of 2, which is the form readUtf expects.
     */
    public static void writeUtf(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, bytes.length);
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each VarInt takes at least one byte, so a count above the remaining bytes cannot be met and
     * is rejected before the array is allocated.
     */
    public static int[] readVarIntArray(ByteArrayInputStream in) {
        int length = readVarInt(in);
        if (length < 0 || length > in.available()) {
            throw new RuntimeException("Invalid VarInt array length: " + length);
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = readVarInt(in);
        }
        return values;
    }

    public static void writeVarIntArray(ByteArrayOutputStream out, int[] values) {
        writeVarInt(out, values.length);
        for (int v : values) {
            writeVarInt(out, v);
        }
    }

    /**
     * A zero first byte is the end tag and yields an empty compound, as does an empty array.
     * Otherwise the type byte is followed directly by the payload, with no root name.
     */
    public static NbtCompound readNBT(byte[] data) {
        if (data.length == 0 || data[0] == 0) {
            return new NbtCompound();
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int type = in.readUnsignedByte();
            return (NbtCompound) readPayload(type, in);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read NBT", e);
        }
    }

    public static NbtCompound readNBT(ByteArrayInputStream bais) {
        try {
            int first = peek(bais);
            if (first == -1 || first == 0) {
                // Consumes the zero marker so the stream sits after this field. At end of data
                // nothing is consumed.
                if (first == 0) bais.read();
                return new NbtCompound();
            }

            // DataInputStream reads through to the same stream, so it picks up at the caller's
            // position and leaves the stream just past the compound's end tag.
            DataInputStream in = new DataInputStream(bais);
            int type = in.readUnsignedByte();
            return (NbtCompound) readPayload(type, in);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read NBT", e);
        }
    }

    /**
     * Looks at the next byte via mark and reset without consuming it, or gives -1 when nothing is
     * left.
     */
    private static int peek(ByteArrayInputStream bais) {
        if (bais.available() == 0) return -1;
        bais.mark(1);
        int b = bais.read();
        bais.reset();
        return b;
    }

    /**
     * Writes the type byte and then the payload, with no name, which is the layout both readNBT
     * overloads read.
     */
    public static byte[] writeNBT(NbtCompound tag) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeByte(tag.getType());
            writePayload(tag, out);
            out.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Failed to write NBT", e);
        }
    }

    /**
     * elementSize is the fewest bytes one element can take. The product is computed as a long:
     * 600000000 ints need 2400000000 bytes, which would wrap negative as an int and pass the
     * check. The size check applies only to a DataInputStream, which both readNBT methods supply.
     */
    private static int readLength(DataInput in, int elementSize) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("Negative NBT length: " + length);
        }
        if (in instanceof DataInputStream
                && (long) length * elementSize > ((DataInputStream) in).available()) {
            throw new IOException("NBT length exceeds available data: " + length);
        }
        return length;
    }

    /**
     * Type numbers are the NBT ids 1 to 12, and lists and compounds call back into this method for
     * each child.
     */
    private static NbtTag readPayload(int type, DataInput in) throws IOException {
        return switch (type) {
            case 1 -> new NbtByte(in.readByte());
            case 2 -> new NbtShort(in.readShort());
            case 3 -> new NbtInt(in.readInt());
            case 4 -> new NbtLong(in.readLong());
            case 5 -> new NbtFloat(in.readFloat());
            case 6 -> new NbtDouble(in.readDouble());
            case 7 -> {
                byte[] data = new byte[readLength(in, 1)];
                in.readFully(data);
                yield new NbtByteArray(data);
            }
            case 8 -> new NbtString(in.readUTF());
            case 9 -> {
                int listType = in.readByte();
                // A list is checked at one byte per element because every readable element type
                // takes at least one byte.
                int size = readLength(in, 1);
                ArrayList<NbtTag> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(listType, in));
                }
                yield new NbtList(listType, list);
            }
            case 10 -> {
                NbtCompound comp = new NbtCompound();
                int childType;
                // A compound continues until a zero type byte, and each child is read as its type,
                // a name from readUTF, then its payload.
                while ((childType = in.readUnsignedByte()) != 0) {
                    String name = in.readUTF();
                    comp.put(name, readPayload(childType, in));
                }
                yield comp;
            }
            case 11 -> {
                int[] data = new int[readLength(in, 4)];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                yield new NbtIntArray(data);
            }
            case 12 -> {
                long[] data = new long[readLength(in, 8)];
                for (int i = 0; i < data.length; i++) data[i] = in.readLong();
                yield new NbtLongArray(data);
            }
            default -> throw new IOException("Unknown NBT type: " + type);
        };
    }

    /**
     * Writes each entry as type, name and payload, then the zero byte that ends the compound when
     * it is read back.
     */
    static void writeNbtTag(NbtCompound tag, DataOutput out) throws IOException {
        for (var entry : tag.entrySet()) {
            out.writeByte(entry.getValue().getType());
            out.writeUTF(entry.getKey());
            writePayload(entry.getValue(), out);
        }
        out.writeByte(0);
    }

    /**
     * Mirrors readPayload, writing array and list lengths as four-byte ints to match readLength. A
     * type outside 1 to 12 writes no bytes.
     */
    private static void writePayload(NbtTag tag, DataOutput out) throws IOException {
        switch (tag.getType()) {
            case 1 -> out.writeByte(((NbtByte) tag).value);
            case 2 -> out.writeShort(((NbtShort) tag).value);
            case 3 -> out.writeInt(((NbtInt) tag).value);
            case 4 -> out.writeLong(((NbtLong) tag).value);
            case 5 -> out.writeFloat(((NbtFloat) tag).value);
            case 6 -> out.writeDouble(((NbtDouble) tag).value);
            case 7 -> {
                byte[] data = ((NbtByteArray) tag).data;
                out.writeInt(data.length);
                out.write(data);
            }
            case 8 -> out.writeUTF(((NbtString) tag).value);
            case 9 -> {
                NbtList list = (NbtList) tag;
                out.writeByte(list.listType);
                out.writeInt(list.list.size());
                for (NbtTag child : list.list) {
                    writePayload(child, out);
                }
            }
            case 10 -> writeNbtTag((NbtCompound) tag, out);
            case 11 -> {
                int[] data = ((NbtIntArray) tag).data;
                out.writeInt(data.length);
                for (int v : data) out.writeInt(v);
            }
            case 12 -> {
                long[] data = ((NbtLongArray) tag).data;
                out.writeInt(data.length);
                for (long v : data) out.writeLong(v);
            }
        }
    }
}
