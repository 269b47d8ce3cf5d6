// Stand-in of Minecraft 1.20.1's DoubleTag (type 6) for this project's build.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super((byte) 6, value); }

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
}
