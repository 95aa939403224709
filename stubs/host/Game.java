// The start: plays the game's part (loader, server, client, player input) so each job of the mod runs from typed commands.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.zenlenix.client.ClientSetup;
import net.zenlenix.sableassistant;

public class Game {
    private static final String HELP = "commands: server <world folder> | join <name> <op level> | sable <block id> <mass>"
            + " | open | click <x> <y> | type <text> | back | resize <width> <height> | show";

    public static void main(String[] args) throws Exception {
        // Logs go to the console beside the chat, whatever level mvn -q gave its own log.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new sableassistant(modBus, container);
        new ClientSetup(container);
        modBus.post(new RegisterPayloadHandlersEvent());

        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = null;
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            String[] arg = rest.split("\\s+");
            boolean screenOpen = minecraft.screen != null;
            // The game draws a frame between inputs; drawing also places widgets, such as the custom weight box.
            GuiGraphics frame = new GuiGraphics();
            // Unlike the game, which draws frames continuously, a frame is drawn once before each
            // command, and only while a screen is open; show prints that frame, so it reflects the
            // state before the command.
            if (screenOpen) minecraft.screen.render(frame, -1, -1, 0);
            String first = words[0].equals("join") && server == null ? "start the server first"
                    : !screenOpen && List.of("click", "type", "back", "show").contains(words[0]) ? "open the screen first" : null;
            if (first != null) {
                System.out.println(first);
                continue;
            }
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "server" -> {
                        server = new MinecraftServer(Path.of(rest));
                        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
                    }
                    case "join" -> {
                        ServerPlayer player = new ServerPlayer(server, arg[0], Integer.parseInt(arg[1]));
                        server.getPlayerList().getPlayers().add(player);
                        minecraft.level = new ClientLevel();
                        minecraft.player = player;
                        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                    }
                    case "sable" -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse(arg[0])).defaultBlockState()
                            .sable$setProperty(PhysicsBlockPropertyTypes.MASS, Double.parseDouble(arg[1]));
                    case "open" -> minecraft.setScreen(container.getCustomExtension(IConfigScreenFactory.class)
                            .orElseThrow().createScreen(container, null));
                    case "click" -> minecraft.screen.mouseClicked(Double.parseDouble(arg[0]), Double.parseDouble(arg[1]), 0);
                    case "type" -> rest.chars().forEach(c -> minecraft.screen.charTyped((char) c, 0));
                    case "back" -> minecraft.screen.keyPressed(259, 0, 0);
                    case "resize" -> minecraft.resizeDisplay(Integer.parseInt(arg[0]), Integer.parseInt(arg[1]));
                    case "show" -> frame.texts.forEach(t -> System.out.println(t.x() + " " + t.y() + " " + t.text()));
                    default -> System.out.println(HELP);
                }
            } catch (RuntimeException e) {
                System.out.println("cannot do that: " + e);
            }
            if (screenOpen && minecraft.screen == null) System.out.println("(screen closed, back to the mod list)");
        }
    }
}
