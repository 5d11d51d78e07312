// Stand-in for net.minecraft.stats.Stat (Minecraft/Forge host, not available here).
package net.minecraft.stats;

/** A statistic of one value; stats are inert here. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    /** Stub-internal. */
    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    /** Stub-internal. */
    public StatType<T> getType() { return type; }

    /** Stub-internal. */
    public T getValue() { return value; }
}
