// Stand-in of Minecraft 1.20.1's CommandSourceStack for this project's build: who runs a command, at what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this.server = server; this.entity = entity; this.permission = permission;
    }

    public boolean hasPermission(int level) { return permission >= level; }
    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return entity == null ? server.m_129783_() : (ServerLevel) entity.level(); }
    public String getTextName() { return entity == null ? "Server" : entity.getName(); }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException { return getPlayerOrException(); }

    private void tell(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else System.out.println("[console] " + message.getString());
    }

    /** Feedback to the source; with allowLogging also to the other ops and the log, as the game does. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component m = message.get();
        tell(m);
        // Unlike the game, this stub sends the echo and log line without checking the
        // sendCommandFeedback and logAdminCommands game rules, and sends the echo as plain text,
        // not the grey italic admin message.
        if (!allowLogging) return;
        Component echo = Component.literal("[" + getTextName() + ": " + m.getString() + "]");
        for (ServerPlayer op : server.getPlayerList().getPlayers())
            if (op != entity && server.getPlayerList().getPermissionLevel(op) >= 2) op.sendSystemMessage(echo);
        if (entity != null) System.out.println("[log] " + echo.getString());
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) { sendSuccess(message, allowLogging); }
    public void sendFailure(Component message) { tell(message); }
    public void m_81352_(Component message) { sendFailure(message); }
}
