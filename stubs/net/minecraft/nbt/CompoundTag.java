// Stand-in of Minecraft 1.20.1's CompoundTag (type 10) for this project's build.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public Tag m_128365_(String k, Tag v) { return tags.put(k, v); }
    public void m_128405_(String k, int v) { tags.put(k, new NumericTag((byte) 3, v)); }
    public void m_128356_(String k, long v) { tags.put(k, new NumericTag((byte) 4, v)); }
    public void m_128359_(String k, String v) { tags.put(k, new StringTag(v)); }
    public void m_128382_(String k, byte[] v) { tags.put(k, new ArrayTag(v)); }
    public void putBoolean(String k, boolean v) { tags.put(k, new NumericTag((byte) 1, (byte) (v ? 1 : 0))); }
    public void putFloat(String k, float v) { tags.put(k, new NumericTag((byte) 5, v)); }
    public void putDouble(String k, double v) { tags.put(k, new NumericTag((byte) 6, v)); }
    public void putUUID(String k, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(k, new ArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public Tag m_128423_(String k) { return tags.get(k); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public boolean m_128425_(String k, int type) {
        Tag t = tags.get(k);
        return t != null && (t.getId() == type || type == 99 && t instanceof NumericTag);
    }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public void m_128473_(String k) { tags.remove(k); }

    private Number num(String k) { return tags.get(k) instanceof NumericTag n ? n.getAsNumber() : 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float getFloat(String k) { return num(k).floatValue(); }
    public double getDouble(String k) { return num(k).doubleValue(); }
    public boolean getBoolean(String k) { return num(k).byteValue() != 0; }
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.getAsString() : ""; }
    public byte[] m_128463_(String k) { return tags.get(k) instanceof ArrayTag a && a.getArray() instanceof byte[] b ? b : new byte[0]; }
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) {
        if (tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }
    public boolean m_128403_(String k) { return tags.get(k) instanceof ArrayTag a && a.getArray() instanceof int[] i && i.length == 4; }
    public UUID m_128342_(String k) {
        int[] i = (int[]) ((ArrayTag) tags.get(k)).getArray();
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    @Override public byte getId() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Override public CompoundTag copy() { return m_6426_(); }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the Java map form such as {a=1i}, while Minecraft's CompoundTag prints SNBT such as
     * {a:1}.
     */
    @Override public String toString() { return tags.toString(); }
}
