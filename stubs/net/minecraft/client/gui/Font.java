// Stand-in of Minecraft 1.20.1's Font for this project's build: a built-in 5x7 pixel ASCII font (one descender row); other characters draw as a box.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final String GLYPHS = "0000000000004010842100000000a50295f57d4a011f4717c406322222630593511526000000002101041084440044421041000957548000084f9080084200000000000f80000040000000004222221003a33ae62e07c84210c407c226422e03a306422e0421f8ca9803a3083c3f03a317844c010844423f03a317462e01910f462e0040000400084000040002082088880001f07c000044441041010044422e0783daf62e04631fc62e03e317c62f03a210862e03e318c62f07c213843f004213843f03a31c843e04631fc63101c421084703a3084210045251953107c2108421046318d77104631cd67103a318c62e004217c62f059318c62e046297c62f03e107043e010842109f03a318c631011518c631047758c6310462a22a310108422a3107c222221f01c2108427042082082101c84210870000004544f800000000000000004107a3e8380003e319b42103a210b80007a31cda100383f8b8000084213c4c7c3d18f800046319b42100421084017461084010024a32a421008210842104635aac00046318bc0003a318b800085f19b400843d1cd800004219b40003e0e0f8000104211c4207a318c400011518c40007ab58c40004544544007c3d18c40007c4447c0001042088440042108421004422084100008a8800";
    /**
     * Only printable ASCII has a glyph in this stub; any other character is measured as 5 wide and
     * drawn as a hollow box, unlike the game, whose font providers cover far more characters.
     */
    public final int f_92710_ = 9, lineHeight = 9;

    private static long glyph(char c) {
        return c >= 32 && c < 127 ? Long.parseLong(GLYPHS.substring((c - 32) * 10, (c - 31) * 10), 16) : -1L;
    }

    private static int glyphWidth(char c) {
        if (c == ' ') return 3;
        long bits = glyph(c);
        if (bits == -1L) return 5;
        int w = 1;
        for (int i = 0; i < 40; i++) if ((bits >> i & 1) != 0) w = Math.max(w, i % 5 + 1);
        return w;
    }

    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += glyphWidth(text.charAt(i)) + 1;
        return w;
    }

    public int width(Component text) { return m_92895_(text.getString()); }

    int draw(GuiGraphics g, String text, int x, int y, int argb) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            long bits = glyph(c);
            for (int row = 0; row < 8; row++)
                for (int col = 0; col < 5; col++) {
                    boolean on = bits == -1L ? row < 7 && (row == 0 || row == 6 || col == 0 || col == 4) : (bits >> (row * 5 + col) & 1) != 0;
                    if (on) g.fillArea(x + col, y + row, x + col + 1, y + row + 1, argb);
                }
            x += glyphWidth(c) + 1;
        }
        return x;
    }
}
