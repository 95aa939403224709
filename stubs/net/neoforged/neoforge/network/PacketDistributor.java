// Stand-in for NeoForge's network: each payload is encoded with its registered codec, decoded, and handed to its handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PacketDistributor {
    private record Channel<T>(StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player player) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            T received = codec.decode(buf);
            System.out.println("[network] " + payload.type().id() + (toClient ? " to " : " from ") + player.getScoreboardName() + ": " + received);
            // The handler runs at once on the sender's thread, before send returns. NeoForge
            // delivers over the connection and runs it later on the receiving side.
            handler.handle(received, () -> player);
        }
    }

    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        CHANNELS.put(type.id(), new Channel<>(codec, handler, toClient));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        send(payload, player, true);
    }

    /** Sent by this client, as the player it plays. */
    public static void sendToServer(CustomPacketPayload payload) {
        send(payload, Minecraft.getInstance().player, false);
    }

    private static void send(CustomPacketPayload payload, Player player, boolean toClient) {
        Channel<?> channel = CHANNELS.get(payload.type().id());
        if (channel == null || channel.toClient() != toClient) {
            throw new IllegalStateException("No handler registered for " + payload.type().id() + (toClient ? " to client" : " to server"));
        }
        channel.deliver(payload, player);
    }
}
