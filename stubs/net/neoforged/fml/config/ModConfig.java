// Stand-in for NeoForge's mod config: only the config type the mod registers.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
