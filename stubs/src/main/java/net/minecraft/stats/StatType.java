// Stand-in for net.minecraft.stats.StatType (Minecraft/Forge host, not available here).
package net.minecraft.stats;

public class StatType<T> {
    private final String name;

    /** Stub-internal. */
    public StatType(String name) {
        this.name = name;
    }

    public Stat<T> m_12902_(T value) { return new Stat<>(); }

    @Override
    public String toString() { return name; }
}
