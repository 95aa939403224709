package net.zenlenix;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON config of Sable Assistant. Block weights live in block_weights.json, so the spec holds no
 * entries yet.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * An empty spec, still registered as the mod's COMMON config.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
