// Stand-in of Minecraft 1.20.1's FriendlyByteBuf for this project's build: a byte buffer that messages are written to and read from.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /**
     * Reads a snapshot of the bytes taken at the first read, so later writes are never read back,
     * unlike Minecraft's single shared Netty buffer.
     */
    private DataInputStream in() { if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())); return in; }

    public FriendlyByteBuf writeBoolean(boolean v) { try { out.writeBoolean(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    public boolean readBoolean() { try { return in().readBoolean(); } catch (IOException e) { throw new UncheckedIOException(e); } }
    public FriendlyByteBuf writeInt(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    public int readInt() { try { return in().readInt(); } catch (IOException e) { throw new UncheckedIOException(e); } }
}
