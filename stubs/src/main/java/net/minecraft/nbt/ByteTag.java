// Stand-in for net.minecraft.nbt.ByteTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    /** Stub-internal. */
    public ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return 1; }
}
