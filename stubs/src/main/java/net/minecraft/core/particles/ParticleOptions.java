// Stand-in for net.minecraft.core.particles.ParticleOptions (Minecraft/Forge host, not available here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
