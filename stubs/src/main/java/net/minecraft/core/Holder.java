// Stand-in for net.minecraft.core.Holder (Minecraft/Forge host, not available here).
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    /** Stub-internal: a holder of a plain value. */
    static <T> Holder<T> of(T value) {
        return () -> value;
    }
}
