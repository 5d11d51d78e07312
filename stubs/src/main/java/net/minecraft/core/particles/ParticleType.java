// Stand-in for net.minecraft.core.particles.ParticleType (Minecraft/Forge host, not available here).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    /** Stub-internal. */
    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
