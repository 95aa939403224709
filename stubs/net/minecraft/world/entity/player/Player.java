// Stand-in for Minecraft's player entity.
package net.minecraft.world.entity.player;

public abstract class Player {
    private final String name;

    protected Player(String name) {
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }
}
