// Stand-in of Minecraft 1.20.1's ServerPlayer for this project's build: a connected player of the stand-in server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.server = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public ServerLevel serverLevel() { return m_284548_(); }
    public ServerStatsCounter m_8951_() { return stats; }
    public boolean m_9232_() { return disconnected; }
    public void disconnect() { disconnected = true; }

    @Override public void m_213846_(Component message) {
        System.out.println("[to " + getName() + "] " + message.getString());
        server.toClient(this, message);
    }
    public void sendSystemMessage(Component message) { m_213846_(message); }

    public CommandSourceStack m_20203_() { return new CommandSourceStack(server, this, server.getPlayerList().getPermissionLevel(this)); }
    public CommandSourceStack createCommandSourceStack() { return m_20203_(); }

    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        if (to != level) { level.removeEntity(this); to.m_7967_(this); }
        m_7678_(x, y, z, yRot, xRot);
    }

    @Override public void die(DamageSource source) {
        dead = true;
        // Only falls get a cause in the message; the game builds the message from the combat
        // tracker and drops the inventory unless keepInventory is on.
        server.getPlayerList().broadcastSystemMessage(Component.literal(getName()
                + (source.getMsgId().equals("fall") ? " fell from a high place" : " died")));
    }

    /** Back to life at the world spawn after a death, as the respawn screen's button does. */
    public void respawn() {
        // The same object is reset at 0, 64, 0 with an emptied inventory, while the game's respawn
        // makes a new ServerPlayer at the respawn point.
        dead = false;
        setHealth(getMaxHealth());
        getInventory().clearContent();
        m_7678_(0, 64, 0, 0, 0);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128365_("Stats", stats.save());
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        stats.load(tag.m_128469_("Stats"));
    }
}
