// Stand-in for Minecraft's server: a world folder, its packs and its online players. Not a game server.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PackRepository packRepository;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.packRepository = new PackRepository(worldDir.resolve("datapacks"));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The game re-reads the given datapacks that it has found here; the stand-in only selects and reports them, and completes. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        LogUtils.getLogger().info("Reloading datapacks {}", packRepository.getSelectedIds());
        return CompletableFuture.completedFuture(null);
    }
}
