// Stand-in for net.minecraft.stats.Stat (Minecraft/Forge host, not available here).
package net.minecraft.stats;

/** A statistic of one value; stats are inert here. */
public class Stat<T> {
    /** Stub-internal. */
    public Stat() {
    }
}
