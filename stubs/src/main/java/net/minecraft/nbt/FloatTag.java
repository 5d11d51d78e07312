// Stand-in for net.minecraft.nbt.FloatTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    /** Stub-internal. */
    public FloatTag(float value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return 5; }
}
