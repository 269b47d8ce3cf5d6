package com.example.returnbydeath;

import net.minecraft.world.level.GameRules;

/** The mod's game rules. */
public final class ModGameRules {
    private ModGameRules() {}

    /** Whether the miasma tick runs (MiasmaManager.tick). */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_MIASMA = GameRules.register(
            "rbdMiasma", GameRules.Category.MISC, GameRules.BooleanValue.create(true));

    /** Loading this class registers the rules. */
    public static void register() {}
}
