/*
 * Carries the full set of block mass overrides that ServerEvents sends to a player on login, and
 * to every online player after an edit has been applied and reloaded. The wire layout matches the
 * edit payload: a VarInt count, then each block id followed by its mass as a double, decoded into
 * an insertion-ordered map that keeps the sender's order.
 */
package net.zenlenix.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WeightSyncPayload(Map<ResourceLocation, Double> weights) implements CustomPacketPayload {

    public static final Type<WeightSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sableassistant", "weight_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, WeightSyncPayload> CODEC = new StreamCodec<>() {
        @Override
        public WeightSyncPayload decode(FriendlyByteBuf buf) {
            int count = buf.readVarInt();
            Map<ResourceLocation, Double> weights = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                ResourceLocation id = buf.readResourceLocation();
                double mass = buf.readDouble();
                weights.put(id, mass);
            }
            return new WeightSyncPayload(weights);
        }

        @Override
        public void encode(FriendlyByteBuf buf, WeightSyncPayload payload) {
            // Only overrides are sent; blocks using Sable's own mass are absent, so a receiver
            // sees a missing id as not overridden.
            buf.writeVarInt(payload.weights.size());
            for (var entry : payload.weights.entrySet()) {
                buf.writeResourceLocation(entry.getKey());
                buf.writeDouble(entry.getValue());
            }
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
