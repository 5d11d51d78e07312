// Stand-in for net.minecraft.world.level.ClipContext (Minecraft/Forge host, not available here).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Fluid getFluid() {
        return fluid;
    }

    /** Which block shapes the ray tests: COLLIDER = collision boxes (solid full cubes here). */
    public enum Block {
        COLLIDER
    }

    /** NONE: fluids are passed through; ANY: fluid source blocks are hit. */
    public enum Fluid {
        NONE,
        ANY
    }
}
