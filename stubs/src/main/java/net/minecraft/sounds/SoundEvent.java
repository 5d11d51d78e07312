// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft/Forge host, not available here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound; sounds are inert here. */
public class SoundEvent {
    private final ResourceLocation location;

    /** Stub-internal. */
    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
