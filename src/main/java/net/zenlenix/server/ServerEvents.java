/*
 * Server-side handlers that turn BlockWeightConfig's overrides into a world datapack named
 * sableassistant_weights and keep players informed of them. On server start the config file is
 * loaded, JSON files from the config datapack are copied into the world pack, a property file is
 * written for every override, and the server reloads its datapacks with the pack selected. On
 * login the joining player gets a snapshot of all overrides. An edit from a player with permission
 * level 2 is merged into the shared config, saved, rewritten into the world pack and reloaded,
 * after which every online player gets a fresh snapshot.
 */
package net.zenlenix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenlenix.config.BlockWeightConfig;
import net.zenlenix.network.WeightEditPayload;
import net.zenlenix.network.WeightSyncPayload;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;

public class ServerEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void onServerStarted(ServerStartedEvent event) {
        // An empty LevelResource resolves to the world's root folder, and making it absolute keeps
        // the later resolve and prefix checks on full paths.
        Path worldDir = event.getServer().getWorldPath(new LevelResource("")).toAbsolutePath();
        // This is the same folder BlockWeightConfig uses for its file and config datapack,
        // relative to the working directory.
        Path configDir = Path.of("config", "sableassistant");

        // The returned map is not kept; the overrides stay in BlockWeightConfig's shared map,
        // which the later steps read.
        BlockWeightConfig.load();
        // Runs before generation, so a generated file replaces an older one with the same name
        // copied from the config datapack.
        syncToWorldDatapack(worldDir, configDir);
        generateWorldDatapack(worldDir);

