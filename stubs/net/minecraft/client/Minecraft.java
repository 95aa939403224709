// Stand-in for Minecraft's client: the open screen, its window size, the loaded world and this client's player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public ClientLevel level;
    public Player player;
    public Screen screen;
    /**
     * Starts at 427 x 240 and changes only through resizeDisplay; the real client takes its size
     * from the window.
     */
    private int width = 427;
    private int height = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** The window was resized (in GUI-scaled pixels). */
    public void resizeDisplay(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.resize(this, width, height);
    }
}
