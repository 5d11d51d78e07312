// Stand-in for com.mojang.math.Axis (Minecraft/Forge host, not available here).
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * In Minecraft, Axis is an interface with six axis constants. This stub is a class with two.
 */
public final class Axis {
    public static final Axis f_252529_ = new Axis(1.0F, 0.0F, 0.0F);
    public static final Axis f_252436_ = new Axis(0.0F, 1.0F, 0.0F);

    private final float x;
    private final float y;
    private final float z;

    private Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // rotationDegrees
    public Quaternionf m_252977_(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), x, y, z);
    }
}
