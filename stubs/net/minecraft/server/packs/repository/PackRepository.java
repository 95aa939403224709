// Stand-in for Minecraft's pack repository: the vanilla pack and each folder of the world's datapacks, found when the world loads and on reload().
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class PackRepository {
    private final Path datapacksDir;
    private final List<String> available = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();

    /** The world loads with every pack found then selected. */
    public PackRepository(Path datapacksDir) {
        this.datapacksDir = datapacksDir;
        reload();
        selected.addAll(available);
    }

    public void reload() {
        available.clear();
        available.add("vanilla");
        if (Files.isDirectory(datapacksDir)) {
            try (Stream<Path> packs = Files.list(datapacksDir)) {
                // Every entry in the folder counts as a pack; the game takes only folders and zips
                // holding a pack.mcmeta.
                packs.sorted().forEach(pack -> available.add("file/" + pack.getFileName()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available);
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /** Packs that were not found are left out. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().filter(available::contains).forEach(selected::add);
    }
}