        LOGGER.info("SableAssistant: Triggering datapack reload so Sable picks up weight overrides");
        // A pack folder made on this start was not there when the world's packs were found, so
        // the packs are found again and the new pack is selected; a known pack keeps its state.
        PackRepository packs = event.getServer().getPackRepository();
        // Checked before reload, since afterwards the new folder would already be listed as
        // available.
        boolean newPack = !packs.getAvailableIds().contains("file/sableassistant_weights");
        packs.reload();
        List<String> selected = new ArrayList<>(packs.getSelectedIds());
        if (newPack) selected.add("file/sableassistant_weights");
        // The reload is asynchronous; only the log line waits for it to finish.
        event.getServer().reloadResources(selected)
                .thenRun(() -> LOGGER.info("SableAssistant: Datapack reload complete"));
    }

    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new WeightSyncPayload(BlockWeightConfig.getAllWeights()));
        }
    }

    public static void onWeightEdit(WeightEditPayload payload, IPayloadContext context) {
        // Payloads with no server player behind them are ignored.
        if (!(context.player() instanceof ServerPlayer player)) return;

        if (!player.hasPermissions(2)) {
            player.sendSystemMessage(Component.literal("You need op level 2 to modify block weights.")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        // Entries are merged: ids not in the payload keep their current override, and the payload
        // has no way to remove one.
        for (var entry : payload.changes().entrySet()) {
            BlockWeightConfig.setWeight(entry.getKey(), entry.getValue());
        }

        // Saved before regenerating, so the file and the world pack hold the same set of
        // overrides.
        BlockWeightConfig.save();

        Path worldDir = player.server.getWorldPath(new LevelResource("")).toAbsolutePath();
        generateWorldDatapack(worldDir);

        player.sendSystemMessage(Component.literal("Block weights saved. Reloading datapacks...")
                .withStyle(ChatFormatting.YELLOW));

        // Reloads with the current selection unchanged, so the regenerated files take effect only
        // if the pack is already selected.
        player.server.reloadResources(player.server.getPackRepository().getSelectedIds())
                .thenRun(() -> {
                    // This runs only after the reload finishes, so clients learn of weights the
                    // server has already applied.
                    LOGGER.info("SableAssistant: Datapack reload after weight edit complete, syncing to all players");
                    for (ServerPlayer onlinePlayer : player.server.getPlayerList().getPlayers()) {
                        PacketDistributor.sendToPlayer(onlinePlayer, new WeightSyncPayload(BlockWeightConfig.getAllWeights()));
                    }
                    player.sendSystemMessage(Component.literal("Block weights updated and applied!")
                            .withStyle(ChatFormatting.GREEN));
                });
    }

    private static void generateWorldDatapack(Path worldDir) {
        Path packDir = worldDir.resolve("datapacks").resolve("sableassistant_weights");
        Path propertiesDir = packDir.resolve("data").resolve("sableassistant").resolve("physics_block_properties");
        Path packMetaFile = packDir.resolve("pack.mcmeta");

        try {
            Files.createDirectories(propertiesDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create world datapack directory", e);
            return;
        }

        // pack.mcmeta is rewritten on every call; if that write fails, the property files below
        // are still written.
        try {
            JsonObject packMeta = new JsonObject();
            JsonObject pack = new JsonObject();
            pack.addProperty("description", "SableAssistant Block Weight Overrides");
            pack.addProperty("pack_format", 48);
            packMeta.add("pack", pack);
            Files.writeString(packMetaFile, GSON.toJson(packMeta));
        } catch (IOException e) {
            LOGGER.error("Failed to write pack.mcmeta", e);
        }

        // Only files for current overrides are written; files already in the folder are left as
        // they are.
        Map<ResourceLocation, Double> weights = BlockWeightConfig.getAllWeights();
        for (var entry : weights.entrySet()) {
            ResourceLocation blockId = entry.getKey();
            double mass = entry.getValue();

            JsonObject definition = new JsonObject();
            definition.addProperty("selector", blockId.toString());

            JsonObject properties = new JsonObject();
            properties.addProperty("sable:mass", mass);
            definition.add("properties", properties);

            String fileName = blockId.getNamespace() + "/" + blockId.getPath() + ".json";
            // Uses the same folder per namespace and normalize-and-prefix check as BlockWeightConfig,
            // so an id path that leaves propertiesDir is skipped.
            Path file = propertiesDir.resolve(fileName).normalize();
            if (!file.startsWith(propertiesDir.normalize())) {
                LOGGER.warn("Skipping datapack file for {}: path leaves the datapack directory", blockId);
                continue;
            }

            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(definition));
            } catch (IOException e) {
                LOGGER.error("Failed to write datapack file: {}", file, e);
            }
        }

        LOGGER.info("Generated world datapack with {} block weight overrides in {}", weights.size(), packDir);
    }

    private static void syncToWorldDatapack(Path worldDir, Path configDir) {
        // Mirrors the layout of BlockWeightConfig's config datapack folder; the target is the same
        // properties folder that generateWorldDatapack writes to.
        Path configDatapackDir = configDir.resolve("datapack").resolve("data").resolve("sableassistant").resolve("physics_block_properties");
        Path worldDatapackDir = worldDir.resolve("datapacks").resolve("sableassistant_weights").resolve("data").resolve("sableassistant").resolve("physics_block_properties");

        // Without a config datapack nothing is copied and the world pack is left as it is.
        if (!Files.exists(configDatapackDir)) {
            return;
        }

        try {
            Files.createDirectories(worldDatapackDir);
            // The walk stream is closed by try-with-resources, which releases the directory
            // handles it opens.
            try (var stream = Files.walk(configDatapackDir)) {
                // Only .json files are copied, each into the same subfolder it has in the config pack.
                stream.filter(p -> p.toString().endsWith(".json"))
                        .forEach(source -> {
                            // relativize keeps the subfolder: a config file at
                            // physics_block_properties/minecraft/stone.json goes to the same
                            // relative path in the world pack, replacing any file already there.
                            Path target = worldDatapackDir.resolve(configDatapackDir.relativize(source));
                            try {
                                Files.createDirectories(target.getParent());
                                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                            } catch (IOException e) {
                                LOGGER.error("Failed to sync datapack file {} to world", source, e);
                            }
                        });
            }
        } catch (IOException e) {
            LOGGER.error("Failed to sync config datapack to world folder", e);
        }
    }
}
