// Stand-in for net.minecraft.nbt.IntTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    /** Stub-internal. */
    public IntTag(int value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return 3; }
}
