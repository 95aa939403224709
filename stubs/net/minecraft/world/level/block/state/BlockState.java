// Stand-in for Minecraft's block state, carrying Sable's BlockStateExtension as Sable's mixin does.
package net.minecraft.world.level.block.state;

import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes.PropertyType;

import java.util.HashMap;
import java.util.Map;

public class BlockState implements BlockStateExtension {
    private final Map<PropertyType, Object> sableProperties = new HashMap<>();

    @Override
    public Object sable$getProperty(PropertyType type) {
        return sableProperties.get(type);
    }

    /** Sable's side: the value Sable holds for this state. */
    public void sable$setProperty(PropertyType type, Object value) {
        sableProperties.put(type, value);
    }
}
