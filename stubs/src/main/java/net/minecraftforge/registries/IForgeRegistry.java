// Stand-in for net.minecraftforge.registries.IForgeRegistry (Minecraft/Forge host, not available here).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    /** Fails on a duplicate id or a value already registered. */
    void register(ResourceLocation id, T value);

    /** Null if the value is not registered. */
    ResourceLocation getKey(T value);

    /** Null if nothing is registered under the id. */
    T getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    /** In registration order. */
    Collection<T> getValues();

    /** In registration order. */
    Set<ResourceLocation> getKeys();
}
