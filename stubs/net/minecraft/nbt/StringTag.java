// Stand-in of Minecraft 1.20.1's StringTag (type 8) for this project's build.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;

    public StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }
    @Override public String getAsString() { return value; }
    @Override public byte getId() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Quotes without escaping, while Minecraft escapes quotes and backslashes inside.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
