// Stand-in for net.minecraft.util.Mth (Minecraft/Forge host, not available here).
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** Random int in [min, max], both included; min when max <= min. */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : min + random.m_188503_(max - min + 1);
    }
}
