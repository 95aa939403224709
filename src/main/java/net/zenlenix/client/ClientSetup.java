/*
 * Registers this mod's config screen for the client and defines a sync handler that makes the
 * client's weight overrides match a map sent by the server. The handler clears every stored
 * override first, then writes each entry in the payload.
 */
package net.zenlenix.client;

import java.util.Map;

import net.zenlenix.config.BlockWeightConfig;
import net.zenlenix.network.WeightSyncPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@Mod(value = "sableassistant", dist = Dist.CLIENT)
public class ClientSetup {

    public ClientSetup(ModContainer container) {
        // Opening the mod's config entry shows the weight editor, returning to the calling screen
        // when it closes.
        container.registerExtensionPoint(IConfigScreenFactory.class, (mc, parent) -> new BlockWeightConfigScreen(parent));
    }

    /**
     * Applies the same write as the inline handler in the main mod class. Entries missing from
     * the payload are dropped.
     */
    public static void handleWeightSync(WeightSyncPayload payload, IPayloadContext context) {
        // Clearing before writing means overrides the server omits do not survive the sync.
        BlockWeightConfig.getAllWeights().keySet().forEach(BlockWeightConfig::removeWeight);
        for (Map.Entry<ResourceLocation, Double> entry : payload.weights().entrySet()) {
            BlockWeightConfig.setWeight(entry.getKey(), entry.getValue());
        }
    }
}
