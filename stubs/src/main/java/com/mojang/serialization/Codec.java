// Stand-in for com.mojang.serialization.Codec (Minecraft/Forge host, not available here).
package com.mojang.serialization;

/** Type only: nothing here encodes or decodes. */
public interface Codec<T> {
    /** Stub-internal: a codec that does nothing, for constants typed Codec. */
    static <T> Codec<T> empty() {
        return new Codec<T>() { };
    }
}
