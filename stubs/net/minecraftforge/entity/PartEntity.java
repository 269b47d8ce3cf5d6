// Stand-in of Forge 47's PartEntity for this project's build: one part of a multipart entity.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    public PartEntity(T parent) { super(parent.m_6095_(), parent.level()); this.parent = parent; }

    public T getParent() { return parent; }
}
