// Stand-in of Forge 47's SimpleChannel for this project's build: a message is encoded, decoded and handed to the other side in this process (the server, or the one stand-in client and the player it plays).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The player whose client is the stand-in client; null when no client has joined. */
    public static ServerPlayer clientPlayer;

    private record Entry<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Entry<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Entry<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Entry<M> e = (Entry<M>) messages.get(message.getClass());
        if (e == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        e.encoder.accept(message, buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        e.handler.accept(e.decoder.apply(buf), () -> ctx);
    }

    /** To a player's client: handled only when that player is the stand-in client's. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (clientPlayer != null && target.player() == clientPlayer) deliver(message, null);
    }

    public <M> void sendToServer(M message) { if (clientPlayer != null) deliver(message, clientPlayer); }
}
