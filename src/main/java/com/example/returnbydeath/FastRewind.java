package com.example.returnbydeath;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class FastRewind {
    private FastRewind() {}

    public record Result(int blocks) {}

    public static Result apply(ServerLevel level, Long2ObjectOpenHashMap<BlockState> states) { return new Result(0); }
}
