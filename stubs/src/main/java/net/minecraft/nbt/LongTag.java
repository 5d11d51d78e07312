// Stand-in for net.minecraft.nbt.LongTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    /** Stub-internal. */
    public LongTag(long value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return 4; }
}
