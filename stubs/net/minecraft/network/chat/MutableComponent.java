// Stand-in for Minecraft's MutableComponent: literal text, or a key resolved through the mod's lang file as the game does.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private ChatFormatting style;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        // Keeps only the last format given; the game's withStyle adds it to the existing style.
        this.style = style;
        return this;
    }

    @Override
    public ChatFormatting getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return text != null ? text : language().getOrDefault(key, key);
    }

    // The game reads every mod's en_us.json; sableassistant is the only mod here.
    private static synchronized Map<String, String> language() {
        if (language == null) {
            try (Reader reader = new InputStreamReader(MutableComponent.class.getResourceAsStream("/assets/sableassistant/lang/en_us.json"), StandardCharsets.UTF_8)) {
                language = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the lang file", e);
            }
        }
        return language;
    }
}
