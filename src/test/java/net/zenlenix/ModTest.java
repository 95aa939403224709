/*
 * End-to-end tests of the loaded mod. They cover config and screen-factory registration, both
 * payload codecs, and the server-start handler that writes a world datapack and reloads it. They
 * also cover the sync sent to a joining player and the op-level check on in-world edits. Each test
 * builds a server rooted at the world folder, with reloadResources wrapped to record the pack ids
 * it receives. Traffic is read as printed text through ModHarness.network, so assertions match
 * payload toString output.
 */
package net.zenlenix;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zenlenix.client.BlockWeightConfigScreen;
import net.zenlenix.config.BlockWeightConfig;
import net.zenlenix.network.WeightEditPayload;
import net.zenlenix.network.WeightSyncPayload;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod loaded on a bus, its payloads, server start, join and in-world edits. */
class ModTest {
    static final ResourceLocation STONE = ResourceLocation.parse("minecraft:stone");
    static final ResourceLocation GLASS = ResourceLocation.parse("minecraft:glass");
    /**
     * The world pack's folder; the per-block files go under
     * data/sableassistant/physics_block_properties/<namespace>/<path>.json inside it.
     */
    static final Path WORLD_PACK = Path.of("world/datapacks/sableassistant_weights");
    static final Path WORLD_FILES = WORLD_PACK.resolve("data/sableassistant/physics_block_properties");

