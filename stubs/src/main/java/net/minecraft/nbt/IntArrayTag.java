// Stand-in for net.minecraft.nbt.IntArrayTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] values;

    /** Stub-internal. */
    public IntArrayTag(int[] values) {
        this.values = values;
    }

    /** Stub-internal. */
    public int[] getAsIntArray() { return values; }

    @Override
    public Tag m_6426_() { return new IntArrayTag(values.clone()); }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    /**
     * Gives [1, 2, 3]; the game's tag prints SNBT like [I;1,2,3].
     */
    @Override
    public String getAsString() { return Arrays.toString(values); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }

    @Override
    public int hashCode() { return Arrays.hashCode(values); }

    @Override
    public String toString() { return getAsString(); }
}
