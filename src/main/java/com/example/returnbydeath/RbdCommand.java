/*
 * Registers the /rbd command tree with Brigadier and turns each subcommand into a call on
 * EventsHandler, MiasmaManager, SessionProfile, DoomedSnapshot or WitchEvent, followed by chat
 * feedback to the command source. Every executing node returns an int that Brigadier reports as
 * the command result: 1 on success, 0 when a precondition fails, and a count for listing and witch
 * clearing. Most branches require permission level 2. Only /rbd status, /rbd unstuck and /rbd mods
 * doomed checkpoint, each without a player argument, are open to any player. The private helpers
 * at the bottom hold the logic for branches that check state or build multi-line replies.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.impl.DoomedSnapshot;
import com.example.returnbydeath.witch.WitchEvent;
import com.example.returnbydeath.witch.WitchOfEnvyEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Stateless holder of the command tree; everything is static and all state lives in the managers
 * it calls.
 */
public class RbdCommand {

    /**
     * Builds the whole tree under one "rbd" literal; each then() adds a child node, executes()
     * fires when input ends at that node, and requires() hides a node and its whole subtree from
     * sources below the level. Under profile, bare /rbd profile reports the "rewind" view and /rbd
     * profile checkpoint the "checkpoint" view. Under soak, the loops argument is parsed as 2 to
     * 10000 and activity as 0 to 50, and activity defaults to 1 when omitted. The literal "stop"
     * cannot clash with loops because it never parses as an integer.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Registering at the dispatcher root means a later registration of another "rbd" literal
        // would merge its children into this node rather than replace it.
        dispatcher.register(
                Commands.literal("rbd")

                        // /rbd save
                        .then(Commands.literal("save")
                                .requires(src -> src.hasPermission(2))
                                .executes(context -> {
                                    // getPlayerOrException throws a command syntax error when the
                                    // source is not a player, such as the server console, so this
                                    // branch only works in-game.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    // Uses the one-argument saveCheckpoint overload, unlike
                                    // doomedCheckpoint below, which passes an explicit false.
                                    EventsHandler.saveCheckpoint(player);
                                    // The confirmation goes only to the player as a system
                                    // message, not through sendSuccess, so other operators and the
                                    // log see nothing.
                                    player.sendSystemMessage(Component.literal("§d[Re:Zero] Manual checkpoint saved!"));
                                    return 1;
                                })
                        )

                        // /rbd profile [checkpoint] — session profiler report
                        .then(Commands.literal("profile")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.literal("checkpoint")
                                        .executes(c -> SessionProfile.report(
                                                c.getSource(), "checkpoint")))
                                .executes(c -> SessionProfile.report(
                                        c.getSource(), "rewind")))

                        // /rbd soak <loops> [activity] | /rbd soak stop
                        .then(Commands.literal("soak")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.literal("stop")
                                        .executes(c -> SessionProfile
                                                .stopSoak(c.getSource())))
                                .then(Commands.argument("loops",
                                                IntegerArgumentType.integer(2, 10000))
                                        .executes(c -> SessionProfile.startSoak(
                                                c.getSource(),
                                                IntegerArgumentType.getInteger(c, "loops"),
                                                1))
                                        .then(Commands.argument("activity",
                                                        IntegerArgumentType.integer(0, 50))
                                                .executes(c -> SessionProfile.startSoak(
                                                        c.getSource(),
                                                        IntegerArgumentType.getInteger(c, "loops"),
                                                        IntegerArgumentType.getInteger(c, "activity"))))))

                        // /rbd status — your own
                        .then(Commands.literal("status")
                                .executes(context -> {
                                    // Self-status needs no permission, but a console source fails
                                    // here because it has no player.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    // Both status variants share one helper, so output format
                                    // changes belong there.
                                    return status(context.getSource(), player);
                                })
                                // /rbd status <player> — another player's; requires OP.
                                .then(Commands.argument("player", EntityArgument.player())
                                        .requires(src -> src.hasPermission(2))
                                        .executes(context -> {
                                            // EntityArgument.player() accepts a name or a selector
                                            // that resolves to exactly one player; a selector
                                            // matching none or several fails before this lambda
                                            // runs.
                                            ServerPlayer player =
                                                    EntityArgument.getPlayer(context, "player");
                                            return status(context.getSource(), player);
                                        })))

                        // /rbd miasma <player> set <value> — sets a player's scent level.
                        .then(Commands.literal("miasma")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.literal("set")
                                                .then(Commands.argument("value", IntegerArgumentType.integer(0, MiasmaManager.MAX))
                                                        .executes(context -> {
                                                            // The parser has already limited value to 0 through
                                                            // MiasmaManager.MAX inclusive, so set() never gets
                                                            // an out-of-range number from this command.
                                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                                            int value = IntegerArgumentType.getInteger(context, "value");
                                                            MiasmaManager.set(target, value);
                                                            // Passing true to sendSuccess also relays the
                                                            // message to other operators and the server log,
                                                            // which suits a state-changing admin action.
                                                            context.getSource().sendSuccess(
                                                                    () -> Component.literal(
                                                                            "§5[Re:Zero] " + target.getGameProfile().getName()
                                                                                    + "'s scent set to " + value + "."),
                                                                    true);
                                                            // Returns 1 even when the new value equals the old
                                                            // one; nothing here compares them.
                                                            return 1;
                                                        })))))

                        // /rbd grantauthority <player> — gives Return by Death to a player.
                        .then(Commands.literal("grantauthority")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> {
                                            // All grant logic, including the duplicate check,
                                            // lives in grantAuthority so this lambda only resolves
                                            // the target.
                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                            return grantAuthority(context.getSource(), target);
                                        }))
                        )

                        // /rbd mods — bridges to companion mods (currently Doomed).
                        .then(Commands.literal("mods")
                                .then(Commands.literal("doomed")
                                        // Saves a checkpoint of the player's current body state now.
                                        .then(Commands.literal("checkpoint")
                                                .executes(context -> {
                                                    // The self form has no requires(), so any player may
                                                    // snapshot their own body state whenever Doomed is
                                                    // loaded.
                                                    ServerPlayer self = context.getSource().getPlayerOrException();
                                                    return doomedCheckpoint(context.getSource(), self);
                                                })
                                                .then(Commands.argument("player", EntityArgument.player())
                                                        .requires(src -> src.hasPermission(2))
                                                        .executes(context -> {
                                                            // Targeting someone else is limited to level 2 by
                                                            // the requires() on the player argument node.
                                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                                            return doomedCheckpoint(context.getSource(), target);
                                                        })))
                                        .then(Commands.literal("cure")
                                                .requires(src -> src.hasPermission(2))
                                                .then(Commands.argument("player", EntityArgument.player())
                                                        .executes(context -> {
                                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                                            // A false result covers both an absent mod and a
                                                            // failed call, so the failure text names both
                                                            // causes.
                                                            boolean ok = DoomedSnapshot.clearDoomedCondition(target);
                                                            if (!ok) {
                                                                context.getSource().sendFailure(
                                                                        Component.literal("§cDoomed is not installed (or its API changed)."));
                                                                // Returning 0 stops before the success message, so a
                                                                // failed cure is never broadcast as done.
                                                                return 0;
                                                            }
                                                            context.getSource().sendSuccess(
                                                                    () -> Component.literal(
                                                                            "§5[Re:Zero] Cleared the doomed condition on "
                                                                                    + target.getGameProfile().getName()
                                                                                    + "."),
                                                                    true);
                                                            // The success branch broadcasts to operators through
                                                            // the true flag above, so cures are logged.
                                                            return 1;
                                                        })))
                        ))

                        // ── Force-restore (OP/testing) ────────────
                        // /rbd restore <player> with no slot argument lists the
                        // saved checkpoints; with a slot it restores that one.
                        .then(Commands.literal("restore")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> {
                                            // Without a slot the command only lists checkpoints,
                                            // so it is read-only and returns the number found.
                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                            return listCheckpoints(context.getSource(), target);
                                        })
                                        .then(Commands.argument("slot", IntegerArgumentType.integer(1, EventsHandler.HISTORY_SIZE))
                                                .executes(context -> {
                                                    // The slot argument is parsed as 1 through
                                                    // EventsHandler.HISTORY_SIZE, so slot zero or one
                                                    // past the history size is rejected before this
                                                    // runs.
                                                    ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                                    // Example: slot 1 becomes index 0, the newest entry,
                                                    // because listCheckpoints numbers history from
                                                    // newest to oldest starting at 1.
                                                    int slot = IntegerArgumentType.getInteger(context, "slot");
                                                    // User-facing slot numbers are 1-based
                                                    // (matching the listing); restoreFromCheckpoint()
                                                    // takes the 0-based internal index.
                                                    if (!EventsHandler.restoreFromCheckpoint(target, slot - 1)) {
                                                        // A false result is treated as an empty slot, for
                                                        // instance slot 3 when only two checkpoints exist,
                                                        // and reported with the 1-based number the user
                                                        // typed.
                                                        context.getSource().sendFailure(
                                                                Component.literal("§c" + target.getGameProfile().getName()
                                                                        + " has no checkpoint in slot " + slot + "."));
                                                        return 0;
                                                    }
                                                    // The operator's confirmation is broadcast to
                                                    // admins, while the target gets a separate in-world
                                                    // message below.
                                                    context.getSource().sendSuccess(
                                                            () -> Component.literal(
                                                                    "§5[Re:Zero] Restored "
                                                                            + target.getGameProfile().getName() + " to checkpoint #" + slot + "."),
                                                            true);
                                                    // The restored player is told directly, since
                                                    // sendSuccess only reaches the command source and
                                                    // operators.
                                                    target.sendSystemMessage(
                                                            Component.literal("§5[Re:Zero] §oThe witch returns what the timeline took."));
                                                    return 1;
                                                }))))

                        // /rbd unstuck — player-facing softlock escape.
                        // /rbd unstuck <player> lets an op free someone else instead.
                        .then(Commands.literal("unstuck")
                                .executes(context -> {
                                    // The self form passes the player's own server, so it works
                                    // only for an in-game source.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    EventsHandler.unstuck(player, player.server);
                                    // The false flag keeps self-rescues out of the operator
                                    // broadcast.
                                    context.getSource().sendSuccess(
                                            () -> Component.literal("§5[Re:Zero] §oThe timeline lets go of you."), false);
                                    return 1;
                                })
                                .then(Commands.argument("player", EntityArgument.player())
                                        .requires(src -> src.hasPermission(2))
                                        .executes(context -> {
                                            // Operator form: same unstuck call on another player,
                                            // using that player's server reference.
                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                            EventsHandler.unstuck(target, target.server);
                                            // Unlike the self form this one broadcasts with true,
                                            // so operators can see who freed whom.
                                            context.getSource().sendSuccess(
                                                    () -> Component.literal("§5[Re:Zero] Freed "
                                                            + target.getGameProfile().getName() + " from a softlock."), true);
                                            return 1;
                                        })))

                        // /rbd testflashback — starts a test flashback capture.
                        .then(Commands.literal("testflashback")
                                .requires(src -> src.hasPermission(2))
                                .executes(context -> {
                                    // Test hook; needs a player source and level 2.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    EventsHandler.startTestFlashback(player);
                                    // The five-second text is fixed here and is not derived from
                                    // anything startTestFlashback returns.
                                    player.sendSystemMessage(Component.literal(
                                            "§5[Re:Zero] §oCapturing memories... you have 5 seconds."));
                                    return 1;
                                })
                        )

                        // /rbd testtaboo <1|2> — plays a taboo scene stage on demand.
                        .then(Commands.literal("testtaboo")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.argument("stage", IntegerArgumentType.integer(1, 2))
                                        .executes(context -> {
                                            // The stage argument is limited to 1 or 2 by the
                                            // parser before playTabooScene sees it.
                                            ServerPlayer player = context.getSource().getPlayerOrException();
                                            int stage = IntegerArgumentType.getInteger(context, "stage");
                                            // No feedback message is sent from here; any visible
                                            // result comes from the scene itself.
                                            EventsHandler.playTabooScene(player, stage);
                                            return 1;
                                        })))

                        // /rbd witch — test/staff hooks for the Witch of Envy.
                        .then(Commands.literal("witch")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.literal("spawn")
                                        .executes(c -> {
                                            // Every witch subcommand inherits the level 2
                                            // requirement from the witch literal, including the
                                            // player-argument forms.
                                            ServerPlayer p = c.getSource().getPlayerOrException();
                                            // Pitch 0 makes the direction horizontal, so the spawn
                                            // point is five blocks ahead at the player's own
                                            // height. Example: yaw 0 gives direction (0, 0, 1) and
                                            // a spawn at position plus (0, 0, 5). Yaw 90 gives
                                            // (-1, 0, 0).
                                            Vec3 at = p.position().add(Vec3.directionFromRotation(
                                                    0, p.getYRot()).scale(5));
                                            // The returned entity is used straight away on the
                                            // next line, so the roots call runs in the same tick
                                            // as the spawn.
                                            WitchOfEnvyEntity w =
                                                    WitchOfEnvyEntity.spawn(p, at, false);
                                            w.roots(p, 24);
                                            c.getSource().sendSuccess(() -> Component.literal(
                                                    "§5The Witch of Envy is here. "
                                                            + "§7/rbd witch clear sends her away."), false);
                                            return 1;
                                        }))
                                .then(Commands.literal("scene")
                                        .executes(c -> {
                                            // The bare form acts on the executing player, while
                                            // the player-argument form below acts on any single
                                            // resolved player.
                                            return witchScene(
                                                    c.getSource().getPlayerOrException());
                                        })
                                        .then(Commands.argument("player",
                                                        EntityArgument.player())
                                                .executes(c -> witchScene(
                                                        EntityArgument.getPlayer(c, "player")))))
                                .then(Commands.literal("event")
                                .executes(c -> {
                                    // Same self-or-target split as scene; the helper always passes
                                    // true to begin().
                                    return witchEvent(
                                            c.getSource().getPlayerOrException());
                                })
                                .then(Commands.argument("player",
                                                EntityArgument.player())
                                        .executes(c -> witchEvent(
                                                EntityArgument.getPlayer(c, "player")))))
                                .then(Commands.literal("status")
                                        .executes(c -> {
                                            // Status is read-only; the text comes entirely from
                                            // WitchEvent.status.
                                            return witchStatus(c.getSource(),
                                                    c.getSource().getPlayerOrException());
                                        })
                                        .then(Commands.argument("player",
                                                        EntityArgument.player())
                                                .executes(c -> witchStatus(
                                                        c.getSource(),
                                                        EntityArgument.getPlayer(c, "player")))))
                                .then(Commands.literal("clear")
                                        .executes(c -> {
                                            // clearAll works on the source's level and returns how
                                            // many it removed; n is captured by the lambda, so it
                                            // must stay effectively final.
                                            int n = WitchEvent.clearAll(
                                                    c.getSource().getLevel());
                                            // Feedback is not broadcast, since it is a staff test
                                            // action.
                                            c.getSource().sendSuccess(() -> Component.literal(
                                                    "§5" + n + " gone."), false);
                                            // The command result is the removal count, so clearing
                                            // when none exist returns 0.
                                            return n;
                                        })))

                        // /rbd removeauthority [<player>] — with no argument
                        // revokes your own authority; with a player argument
                        // revokes theirs instead.
                        .then(Commands.literal("removeauthority")
                                .requires(src -> src.hasPermission(2))
                                .executes(context -> {
                                    // Even revoking one's own authority needs level 2, because the
                                    // requires() sits on the removeauthority literal itself.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    return removeAuthority(context.getSource(), player);
                                })
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> {
                                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                            // Duplicate and missing-holder checks are left to
                                            // removeAuthority, which also handles the self case.
                                            return removeAuthority(context.getSource(), target);
                                        })))
        );
    }

    /**
     * /rbd mods doomed checkpoint — saves a checkpoint holding the target's
     * current Doomed body state. Fails if Doomed is not installed.
     */
    private static int doomedCheckpoint(CommandSourceStack source, ServerPlayer target) {
        // Checks the mod id at call time through the Forge mod list, so the command stays
        // registered but refuses to act when Doomed is absent.
        if (!ModList.get().isLoaded("doomedmatu")) {
            source.sendFailure(Component.literal("§cDoomed (doomedmatu) is not installed."));
            return 0;
        }
        // The false second argument selects the two-argument overload; this is the only difference
        // from the plain /rbd save path.
        EventsHandler.saveCheckpoint(target, false);
        // Broadcast with true because an operator may be saving another player's state.
        source.sendSuccess(() -> Component.literal("§5[Re:Zero] Checkpoint saved with "
                + target.getGameProfile().getName() + "'s current Doomed body state."), true);
        // The target is told directly, which matters when an operator runs this on someone else.
        target.sendSystemMessage(Component.literal("§5[Re:Zero] §oThis body is what the witch will return you to."));
        return 1;
    }

