// Stand-in for Minecraft's item stack: only built to draw a block's icon, which a text run does not show.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemStack {
    public ItemStack(Block block) {
    }
}
