/*
 * Carries a batch of block mass changes, keyed by block id, that ServerEvents.onWeightEdit merges
 * into BlockWeightConfig and then saves. CODEC writes a VarInt entry count followed by each id and
 * its mass as a double. decode reads them back in the same order into an insertion-ordered map, so
 * an empty batch is just a zero count.
 */
package net.zenlenix.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WeightEditPayload(Map<ResourceLocation, Double> changes) implements CustomPacketPayload {

    public static final Type<WeightEditPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sableassistant", "weight_edit")
    );

    public static final StreamCodec<FriendlyByteBuf, WeightEditPayload> CODEC = new StreamCodec<>() {
        @Override
        public WeightEditPayload decode(FriendlyByteBuf buf) {
            int count = buf.readVarInt();
            Map<ResourceLocation, Double> changes = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                ResourceLocation id = buf.readResourceLocation();
                double mass = buf.readDouble();
                changes.put(id, mass);
            }
            return new WeightEditPayload(changes);
        }

        @Override
        public void encode(FriendlyByteBuf buf, WeightEditPayload payload) {
            // The count must come first because decode uses it to know how many id and mass pairs
            // follow.
            buf.writeVarInt(payload.changes.size());
            for (var entry : payload.changes.entrySet()) {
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
