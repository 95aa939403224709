// Stand-in for Minecraft's block list: the three air blocks and a handful of ordinary ones.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block AIR = register("air", "Air");
    public static final Block CAVE_AIR = register("cave_air", "Cave Air");
    public static final Block VOID_AIR = register("void_air", "Void Air");

    static {
        register("stone", "Stone");
        register("oak_planks", "Oak Planks");
        register("glass", "Glass");
        register("iron_block", "Block of Iron");
        register("gold_block", "Block of Gold");
        register("obsidian", "Obsidian");
    }

    private static Block register(String path, String name) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), new Block(name));
    }
}
