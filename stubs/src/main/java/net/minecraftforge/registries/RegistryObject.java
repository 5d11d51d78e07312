// Stand-in for net.minecraftforge.registries.RegistryObject (Minecraft/Forge host, not available here).
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** The one instance built at registration; fails before registration. */
    @Override
    public T get() {
        T current = value;
        if (current == null) {
            // Throws IllegalStateException here, whereas Forge's RegistryObject throws
            // NullPointerException when no value is present.
            throw new IllegalStateException("Registry object not present (not registered yet): " + id);
        }
        return current;
    }

    public ResourceLocation getId() {
        return id;
    }

    void bind(T registered) {
        this.value = registered;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
