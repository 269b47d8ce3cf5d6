/*
 * Writes a batch of journaled block states straight into their chunks and counts each write. A
 * position whose chunk lookup yields null is handed to RewindAftermath as a deferred patch and is
 * not counted. After a write that returns a non-null old state, it passes the old and new states
 * to level.m_7260_ with flag 2. It then queues the position with RewindAftermath for its restored,
 * light and signal follow-ups.
 */
package com.example.returnbydeath;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/** Puts journaled states straight into their chunks, leaving light, neighbours and signals to RewindAftermath. */
public final class FastRewind {
    private FastRewind() {}

    public record Result(int blocks) {}

    /** Positions whose chunk is not loaded become patches of that chunk; the others count. */
    public static Result apply(ServerLevel level, Long2ObjectOpenHashMap<BlockState> states) {
        ResourceKey<Level> dim = level.m_46472_();
        int blocks = 0;
        for (Long2ObjectMap.Entry<BlockState> e : states.long2ObjectEntrySet()) {
            long key = e.getLongKey();
            BlockPos pos = BlockPos.m_122022_(key);
            // Shifting x and z right by 4 gives chunk coordinates and floors negatives: x = 17
            // gives chunk 1, and x = -1 gives chunk -1.
            LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            if (chunk == null) { RewindAftermath.deferBlock(level, key, e.getValue()); continue; }
            BlockState old = chunk.m_6978_(pos, e.getValue(), false);
            blocks++;
            // The block was already counted, so a null old state still adds one to the result.
            if (old == null) continue;
            level.m_7260_(pos, old, e.getValue(), 2);
            RewindAftermath.restored(dim, key);
            RewindAftermath.light(dim, key);
            RewindAftermath.signal(dim, key);
        }
        return new Result(blocks);
    }
}
