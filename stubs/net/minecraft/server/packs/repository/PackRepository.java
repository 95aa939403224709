// Stand-in for Minecraft's pack repository: the vanilla pack and each folder of the world's datapacks.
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

    public PackRepository(Path datapacksDir) {
        this.datapacksDir = datapacksDir;
    }

    public Collection<String> getSelectedIds() {
        List<String> ids = new ArrayList<>(List.of("vanilla"));
        if (Files.isDirectory(datapacksDir)) {
            try (Stream<Path> packs = Files.list(datapacksDir)) {
                packs.sorted().forEach(pack -> ids.add("file/" + pack.getFileName()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ids;
    }
}
