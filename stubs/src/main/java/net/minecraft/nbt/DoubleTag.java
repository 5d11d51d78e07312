// Stand-in for net.minecraft.nbt.DoubleTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    /** Stub-internal. */
    public DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return 6; }
}
