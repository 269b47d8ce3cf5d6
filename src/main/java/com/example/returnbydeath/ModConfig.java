/*
 * Builds one Forge config spec in a static block and exposes each setting as a public static
 * handle. The settings are grouped under miasma, rewind, flashback and compat sections. The compat
 * section gets one boolean per listed provider name, stored in COMPAT so that isCompatEnabled can
 * look a provider up by name.
 */
package com.example.returnbydeath;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/** The mod's settings (config/returnbydeath-common.toml). */
public final class ModConfig {
    private ModConfig() {}

    /**
     * Built once when the class loads; ReturnByDeath registers it as the COMMON config.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MIASMA_STAGE1_THRESHOLD, MIASMA_STAGE2_THRESHOLD, MIASMA_STAGE3_THRESHOLD;
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE1_RADIUS, MIASMA_STAGE2_RADIUS, MIASMA_STAGE3_RADIUS;
    public static final ForgeConfigSpec.IntValue MIASMA_DECAY_PER_MINUTE, MIASMA_ATTRACT_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue FAST_REWIND, SKIP_UNCHANGED_BLOCK_ENTITIES,
            REMOVE_ORPHAN_CONTRAPTIONS, ASYNC_JOURNAL_SAVE;
    public static final ForgeConfigSpec.IntValue FLASHBACK_CAPTURE_INTERVAL_SECONDS, FLASHBACK_SHOTS;

    /** One on/off setting per snapshot provider, by its name(). */
    private static final Map<String, ForgeConfigSpec.BooleanValue> COMPAT = new LinkedHashMap<>();

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Each push opens a TOML section and pop closes it. A b.pop().push(...) chain closes one
        // section and opens the next, so every define lands in the section pushed just before it.
        b.push("miasma");
        // Each threshold is range-checked on its own, 0 to MiasmaManager.MAX, and is not compared
        // with the other stages.
        MIASMA_STAGE1_THRESHOLD = b.comment("Scent at which stage 1 (Faint) begins").defineInRange("stage1Threshold", 25, 0, MiasmaManager.MAX);
        MIASMA_STAGE2_THRESHOLD = b.comment("Scent at which stage 2 (Reeking) begins").defineInRange("stage2Threshold", 50, 0, MiasmaManager.MAX);
        MIASMA_STAGE3_THRESHOLD = b.comment("Scent at which stage 3 (Drenched) begins").defineInRange("stage3Threshold", 75, 0, MiasmaManager.MAX);
        MIASMA_STAGE1_RADIUS = b.comment("Radius monsters are drawn from at stage 1").defineInRange("stage1Radius", 16, 0, 128);
        MIASMA_STAGE2_RADIUS = b.comment("Radius monsters are drawn from at stage 2").defineInRange("stage2Radius", 24, 0, 128);
        MIASMA_STAGE3_RADIUS = b.comment("Radius monsters are drawn from at stage 3").defineInRange("stage3Radius", 32, 0, 128);
        MIASMA_DECAY_PER_MINUTE = b.comment("Scent lost every 1200 ticks").defineInRange("decayPerMinute", 5, 0, MiasmaManager.MAX);
        MIASMA_ATTRACT_DISTANCE = b.comment("Within this distance a monster targets the player instead of walking to them")
                .defineInRange("attractDistance", 8, 0, 128);
        b.pop().push("rewind");
        FAST_REWIND = b.comment("Put blocks back straight into the chunks instead of one setBlock each").define("fastRewind", true);
        SKIP_UNCHANGED_BLOCK_ENTITIES = b.comment("Leave block entities whose data did not change").define("skipUnchangedBlockEntities", true);
        REMOVE_ORPHAN_CONTRAPTIONS = b.comment("Remove Create contraptions overlapping restored blocks").define("removeOrphanContraptions", true);
        ASYNC_JOURNAL_SAVE = b.comment("Write the block journal on its own thread").define("asyncJournalSave", true);
        b.pop().push("flashback");
        // The capture interval takes 1 to 3600 seconds and the montage 1 to 20 captures, with
        // defaults of 45 and 12.
        FLASHBACK_CAPTURE_INTERVAL_SECONDS = b.comment("Seconds between memory captures during a loop").defineInRange("captureIntervalSeconds", 45, 1, 3600);
        FLASHBACK_SHOTS = b.comment("Captures shown in the death montage").defineInRange("shots", 12, 1, 20);
        b.pop().push("compat");
        // Each name becomes a key under the compat section that defaults to true. The same string
        // must equal a provider's name() for isCompatEnabled to find it.
        for (String name : List.of("Curios", "Numismatic", "WitherStorm", "VoxelDamage", "SavedData", "FtbQuests",
                "BetterBloodOverlay", "Backpacked", "FirstAid", "Player2NPC", "EpicFight", "Corpse", "Starcatcher", "Doomed"))
            COMPAT.put(name, b.comment("Snapshot " + name + " with each checkpoint").define(name, true));
        b.pop();
        SPEC = b.build();
    }

    /** True unless the provider's setting is off; a provider with no setting is on. */
    public static boolean isCompatEnabled(String providerName) {
        // A name missing from the list gives null and counts as enabled, so such a provider cannot
        // be turned off from the file.
        ForgeConfigSpec.BooleanValue v = COMPAT.get(providerName);
        return v == null || v.get();
    }
}
