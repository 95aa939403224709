/*
 * Keeps block mass overrides in a shared static map that is read from and written to
 * config/sableassistant/block_weights.json, and records the non-default masses Sable reports so a
 * block's mass can fall back to them. load replaces the map's contents from the file, setWeight
 * and removeWeight edit it, save writes it back, and generateDatapacks turns each entry into a
 * Sable physics property file under the config datapack folder. Lookups prefer an override, then
 * the recorded Sable mass, then DEFAULT_MASS. initSableDefaults reads the blocks registered when
 * it runs, so blocks registered later are not recorded.
 */
package net.zenlenix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class BlockWeightConfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final double DEFAULT_MASS = 1.0;
    /**
     * The presets are multiples of DEFAULT_MASS: a quarter, a half, double and four times.
     */
    public static final double PRESET_SUPER_LIGHT = 0.25;
    public static final double PRESET_LIGHT = 0.5;
    public static final double PRESET_HEAVY = 2.0;
    public static final double PRESET_SUPER_HEAVY = 4.0;

    /**
     * Insertion-ordered, so save writes and getAllWeights copies entries in the order they were
     * loaded or first set; setting an existing key again keeps its position.
     */
    private static final Map<ResourceLocation, Double> weightOverrides = new LinkedHashMap<>();
    /**
     * Holds only blocks whose Sable mass differs from DEFAULT_MASS; a missing entry means the
     * default.
     */
    private static final Map<ResourceLocation, Double> sableDefaultMasses = new LinkedHashMap<>();

    public static void initSableDefaults() {
        // A non-empty map means the scan already ran, so repeat calls do nothing.
        if (!sableDefaultMasses.isEmpty()) return;

        try {
            var massType = PhysicsBlockPropertyTypes
                    .getPropertyType(ResourceLocation.parse("sable:mass"));

            if (massType == null) {
                LOGGER.warn("Could not find sable:mass property type");
                return;
            }

            // Only each block's default state is read, so masses that differ between a block's
            // states are not recorded.
            for (var block : BuiltInRegistries.BLOCK) {
                var state = block.defaultBlockState();
                try {
                    var ext = (BlockStateExtension) state;
                    Object raw = ext.sable$getProperty(massType);
                    // The 0.001 tolerance keeps near-default values out: a reported 1.0005 is
                    // skipped and later read back as 1.0, while 0.5 is stored.
                    if (raw instanceof Double mass && Math.abs(mass - DEFAULT_MASS) > 0.001) {
                        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
                        sableDefaultMasses.put(id, mass);
                    }
                } catch (Exception e) {
                    // blocks whose mass cannot be read keep the default
                }
            }
            LOGGER.info("Loaded {} Sable default block masses via API", sableDefaultMasses.size());
        } catch (Exception e) {
            LOGGER.error("Failed to init Sable defaults", e);
        }
    }

    public static double getSableDefaultMass(ResourceLocation blockId) {
        return sableDefaultMasses.getOrDefault(blockId, DEFAULT_MASS);
    }

    private static Path getConfigDir() {
        return Path.of("config", "sableassistant");
    }

    private static Path getConfigFile() {
        return getConfigDir().resolve("block_weights.json");
    }

    private static Path getDatapackDir() {
        return getConfigDir().resolve("datapack").resolve("data").resolve("sableassistant").resolve("physics_block_properties");
    }

    public static Map<ResourceLocation, Double> load() {
        // Clearing first means entries removed from the file do not survive a reload. The returned
        // map is the live shared map, not a copy, and it stays empty when the file is missing or
        // cannot be read or parsed.
        weightOverrides.clear();
        Path file = getConfigFile();

        if (!Files.exists(file)) {
            return weightOverrides;
        }

        try {
            String json = Files.readString(file);
            JsonObject root = GSON.fromJson(json, JsonObject.class);

            if (root != null) {
                for (var entry : root.entrySet()) {
                    // Keys starting with an underscore are metadata, such as the _version key that
                    // save writes, not block ids.
                    if (entry.getKey().startsWith("_")) continue;
                    try {
                        ResourceLocation id = ResourceLocation.parse(entry.getKey());
                        // A value that is not a number throws here, so only that entry is logged
                        // and skipped.
                        double mass = entry.getValue().getAsDouble();
                        weightOverrides.put(id, mass);
                    } catch (Exception e) {
                        LOGGER.warn("Failed to parse weight override for {}: {}", entry.getKey(), e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load block weights config", e);
        }

        return weightOverrides;
    }

    public static void save() {
        Path file = getConfigFile();

        try {
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            // Written first; load skips it because of its leading underscore.
            root.addProperty("_version", 1);

            for (var entry : weightOverrides.entrySet()) {
                root.addProperty(entry.getKey().toString(), entry.getValue());
            }

            Files.writeString(file, GSON.toJson(root));
        } catch (IOException e) {
            LOGGER.error("Failed to save block weights config", e);
        }
    }

    public static void generateDatapacks() {
        Path dir = getDatapackDir();

        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            LOGGER.error("Failed to create datapack directory", e);
            return;
        }

        // Each override becomes one file; for example minecraft:stone at 2.0 gives
        // minecraft/stone.json holding selector minecraft:stone and properties sable:mass 2.0.
        for (var entry : weightOverrides.entrySet()) {
            ResourceLocation blockId = entry.getKey();
            double mass = entry.getValue();

            JsonObject definition = new JsonObject();
            definition.addProperty("selector", blockId.toString());

            JsonObject properties = new JsonObject();
            properties.addProperty("sable:mass", mass);
            definition.add("properties", properties);

            // One folder per namespace, so blocks that share a path keep their own files.
            String fileName = blockId.getNamespace() + "/" + blockId.getPath() + ".json";
            // Normalizing collapses any '..' segments in the id path, so the prefix check catches
            // a file that would land outside dir.
            Path file = dir.resolve(fileName).normalize();
            if (!file.startsWith(dir.normalize())) {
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

        // The count is the size of the map, so it includes entries skipped or failed above.
        LOGGER.info("Generated {} datapack files for block weight overrides", weightOverrides.size());
    }

    public static void setWeight(ResourceLocation blockId, double mass) {
        weightOverrides.put(blockId, mass);
    }

    public static void removeWeight(ResourceLocation blockId) {
        weightOverrides.remove(blockId);
    }

    /**
     * Null means no override; getEffectiveMass gives a value that falls back instead.
     */
    public static Double getWeight(ResourceLocation blockId) {
        return weightOverrides.get(blockId);
    }

    /**
     * The override, else the mass Sable reports for the block.
     */
    public static double getEffectiveMass(ResourceLocation blockId) {
        // Only a missing key falls back; an override of 0.0 still wins.
        Double override = weightOverrides.get(blockId);
        return override != null ? override : getSableDefaultMass(blockId);
    }

    public static Map<ResourceLocation, Double> getAllWeights() {
        // A copy, so payloads and callers holding it see no later edits and cannot change the
        // shared map.
        return new LinkedHashMap<>(weightOverrides);
    }

    public static boolean isConfigured(ResourceLocation blockId) {
        return weightOverrides.containsKey(blockId);
    }
}
