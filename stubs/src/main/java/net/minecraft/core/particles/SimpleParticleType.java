// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft/Forge host, not available here).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /** Stub-internal. */
    public SimpleParticleType(String name) {
        super(name);
    }
}
