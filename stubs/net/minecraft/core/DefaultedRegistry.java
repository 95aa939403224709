// Stand-in for Minecraft's registry: values in registration order under their ids.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public T register(ResourceLocation id, T value) {
        byId.put(id, value);
        return value;
    }

    public ResourceLocation getKey(T value) {
        // An unregistered value gives null here. Minecraft's defaulted registry gives its default
        // key.
        return byId.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