    /**
     * JUnit creates a new instance for each test method, so this list starts empty every time.
     */
    final List<String> reloads = new ArrayList<>();
    MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        ModHarness.loadMod();
        // clean runs after loadMod, then load resets the table from the now-missing weights file.
        ModHarness.clean();
        BlockWeightConfig.load();
        server = new MinecraftServer(Path.of("world")) {
            @Override
            public CompletableFuture<Void> reloadResources(java.util.Collection<String> ids) {
                // Records the ids as a string, such as "[vanilla, file/sableassistant_weights]",
                // and still performs the reload.
                reloads.add(String.valueOf(ids));
                return super.reloadResources(ids);
            }
        };
    }

    @Test
    void loaderRegistersConfigAndScreenFactory() {
        assertSame(Config.SPEC, ModHarness.container.getConfig(ModConfig.Type.COMMON));
        IConfigScreenFactory factory = ModHarness.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(BlockWeightConfigScreen.class, factory.createScreen(ModHarness.container, null));
    }

    @Test
    void syncPayloadReachesTheClientHandlerThroughItsCodec() {
        // Glass is set first; the sync then leaves only stone, so incoming weights replace the
        // whole table rather than merging.
        BlockWeightConfig.setWeight(GLASS, 0.5);
        ServerPlayer player = ModHarness.player(server, "Steve", 0, new ArrayList<>());
        PacketDistributor.sendToPlayer(player, new WeightSyncPayload(Map.of(STONE, 3.0)));
        assertEquals(Map.of(STONE, 3.0), BlockWeightConfig.getAllWeights());
    }

    @Test
    void codecsWriteCountThenPairsAndKeepTheLastOfARepeatedId() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Encoded with the sync codec but decoded with the edit codec, so the two wire formats
        // must be identical.
        WeightSyncPayload.CODEC.encode(buf, new WeightSyncPayload(Map.of(GLASS, 0.5)));
        assertEquals(new WeightEditPayload(Map.of(GLASS, 0.5)), WeightEditPayload.CODEC.decode(buf));

        // Writes the same hand-built frame twice, once for each decode below: a count of 2, then
        // stone with 1.0 and stone again with 2.0.
        for (int codec = 0; codec < 2; codec++) {
            buf.writeVarInt(2).writeResourceLocation(STONE).writeDouble(1.0).writeResourceLocation(STONE).writeDouble(2.0);
        }
        // A repeated id keeps the later value, 2.0.
        assertEquals(Map.of(STONE, 2.0), WeightSyncPayload.CODEC.decode(buf).weights());
        assertEquals(Map.of(STONE, 2.0), WeightEditPayload.CODEC.decode(buf).changes());
    }

    @Test
    void serverStartWritesTheWorldPackFromTheOverridesOnFileAndCopiesTheConfigPack() throws Exception {
        // Sets up three things: a stale stone.json in the config pack, an extra file only the
        // config pack has, and a weights file with three overrides. One of those overrides would
        // resolve outside the pack.
        Path configPack = Files.createDirectories(Path.of("config/sableassistant/datapack/data/sableassistant/physics_block_properties"));
        Files.writeString(Files.createDirectories(configPack.resolve("minecraft")).resolve("stone.json"), "{\"old\": true}");
        Files.writeString(configPack.resolve("minecraft/extra.json"), "{}");
        Files.writeString(Path.of("config/sableassistant/block_weights.json"),
                "{\"_version\": 1, \"minecraft:stone\": 3.0, \"othermod:stone\": 0.5, \"minecraft:../../../../escape\": 2.0}");

        // The checks run right after posting, so the handler's file writes and reload request are
        // finished when post returns.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        assertTrue(Files.readString(WORLD_PACK.resolve("pack.mcmeta")).contains("\"pack_format\": 48"));
        // stone.json is rebuilt from block_weights.json, replacing the stale {"old": true} copy
        // from the config pack.
        assertEquals("{\n  \"selector\": \"minecraft:stone\",\n  \"properties\": {\n    \"sable:mass\": 3.0\n  }\n}",
                Files.readString(WORLD_FILES.resolve("minecraft/stone.json")));
        assertTrue(Files.readString(WORLD_FILES.resolve("othermod/stone.json")).contains("0.5"));
        // Files only the config pack has are still copied into the world pack.
        assertTrue(Files.exists(WORLD_FILES.resolve("minecraft/extra.json")));
        assertFalse(Files.exists(WORLD_PACK.resolve("escape.json")));
        // Exactly one reload, enabling vanilla plus the world pack under the id
        // file/sableassistant_weights.
        assertEquals(List.of("[vanilla, file/sableassistant_weights]"), reloads);
    }

    @Test
    void joiningPlayerIsSentEveryOverride() {
        BlockWeightConfig.setWeight(STONE, 3.0);
        BlockWeightConfig.setWeight(GLASS, 0.5);
        ServerPlayer player = ModHarness.player(server, "Steve", 0, new ArrayList<>());
        // Posting the login event triggers one weight_sync to Steve carrying both overrides.
        String network = ModHarness.network(() -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)));
        assertTrue(network.contains("weight_sync to Steve: WeightSyncPayload[weights={minecraft:stone=3.0, minecraft:glass=0.5}]"), network);
    }

    @Test
    void opEditIsSavedWrittenReloadedAndSyncedToEveryone() throws Exception {
        List<String> opChat = new ArrayList<>();
        // Setting the client player makes sendToServer act as this op; Alex joins so the broadcast
        // can be seen reaching a non-op as well.
        Minecraft.getInstance().player = ModHarness.player(server, "Op", 2, opChat);
        ModHarness.player(server, "Alex", 0, new ArrayList<>());

        String network = ModHarness.network(() -> PacketDistributor.sendToServer(new WeightEditPayload(Map.of(GLASS, 2.0))));

        // Two chat lines in order: a yellow notice before the reload and a green one after it.
        assertEquals(List.of("YELLOW Block weights saved. Reloading datapacks...", "GREEN Block weights updated and applied!"), opChat);
        assertTrue(Files.readString(Path.of("config/sableassistant/block_weights.json")).contains("\"minecraft:glass\": 2.0"));
        assertTrue(Files.readString(WORLD_FILES.resolve("minecraft/glass.json")).contains("2.0"));
        assertEquals(1, reloads.size());
        assertTrue(network.contains("weight_sync to Op: WeightSyncPayload[weights={minecraft:glass=2.0}]"), network);
        assertTrue(network.contains("weight_sync to Alex: WeightSyncPayload[weights={minecraft:glass=2.0}]"), network);
    }

    @Test
    void editBelowOpLevelTwoIsRefusedAndChangesNothing() {
        List<String> chat = new ArrayList<>();
        // Op level 1 is one below the level 2 the edit needs.
        Minecraft.getInstance().player = ModHarness.player(server, "Alex", 1, chat);
        PacketDistributor.sendToServer(new WeightEditPayload(Map.of(GLASS, 2.0)));
        assertEquals(List.of("RED You need op level 2 to modify block weights."), chat);
        assertEquals(Map.of(), BlockWeightConfig.getAllWeights());
        // Neither folder exists: clean removed them, and the refused edit writes no file.
        assertFalse(Files.exists(Path.of("config")) || Files.exists(Path.of("world")));
        assertTrue(reloads.isEmpty());
    }
}
