package net.zenlenix;

import com.mojang.logging.LogUtils;

import java.util.Map;

import net.zenlenix.config.BlockWeightConfig;
import net.zenlenix.network.WeightEditPayload;
import net.zenlenix.network.WeightSyncPayload;
import net.zenlenix.server.ServerEvents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Main mod class for Sable Assistant.
 *
 * <h3>Networking</h3>
 * Uses version {@code "1.0"} for the payload registrar.
 */
@Mod("sableassistant")
public class sableassistant {
    public static final String MODID = "sableassistant";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * This constructor is called by the NeoForge loader.
     *
     * @param modEventBus   the mod event bus
     * @param modContainer  the mod container
     */
    public sableassistant(IEventBus modEventBus, ModContainer modContainer) {
        // Register config for persistent storage
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Register networking payloads
        modEventBus.addListener(this::onRegisterPayloads);

        // Register server lifecycle events
        NeoForge.EVENT_BUS.addListener(ServerEvents::onServerStarted);
        // Join handling sits on the game bus next to server start, not on the mod bus, because
        // both are gameplay events.
        NeoForge.EVENT_BUS.addListener(ServerEvents::onPlayerJoin);
    }

    /**
     * Registers the custom payload types for client-server communication.
     */
    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string, so changing it makes clients and
        // servers that still use the old value unable to exchange these payloads.
        PayloadRegistrar registrar = event.registrar(MODID).versioned("1.0");

        // Server -> Client: sync weight overrides
        registrar.playToClient(
                WeightSyncPayload.TYPE,
                WeightSyncPayload.CODEC,
                (WeightSyncPayload payload, IPayloadContext context) -> {
                    // The client adopts the server's full map: entries the server does not send
                    // are dropped before each synced entry is written.
                    BlockWeightConfig.getAllWeights().keySet().forEach(BlockWeightConfig::removeWeight);
                    for (Map.Entry<ResourceLocation, Double> entry : payload.weights().entrySet()) {
                        BlockWeightConfig.setWeight(entry.getKey(), entry.getValue());
                    }
                }
        );

        // Client -> Server: submit weight edits
        registrar.playToServer(
                WeightEditPayload.TYPE,
                WeightEditPayload.CODEC,
                ServerEvents::onWeightEdit
        );
    }
}
