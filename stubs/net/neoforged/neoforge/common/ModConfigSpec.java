// Stand-in for NeoForge's config spec: built from a builder; the mod defines no entries.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
