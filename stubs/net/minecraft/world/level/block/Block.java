// Stand-in for Minecraft's block: a name and one default state.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState = new BlockState();

    public Block(String name) {
        this.name = name;
    }

    public MutableComponent getName() {
        // Gives literal text here, while Minecraft's gives a translatable key.
        return Component.literal(name);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
