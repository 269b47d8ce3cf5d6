// Stand-in of Minecraft 1.20.1's ServerGamePacketListenerImpl for this project's build: the packets sent to one player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();

    public void m_9829_(Packet<?> packet) { sent.add(packet); }
    public void send(Packet<?> packet) { m_9829_(packet); }
}
