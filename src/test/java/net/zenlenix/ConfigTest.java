/*
 * Tests BlockWeightConfig's static override table against real files under the test working
 * directory. clean() deletes the config and world folders and then calls load before every test,
 * and the exact-map assertions rely on that. The tests cover four areas: setting, reading and
 * removing overrides, including the copy returned by getAllWeights; the JSON save and load round
 * trip; the per-block datapack files; and how Sable's own masses are captured and combined with
 * overrides.
 */
package net.zenlenix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.zenlenix.config.BlockWeightConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The calls of BlockWeightConfig. */
class ConfigTest {
    static final ResourceLocation STONE = ResourceLocation.parse("minecraft:stone");
    static final ResourceLocation GLASS = ResourceLocation.parse("minecraft:glass");
    /**
     * This path is relative, so it resolves against the working directory the tests run in; save
     * writes here and load reads it.
     */
    static final Path WEIGHTS = Path.of("config/sableassistant/block_weights.json");

    @BeforeEach
    void clean() throws Exception {
        // Files are deleted first, so the load that follows finds no weights file.
        ModHarness.clean();
        BlockWeightConfig.load();
    }

    @Test
    void overridesAreSetReadRemovedAndCopied() {
        BlockWeightConfig.setWeight(STONE, 3.0);
        // This copy is taken before the later set and remove. It still holds only stone at 3.0, so
        // getAllWeights returns a snapshot rather than a live view.
        Map<ResourceLocation, Double> copy = BlockWeightConfig.getAllWeights();
        BlockWeightConfig.setWeight(GLASS, 0.5);
        BlockWeightConfig.removeWeight(STONE);
        assertEquals(Map.of(STONE, 3.0), copy);
        assertEquals(Map.of(GLASS, 0.5), BlockWeightConfig.getAllWeights());
        assertEquals(0.5, BlockWeightConfig.getWeight(GLASS));
        // An id that was removed gives null, not a default mass.
        assertNull(BlockWeightConfig.getWeight(STONE));
        assertFalse(BlockWeightConfig.isConfigured(STONE));
    }

    @Test
    void saveAndLoadRoundTripSkippingMetadataAndUnparsableEntries() throws Exception {
        BlockWeightConfig.setWeight(STONE, 3.0);
        BlockWeightConfig.save();
        String saved = Files.readString(WEIGHTS);
        // The saved file carries a "_version" key beside the block ids; the second argument prints
        // the saved text if the check fails.
        assertTrue(saved.contains("\"_version\": 1"), saved);
        // Splices three keys in before the closing brace: one starting with an underscore, one
        // with a non-numeric value, and one that is not a valid id. Load must skip all three and
        // return only stone.
        Files.writeString(WEIGHTS, saved.replace("}", ", \"_note\": 5, \"minecraft:glass\": \"heavy\", \"Not An Id\": 2.0}"));
        assertEquals(Map.of(STONE, 3.0), BlockWeightConfig.load());

        // With no file at all, load gives an empty map instead of failing.
        Files.delete(WEIGHTS);
        assertEquals(Map.of(), BlockWeightConfig.load());
    }

    @Test
    void configDatapackKeepsSamePathBlocksApartAndSkipsAnIdWhosePathLeavesTheFolder() throws Exception {
        BlockWeightConfig.setWeight(STONE, 3.0);
        BlockWeightConfig.setWeight(ResourceLocation.parse("othermod:stone"), 0.5);
        // Under physics_block_properties/minecraft, the two ".." segments would put escape.json
        // straight under the pack's namespace folder, which the last assertion checks is never
        // written.
        BlockWeightConfig.setWeight(ResourceLocation.parse("minecraft:../../escape"), 2.0);
        BlockWeightConfig.generateDatapacks();
        Path pack = Path.of("config/sableassistant/datapack/data/sableassistant");
        // Pins the exact JSON: two-space indent, the block id as selector and the override under
        // sable:mass.
        assertEquals("{\n  \"selector\": \"minecraft:stone\",\n  \"properties\": {\n    \"sable:mass\": 3.0\n  }\n}",
                Files.readString(pack.resolve("physics_block_properties/minecraft/stone.json")));
        // The same path "stone" in another namespace gets its own folder, so it does not overwrite
        // minecraft's file.
        assertTrue(Files.readString(pack.resolve("physics_block_properties/othermod/stone.json")).contains("0.5"));
        assertFalse(Files.exists(pack.resolve("escape.json")));
    }

    @Test
    void sableMassesFarFromOneAreKeptAndBackTheEffectiveMass() {
        // Masses are put on the default states before initSableDefaults runs, which is how that
        // call sees them.
        BuiltInRegistries.BLOCK.get(ResourceLocation.parse("minecraft:obsidian")).defaultBlockState()
                .sable$setProperty(PhysicsBlockPropertyTypes.MASS, 9.0);
        BuiltInRegistries.BLOCK.get(STONE).defaultBlockState().sable$setProperty(PhysicsBlockPropertyTypes.MASS, 1.0005);
        BlockWeightConfig.initSableDefaults();

        ResourceLocation obsidian = ResourceLocation.parse("minecraft:obsidian");
        assertEquals(9.0, BlockWeightConfig.getSableDefaultMass(obsidian));
        // Stone's 1.0005 reads back as 1.0, while obsidian's 9.0 is returned as set.
        assertEquals(1.0, BlockWeightConfig.getSableDefaultMass(STONE));
        // With no override the effective mass is Sable's 9.0; after an override of 2.0 is set, the
        // override wins.
        assertEquals(9.0, BlockWeightConfig.getEffectiveMass(obsidian));
        BlockWeightConfig.setWeight(obsidian, 2.0);
        assertEquals(2.0, BlockWeightConfig.getEffectiveMass(obsidian));
    }
}
