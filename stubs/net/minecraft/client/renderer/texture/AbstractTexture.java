// Stand-in of Minecraft 1.20.1's AbstractTexture for this project's build: a texture id (-1 once released) and its filter mode.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int id = nextId++;
    protected boolean blur, mipmap;

    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public boolean isBlur() { return blur; }
    public int getId() { return id; }
    public void releaseId() { id = -1; }
    @Override public void close() {}
}
