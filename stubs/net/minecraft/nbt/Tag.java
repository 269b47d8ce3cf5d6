// Stand-in of Minecraft 1.20.1's NBT Tag for this project's build: a node of a real tag tree.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag m_6426_();

    default Tag copy() { return m_6426_(); }

    void write(DataOutput out) throws IOException;

    default String getAsString() { return toString(); }

    /**
     * Nests to any depth here, while Minecraft's reader rejects tags nested deeper than 512
     * levels.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new NumericTag(id, in.readByte());
            case 2: return new NumericTag(id, in.readShort());
            case 3: return new NumericTag(id, in.readInt());
            case 4: return new NumericTag(id, in.readLong());
            case 5: return new NumericTag(id, in.readFloat());
            case 6: return new NumericTag(id, in.readDouble());
            case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ArrayTag(a); }
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(read(type, in));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String k = in.readUTF();
                    c.m_128365_(k, read(t, in));
                }
                return c;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ArrayTag(a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new ArrayTag(a); }
            default: throw new IOException("Invalid tag id " + id);
        }
    }
}
