// Stand-in for net.minecraft.nbt.NumericTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** Stub-internal. */
    public abstract Number getAsNumber();

    @Override
    public Tag m_6426_() { return this; }

    /**
     * Adds no type suffix: byte 1 prints 1, not the game's 1b.
     */
    @Override
    public String getAsString() { return String.valueOf(getAsNumber()); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
