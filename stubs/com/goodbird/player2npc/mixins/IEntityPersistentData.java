// Stand-in of Player2NPC's IEntityPersistentData: the persistent data its mixin gives every entity (here Forge's, on Entity).
package com.goodbird.player2npc.mixins;

import net.minecraft.nbt.CompoundTag;

public interface IEntityPersistentData {
    CompoundTag getPersistentData();
}
