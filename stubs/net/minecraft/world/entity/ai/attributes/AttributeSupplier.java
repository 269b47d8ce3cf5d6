// Stand-in of Minecraft 1.20.1's AttributeSupplier for this project's build: an entity type's default attributes.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder {
        public AttributeSupplier build() { return new AttributeSupplier(); }
    }
}
