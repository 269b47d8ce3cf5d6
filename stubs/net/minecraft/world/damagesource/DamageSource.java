// Stand-in of Minecraft 1.20.1's DamageSource for this project's build: a cause of damage by its message id ("fall", "generic", ...).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity attacker;

    public DamageSource(String msgId, Entity attacker) { this.msgId = msgId; this.attacker = attacker; }

    public String getMsgId() { return msgId; }
    public Entity getEntity() { return attacker; }
}
