// Stand-in for net.minecraft.core.Position (Minecraft/Forge host, not available here).
package net.minecraft.core;

public interface Position {
    /** Stub-internal coordinate readers. */
    double x();

    double y();

    double z();
}
