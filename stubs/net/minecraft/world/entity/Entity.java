// Stand-in of Minecraft 1.20.1's Entity for this project's build: position, motion, rotation, passengers, and its saved tag.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public class Entity implements com.goodbird.player2npc.mixins.IEntityPersistentData {
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    private Vec3 motion = Vec3.ZERO;
    private float yRot, xRot;
    private RemovalReason removed;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private CompoundTag persistentData = new CompoundTag();

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    public void m_20084_(UUID id) { uuid = id; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public Vec3 m_20184_() { return motion; }
    public void setDeltaMovement(Vec3 v) { motion = v; }
    public float m_146908_() { return yRot; }
    public float getYRot() { return yRot; }
    public float m_146909_() { return xRot; }
    public EntityType<?> m_6095_() { return type; }
    public AABB m_20191_() { return new AABB(x - type.width / 2, y, z - type.width / 2, x + type.width / 2, y + type.height, z + type.width / 2); }
    public CompoundTag getPersistentData() { return persistentData; }
    public boolean isRemoved() { return removed != null; }
    public boolean m_6084_() { return removed == null; }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return passengers; }
    /**
     * In this stub this gives the type id's path as plain text, unlike Minecraft, which returns a
     * Component holding the custom name or the type's translated name.
     */
    public String getName() { return EntityType.m_20613_(type).getPath(); }

    public Stream<Entity> m_20199_() { return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::m_20199_)); }

    /**
     * No checks here, unlike Minecraft, which refuses to ride itself or a vehicle that cannot take
     * the passenger, and leaves any old vehicle first.
     */
    public boolean startRiding(Entity v) { vehicle = v; v.passengers.add(this); return true; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { this.x = x; this.y = y; this.z = z; this.yRot = yRot; this.xRot = xRot; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double m_20280_(Entity o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }

    public void m_142687_(RemovalReason reason) {
        removed = reason;
        if (level != null) level.removeEntity(this);
    }

    public void discard() { m_142687_(RemovalReason.DISCARDED); }
    public void kill() { m_142687_(RemovalReason.KILLED); }

    public void m_213846_(Component message) {}

    /**
     * In this stub each call makes a new instance, unlike Minecraft, which returns the level's
     * shared damage sources.
     */
    public DamageSources damageSources() { return new DamageSources(); }

    public boolean isMultipartEntity() { return false; }
    public PartEntity<?>[] getParts() { return null; }

    /** save: false for a passenger; otherwise the id and the whole entity, passengers included. */
    public boolean m_20223_(CompoundTag tag) {
        if (vehicle != null || removed != null) return false;
        tag.m_128359_("id", EntityType.m_20613_(type).toString());
        saveWithoutId(tag);
        return true;
    }

    /**
     * This stub writes only position, motion, rotation, UUID, ForgeData and passengers, unlike
     * Minecraft, which also saves fire, air, fall distance and more.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(motion.x, motion.y, motion.z));
        ListTag rot = new ListTag();
        rot.add(new NumericTag((byte) 5, yRot));
        rot.add(new NumericTag((byte) 5, xRot));
        tag.m_128365_("Rotation", rot);
        tag.putUUID("UUID", uuid);
        if (!persistentData.m_128456_()) tag.m_128365_("ForgeData", persistentData.m_6426_());
        if (!passengers.isEmpty()) {
            ListTag ps = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                pt.m_128359_("id", EntityType.m_20613_(p.type).toString());
                ps.add(p.saveWithoutId(pt));
            }
            tag.m_128365_("Passengers", ps);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(DoubleTag.valueOf(d));
        return l;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6), mot = tag.m_128437_("Motion", 6), rot = tag.m_128437_("Rotation", 5);
        x = pos.m_128772_(0); y = pos.m_128772_(1); z = pos.m_128772_(2);
        motion = new Vec3(mot.m_128772_(0), mot.m_128772_(1), mot.m_128772_(2));
        yRot = rot.m_128775_(0); xRot = rot.m_128775_(1);
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128469_("ForgeData").m_6426_();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName() + "'/" + uuid + ", x=" + x + ", y=" + y + ", z=" + z + (vehicle == null ? "" : ", vehicle=" + vehicle.uuid) + "]"; }
}
