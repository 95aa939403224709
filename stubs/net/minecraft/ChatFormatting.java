// Stand-in for Minecraft's chat colours: only those the mod sends.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only three colours here; Minecraft's enum has many more, plus formatting codes.
     */
    RED, YELLOW, GREEN
}
