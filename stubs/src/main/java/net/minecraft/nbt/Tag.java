// Stand-in for net.minecraft.nbt.Tag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

public interface Tag {
    /** Stub-internal type ids (as the host numbers them). */
    byte TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    /** Deep copy. */
    Tag m_6426_();

    /** Stub-internal: the type id. */
    byte getId();

    /** Stub-internal: plain text of the value. */
    String getAsString();
}
