// Stand-in for NeoForge's payload context: the player who sent (to the server) or receives (on the client).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
