// Stand-in of Minecraft 1.20.1's EntityArgument for this project's build: a player name or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    public static EntityArgument player() { return new EntityArgument(); }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') { reader.skip(); return "@" + reader.readUnquotedString(); }
        return reader.readUnquotedString();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String who = ctx.getArgument(name, String.class);
        // Only @s and plain player names resolve in this stub, while Minecraft's EntityArgument
        // also takes @p, @a, @r, @e, selector arguments and UUIDs.
        if (who.equals("@s")) return ctx.getSource().getPlayerOrException();
        ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayerByName(who);
        if (p == null) throw NO_PLAYERS_FOUND.create();
        return p;
    }
}
