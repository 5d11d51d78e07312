// Stand-in for net.minecraft.core.RegistryAccess (Minecraft/Forge host, not available here).
package net.minecraft.core;

/** Type only. */
public class RegistryAccess {
    /** Stub-internal: the one instance handed to recipes. */
    public static final RegistryAccess EMPTY = new RegistryAccess();

    public RegistryAccess() {
    }
}
