// Stand-in of Minecraft 1.20.1's numeric NBT tags (byte 1, short 2, int 3, long 4, float 5, double 6) for this project's build.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    public Number getAsNumber() { return value; }
    @Override public byte getId() { return id; }
    @Override public Tag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    /**
     * Every value gets a type letter, ints included, while Minecraft's SNBT prints an int bare, as
     * 5 rather than 5i.
     */
    @Override public String toString() { return value + "bsilfd".substring(id - 1, id); }
}
