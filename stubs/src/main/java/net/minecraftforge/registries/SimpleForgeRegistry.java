// Stand-in for net.minecraftforge.registries.SimpleForgeRegistry (Minecraft/Forge host, not available here).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Stub-internal: the one registry implementation, ids and values both unique, registration order kept. */
public class SimpleForgeRegistry<T> implements IForgeRegistry<T> {
    private final String name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public SimpleForgeRegistry(String name) {
        this.name = name;
    }

    @Override
    public synchronized void register(ResourceLocation id, T value) {
        if (id == null || value == null) {
            throw new IllegalArgumentException("Registry " + name + ": null id or value (" + id + ")");
        }
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Registry " + name + ": duplicate id " + id);
        }
        ResourceLocation previous = byValue.get(value);
        if (previous != null) {
            throw new IllegalStateException("Registry " + name + ": value already registered as " + previous
                    + ", cannot register it again as " + id);
        }
        // Nothing locks this registry, so late registration succeeds, whereas Forge throws once a
        // registry is locked.
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        return value == null ? null : byValue.get(value);
    }

    @Override
    public synchronized T getValue(ResourceLocation id) {
        // Unknown ids give null here, whereas Forge returns the registry's default value when one
        // is set.
        return byId.get(id);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Collection<T> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byId.values()));
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