    /**
     * Reads the target's history and prints one line per entry, numbered from 1 in list order,
     * which the header presents as newest first.
     */
    private static int listCheckpoints(CommandSourceStack source, ServerPlayer target) {
        List<CompoundTag> history = EventsHandler.getCheckpointHistory(target);
        // An empty history returns 0 and prints only the failure, so no header or usage hint
        // appears.
        if (history.isEmpty()) {
            source.sendFailure(Component.literal("§c" + target.getGameProfile().getName()
                    + " has no saved checkpoints."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("§5[Re:Zero] Saved checkpoints for §d"
                + target.getGameProfile().getName() + "§7 (newest first):"), false);
        for (int i = 0; i < history.size(); i++) {
            // A final copy is needed because the feedback lambda cannot capture the changing loop
            // variable i.
            final int slot = i + 1;
            // The age label is computed now, outside the lambda, so every line reflects the moment
            // of listing.
            String age = EventsHandler.checkpointAgeLabel(history.get(i));
            source.sendSuccess(() -> Component.literal("  §d#" + slot + "§7 - saved at §f" + age), false);
        }
        // The usage hint repeats the player's name so the operator can copy the exact restore
        // syntax.
        source.sendSuccess(() -> Component.literal("§7Use §f/rbd restore "
                + target.getGameProfile().getName() + " <#>§7 to restore one."), false);
        // Returns the entry count, so a player with three checkpoints yields result 3.
        return history.size();
    }

    /**
     * Collects authority, scent level, scent stage name and checkpoint age into one line, using
     * only reads with no side effects.
     */
    private static int status(CommandSourceStack source, ServerPlayer target) {
        String name = target.getGameProfile().getName();
        // Status uses isHolder, while grant and remove check isHolderFlag; the two calls are
        // separate and this line reports the first.
        boolean holder = EventsHandler.isHolder(target);
        int miasma = MiasmaManager.get(target);
        String stage = MiasmaManager.stageName(MiasmaManager.stage(target));
        // A negative age is taken to mean no checkpoint exists, which is why the next step prints
        // "none".
        long ageMs = EventsHandler.checkpointAgeMillis(target);
        // Minutes are not wrapped into hours. Example: 125000 ms gives 125000/60000 = 2 minutes
        // and (125000/1000) % 60 = 5 seconds, so "2m 5s ago". 3700000 ms gives "61m 40s ago".
        String age = ageMs < 0
                ? "none"
                : (ageMs / 60000) + "m " + ((ageMs / 1000) % 60) + "s ago";
        // All values are captured before the lambda so the message reflects the moment the command
        // ran.
        source.sendSuccess(() -> Component.literal("§5[Re:Zero] §d" + name
                + "§7 - authority: " + (holder ? "§dyes" : "§7no")
                + "§7, scent: §d" + miasma + "§7 (" + stage + ")"
                + ", checkpoint: §d" + age), false);
        // Always returns 1, even when the target has no checkpoint or no authority.
        return 1;
    }

    /** Witch command helpers (kept off the Brigadier tree noise). */
    private static int witchScene(ServerPlayer p) {
        // Always returns 1; any failure inside WitchEvent.scene is not turned into a 0 result
        // here.
        WitchEvent.scene(p); return 1;
    }
    private static int witchEvent(ServerPlayer p) {
        // The true argument is passed for every /rbd witch event call, whether it targets self or
        // another player.
        WitchEvent.begin(p, true); return 1;
    }
    private static int witchStatus(CommandSourceStack source, ServerPlayer p) {
        // The status text is fetched before the lambda so the supplier only joins strings.
        String s = WitchEvent.status(p);
        source.sendSuccess(() -> Component.literal(
                "§5[Witch of Envy] §7" + p.getGameProfile().getName() + ": " + s), false);
        return 1;
    }

    /**
     * Grants authority only when isHolderFlag is false; a second grant to the same player returns
     * 0 and changes nothing.
     */
    private static int grantAuthority(CommandSourceStack source, ServerPlayer target) {
        if (EventsHandler.isHolderFlag(target)) {
            source.sendFailure(Component.literal("§c" + target.getGameProfile().getName()
                    + " already carries Return by Death."));
            return 0;
        }
        // Sets the holder flag directly, while revocation goes through
        // EventsHandler.removeAuthority instead of setHolder(target, false).
        EventsHandler.setHolder(target, true);
        source.sendSuccess(() -> Component.literal("§5[Re:Zero] Return by Death granted to "
                + target.getGameProfile().getName() + "."), true);
        // The recipient is told in-world, while operators see the broadcast confirmation above.
        target.sendSystemMessage(Component.literal("§5[Re:Zero] §oThe witch's love has found you."));
        return 1;
    }

    /**
     * Mirror of grantAuthority: revoking from a non-holder fails with 0, so a repeated revoke is
     * harmless.
     */
    private static int removeAuthority(CommandSourceStack source, ServerPlayer target) {
        if (!EventsHandler.isHolderFlag(target)) {
            source.sendFailure(Component.literal("§c" + target.getGameProfile().getName()
                    + " does not carry Return by Death."));
            return 0;
        }
        // Revocation is delegated entirely to EventsHandler.removeAuthority, so any cleanup beyond
        // the flag lives there.
        EventsHandler.removeAuthority(target);
        source.sendSuccess(() -> Component.literal("§5[Re:Zero] Return by Death revoked from "
                + target.getGameProfile().getName() + "."), true);
        // The target is always notified, even when revoking one's own authority through the
        // no-argument form.
        target.sendSystemMessage(Component.literal("§5[Re:Zero] §oThe witch's authority has left you."));
        return 1;
    }
}
