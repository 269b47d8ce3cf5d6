// Stand-in of Minecraft 1.20.1's array NBT tags (byte[] 7, int[] 11, long[] 12) for this project's build.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public class ArrayTag implements Tag {
    private final Object array;

    public ArrayTag(Object array) { this.array = array; }

    public Object getArray() { return array; }

    @Override public byte getId() { return array instanceof byte[] ? (byte) 7 : array instanceof int[] ? (byte) 11 : (byte) 12; }

    @Override public Tag m_6426_() {
        return new ArrayTag(array instanceof byte[] b ? b.clone() : array instanceof int[] i ? i.clone() : ((long[]) array).clone());
    }

    @Override public void write(DataOutput out) throws IOException {
        if (array instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
        else if (array instanceof int[] a) { out.writeInt(a.length); for (int v : a) out.writeInt(v); }
        else { long[] a = (long[]) array; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
    }

    @Override public boolean equals(Object o) { return o instanceof ArrayTag t && Objects.deepEquals(t.array, array); }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{array}); }
    /**
     * Prints Java array text such as [[1, 2]], while Minecraft's array tags print SNBT such as
     * [B;1b,2b].
     */
    @Override public String toString() { return Arrays.deepToString(new Object[]{array}); }
}
