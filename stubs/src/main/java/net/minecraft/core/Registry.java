// Stand-in for net.minecraft.core.Registry (Minecraft/Forge host, not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** Id of a value, null if absent. */
    ResourceLocation m_7981_(T value);
}
