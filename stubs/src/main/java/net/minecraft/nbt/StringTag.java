// Stand-in for net.minecraft.nbt.StringTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

import java.util.Objects;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = Objects.requireNonNull(value);
    }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public String getAsString() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * Adds quotes but escapes nothing inside, unlike the game's SNBT quoting.
     */
    @Override
    public String toString() { return '"' + value + '"'; }
}
