// Stand-in for Sable's block property types: only sable:mass.
package dev.ryanhcode.sable.physics.config.block_properties;

import net.minecraft.resources.ResourceLocation;

public class PhysicsBlockPropertyTypes {
    public record PropertyType(ResourceLocation id) {
    }

    public static final PropertyType MASS = new PropertyType(ResourceLocation.fromNamespaceAndPath("sable", "mass"));

    public static PropertyType getPropertyType(ResourceLocation id) {
        return MASS.id().equals(id) ? MASS : null;
    }
}
