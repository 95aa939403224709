/*
 * Shared setup for the tests. loadMod builds the mod once on a fresh event bus, adds the client
 * setup and fires payload registration. clean deletes the config and world folders. player makes a
 * server player whose chat lines are recorded into a list. network captures what is printed to
 * standard output while an action runs. ModTest and ScreenTest call loadMod before clean.
 */
package net.zenlenix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.zenlenix.client.ClientSetup;

/** Loads the mod once per test JVM as the game does, and clears the files a test writes (tests run in target/test-run). */
final class ModHarness {
    static ModContainer container;

    static synchronized void loadMod() {
        // The container doubles as the loaded flag, and synchronized keeps two callers from
        // building the mod twice.
        if (container != null) return;
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer();
        new sableassistant(modBus, container);
        new ClientSetup(container);
        // Posted only after both constructors have run, so any handler they put on modBus is
        // already present.
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    static void clean() throws IOException {
        for (String dir : List.of("config", "world")) {
            if (!Files.exists(Path.of(dir))) continue;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                // Reverse order lists children before their parent directories, so each directory
                // is already empty when it is deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
    }

    static ServerPlayer player(MinecraftServer server, String name, int opLevel, List<String> chat) {
        ServerPlayer player = new ServerPlayer(server, name, opLevel) {
            @Override
            public void sendSystemMessage(Component message) {
                // Records the style before the text, giving lines such as "RED You need op level
                // 2..." that the tests compare.
                chat.add(message.getStyle() + " " + message.getString());
            }
        };
        // Joining the server's player list is what lets broadcasts and player lookups reach this
        // player.
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /** What the network printed while the action ran. */
    static String network(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so the console comes back even when the action throws.
            System.setOut(console);
        }
        return out.toString();
    }
}
