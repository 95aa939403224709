// Stand-in for Sable's block state extension: the physics properties Sable holds for a state.
package dev.ryanhcode.sable.mixinterface.block_properties;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes.PropertyType;

public interface BlockStateExtension {
    Object sable$getProperty(PropertyType type);
}
