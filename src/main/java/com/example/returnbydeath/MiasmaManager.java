/*
 * Tracks a per-player miasma level kept in the player's persistent data, clamps it to 0..MAX and
 * maps it to stages 0–3 through config thresholds. tick does nothing while the RBD_MIASMA game
 * rule is off, and the call counter does not advance then. Every 1200 counted calls it decays each
 * living player's value. Every 40 calls it draws nearby monsters toward players at stage 1 or
 * higher, and every 300 calls it plays wolf and cat sounds near players at stage 2 or higher.
 */
package com.example.returnbydeath;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

public final class MiasmaManager {
    private MiasmaManager() {}

    public static final String MIASMA_TAG = "RBD_Miasma";

    public static final int MAX = 100;

    private static final Random RANDOM = new Random();

    public static int get(Player p) {
        return p.getPersistentData().m_128451_(MIASMA_TAG);
    }

    public static void set(Player p, int value) {
        // Every write is clamped; for example, 95 + 10 gives 105, stored as 100, and a negative
        // result is stored as 0.
        p.getPersistentData().m_128405_(MIASMA_TAG, Math.max(0, Math.min(MAX, value)));
    }

    public static void add(Player p, int delta) {
        set(p, get(p) + delta);
    }

    /**
     * Thresholds are checked from highest to lowest, so the highest stage whose threshold is met
     * wins. For example, with thresholds 25, 50 and 75, a value of 60 gives stage 2.
     */
    public static int stage(Player p) {
        int m = get(p);
        if (m >= ModConfig.MIASMA_STAGE3_THRESHOLD.get()) return 3;
        if (m >= ModConfig.MIASMA_STAGE2_THRESHOLD.get()) return 2;
        if (m >= ModConfig.MIASMA_STAGE1_THRESHOLD.get()) return 1;
        return 0;
    }

    public static String stageName(int stage) {
        return switch (stage) {
            case 1 -> "Faint";
            case 2 -> "Reeking";
            case 3 -> "Drenched";
            default -> "None";
        };
    }

    /**
     * Counts only calls made while the game rule is on. At call 1200, all three conditions hold at
     * once, because 1200 is a multiple of both 40 and 300.
     */
    private static int tickCounter = 0;

    public static void tick(MinecraftServer server) {
        if (!server.m_129783_().m_46469_().m_46207_(ModGameRules.RBD_MIASMA)) return;
        tickCounter++;

        boolean decayTick = tickCounter % 1200 == 0;
        boolean attractTick = tickCounter % 40 == 0;
        boolean animalTick = tickCounter % 300 == 0;
        if (!decayTick && !attractTick && !animalTick) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Decay runs before the stage is computed, so the rest of this pass uses the decayed
            // value. Dead players do not decay.
            if (decayTick && player.m_6084_()) {
                add(player, -ModConfig.MIASMA_DECAY_PER_MINUTE.get());
            }

            int stage = stage(player);
            // Players at stage 0, dead players and those for which m_7500_ or m_5833_ is true are
            // skipped for both the attract and animal steps.
            if (stage == 0 || !player.m_6084_() || player.m_7500_() || player.m_5833_()) continue;

            if (attractTick) {
                int radius = switch (stage) {
                    case 1 -> ModConfig.MIASMA_STAGE1_RADIUS.get();
                    case 2 -> ModConfig.MIASMA_STAGE2_RADIUS.get();
                    default -> ModConfig.MIASMA_STAGE3_RADIUS.get();
                };
                // The distance is squared so it can be compared directly with m_20280_; for
                // example, a configured 8 becomes 64.
                double attractDistSqr = (double) ModConfig.MIASMA_ATTRACT_DISTANCE.get()
                        * ModConfig.MIASMA_ATTRACT_DISTANCE.get();
                for (Monster monster : player.m_284548_().m_45976_(
                        Monster.class, player.m_20191_().m_82400_(radius))) {
                    // Monsters that already have a target, or for which m_21525_ is true, are left
                    // alone.
                    if (!monster.m_6084_() || monster.m_21525_()) continue;
                    if (monster.m_5448_() != null) continue;
                    if (monster.m_20280_(player) > attractDistSqr) {
                        // Far away: path towards the player unless already heading close to them
                        Path cur = monster.m_21573_().m_26570_();
                        // A new path is requested only when there is none, when m_77392_ is true,
                        // or when the path's end is more than 16.0 from the player by m_123331_.
                        if (cur == null || cur.m_77392_()
                                || cur.m_77406_().m_123331_(player.m_20183_()) > 16.0) {
                            monster.m_21573_().m_5624_(player, 1.0);
                        }
                    } else if (monster.m_21574_().m_148306_(player)) {
                        monster.m_6710_(player);
                    }
                }
            }

            if (animalTick && stage >= 2) {
                for (Wolf wolf : player.m_284548_().m_45976_(
                        Wolf.class, player.m_20191_().m_82400_(12.0))) {
                    // Each wolf has a 40% chance per animal pass to play the sound, with pitch
                    // drawn from 0.9 to 1.1.
                    if (RANDOM.nextInt(100) < 40) {
                        player.m_284548_().m_6263_(null, wolf.m_20185_(), wolf.m_20186_(), wolf.m_20189_(),
                                SoundEvents.f_12619_, SoundSource.NEUTRAL,
                                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
                for (Cat cat : player.m_284548_().m_45976_(
                        Cat.class, player.m_20191_().m_82400_(12.0))) {
                    // Cats follow the same rule as wolves: a 40% chance each, within 12 blocks of
                    // the player's box.
                    if (RANDOM.nextInt(100) < 40) {
                        player.m_284548_().m_6263_(null, cat.m_20185_(), cat.m_20186_(), cat.m_20189_(),
                                SoundEvents.f_11789_, SoundSource.NEUTRAL,
                                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
            }
        }
    }
}
