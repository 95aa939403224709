// Stand-in for Minecraft's built-in registries: only blocks.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BuiltInRegistries {
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>();

    // The game registers every block at bootstrap, before any mod reads the registry.
    private static final Block BOOTSTRAP = Blocks.AIR;
}
