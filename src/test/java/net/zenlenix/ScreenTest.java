/*
 * Drives the config screen the way a user would in a 427 x 240 window. The screen is opened from
 * the factory over a placeholder mod-list screen, then clicked and typed into, and its rendered
 * text is read back as one |-joined string. Click coordinates are fixed for this size;
 * survivesAResize passes other x positions for the custom box and Apply. Iron gets a Sable mass of
 * 7.8 before each test, so one row shows a non-default mass.
 */
package net.zenlenix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The config screen opened from the mod list, clicked at its 427 x 240 layout. */
class ScreenTest {
    static final Path WEIGHTS = Path.of("config/sableassistant/block_weights.json");
    static final Path CONFIG_PACK = Path.of("config/sableassistant/datapack/data/sableassistant/physics_block_properties");

    final Minecraft minecraft = Minecraft.getInstance();
    /**
     * Stands in for the mod list; Save & Exit and Cancel are expected to return to this screen.
     */
    final Screen modList = new Screen(null) {
    };

    @BeforeEach
    void open() throws Exception {
        ModHarness.loadMod();
        ModHarness.clean();
        // Clears any client level left by saveInAWorldSendsTheEditsToTheServer, so saving stays
        // offline here.
        minecraft.level = null;
        // The screen is shared through the Minecraft singleton, so size is reset before opening,
        // in case an earlier test resized it.
        minecraft.resizeDisplay(427, 240);
        Block iron = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("minecraft:iron_block"));
        iron.defaultBlockState().sable$setProperty(PhysicsBlockPropertyTypes.MASS, 7.8);
        IConfigScreenFactory factory = ModHarness.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreen(factory.createScreen(ModHarness.container, modList));
    }

    String shown() {
        GuiGraphics graphics = new GuiGraphics();
        // With the mouse at -1, -1, no row or button is hovered.
        minecraft.screen.render(graphics, -1, -1, 0);
        // Texts come out in draw order; bracketed entries such as [IRON] show what a text box
        // holds.
        return graphics.texts.stream().map(GuiGraphics.Text::text).collect(Collectors.joining("|"));
    }

    void click(int x, int y) {
        minecraft.screen.mouseClicked(x, y, 0);
    }

    void type(String text) {
        text.chars().forEach(c -> minecraft.screen.charTyped((char) c, 0));
    }

    void backspace(int times) {
        // 259 is the key code the screen handles as backspace; Game's back command sends the same
        // one.
        for (int i = 0; i < times; i++) minecraft.screen.keyPressed(259, 0, 0);
    }

    /** Selects the first row, types the mass into the custom box and presses Apply. */
    void apply(String mass) {
        apply(mass, 190, 281);
    }

    /** The same, with the custom box and Apply at these x positions (another window size). */
    void apply(String mass, int boxX, int applyX) {
        click(20, 60);
        // Renders once after selecting, because drawing places the custom weight box that the next
        // click targets.
        shown();
        click(boxX, 178);
        // Ten backspaces clear the box's current value, such as 1.0, before the new mass is typed.
        backspace(10);
        type(mass);
        click(applyX, 197);
    }

    @Test
    void listsSearchesSelectsAndSavesOffline() throws Exception {
        // Rows follow block id order (glass, gold_block, iron_block, oak_planks, obsidian, stone)
        // and show display names; only iron shows a mass other than 1.0.
        assertEquals("Save & Exit|Cancel|Block Weights|Select a block|[Select a block]|Glass|1.0 kpg|Block of Gold|1.0 kpg"
                + "|Block of Iron|7.8 kpg|Oak Planks|1.0 kpg|Obsidian|1.0 kpg|Stone|1.0 kpg", shown());

        click(10, 35);
        // Upper-case IRON still finds Block of Iron.
        type("IRON");
        click(20, 60);
        assertTrue(shown().contains("Block of Iron|minecraft:iron_block|Weight (kpg)|7.8 (Sable default)|Super Light (0.25)"
                + "|Light (0.5)|Heavy (2.0)|Super Heavy (4.0)|Custom weight (0.01 - 100)|[7.8]|Apply|[IRON]|Block of Iron|7.8 kpg"), shown());
        click(10, 35);
        type("x");
        assertFalse(shown().contains("Block of Iron|7.8 kpg"));
        // Five backspaces clear "IRONx"; the id fragment typed next also matches.
        backspace(5);
        type("minecraft:oak");
        assertTrue(shown().endsWith("[minecraft:oak]|Oak Planks|1.0 kpg"), shown());

        click(20, 60);
        // Clicks the preset at this spot, which fills the box with 2.0; Apply then sets Oak Planks
        // to 2.0.
        click(200, 140);
        assertTrue(shown().contains("[2.0]"), shown());
        click(281, 197);
        assertTrue(shown().contains("Oak Planks|2.0 kpg"), shown());
        // Save & Exit returns to the mod list and writes the override to both block_weights.json
        // and the config pack.
        click(300, 225);

        assertSame(modList, minecraft.screen);
        assertTrue(Files.readString(WEIGHTS).contains("\"minecraft:oak_planks\": 2.0"));
        assertTrue(Files.readString(CONFIG_PACK.resolve("minecraft/oak_planks.json")).contains("\"sable:mass\": 2.0"));
    }

    @Test
    void backgroundIsDrawnOnceUnderEverythingElse() {
        GuiGraphics frame = new GuiGraphics();
        minecraft.screen.render(frame, -1, -1, 0);
        GuiGraphics.Fill background = new GuiGraphics.Fill(0, 0, 427, 240, 0xC0101010);
        assertEquals(background, frame.fills.get(0));
        assertFalse(frame.fills.subList(1, frame.fills.size()).contains(background));
    }

    @Test
    void applyKeepsOnlyMassesFromOneHundredthToOneHundred() {
        // 150, a non-number and 0.001 are each rejected, leaving glass at 1.0; 3.5 is in range and
        // is applied.
        apply("150");
        apply("heavy");
        apply("0.001");
        assertTrue(shown().contains("Glass|1.0 kpg"), shown());
        apply("3.5");
        assertTrue(shown().contains("Glass|3.5 kpg"), shown());
    }

    @Test
    void cancelAndSaveWithNothingAppliedWriteNothing() throws Exception {
        click(20, 60);
        // Clicks the preset at this spot but never presses Apply, so the Save & Exit that follows
        // writes nothing.
        click(200, 120);
        click(300, 225);
        assertSame(modList, minecraft.screen);
        assertFalse(Files.exists(Path.of("config")));
        // Reopens a fresh screen to check Cancel after an Apply.
        open();
        apply("3.5");
        // Cancel drops the applied 3.5, so the config folder is still absent.
        click(370, 225);
        assertSame(modList, minecraft.screen);
        assertFalse(Files.exists(Path.of("config")));
    }

    @Test
    void survivesAResize() {
        apply("3.5");
        // After the resize glass is listed at 1.0 again, and the wider layout moves the box and
        // Apply to x 260 and 418.
        minecraft.resizeDisplay(600, 300);
        assertTrue(shown().contains("Glass|1.0 kpg|Block of Gold"), shown());
        apply("3.5", 260, 418);
        assertTrue(shown().contains("Glass|3.5 kpg"), shown());
    }

    @Test
    void saveInAWorldSendsTheEditsToTheServer() {
        List<String> chat = new ArrayList<>();
        // With a client level and an op player, Save goes to the server, and the chat replies
        // match ModTest's op edit.
        minecraft.level = new ClientLevel();
        minecraft.player = ModHarness.player(new MinecraftServer(Path.of("world")), "Op", 2, chat);
        apply("3.5");
        click(300, 225);
        assertEquals(List.of("YELLOW Block weights saved. Reloading datapacks...", "GREEN Block weights updated and applied!"), chat);
    }
}
