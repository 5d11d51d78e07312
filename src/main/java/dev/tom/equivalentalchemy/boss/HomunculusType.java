/*
 * Lists the seven homunculus kinds, each with a bit index for flag masks and an id that builds its
 * translation key.
 */
package dev.tom.equivalentalchemy.boss;

import net.minecraft.network.chat.Component;

public enum HomunculusType {
    PRIDE(0, "pride"),
    LUST(1, "lust"),
    WRATH(2, "wrath"),
    SLOTH(3, "sloth"),
    GREED(4, "greed"),
    GLUTTONY(5, "gluttony"),
    ENVY(6, "envy");

    private final int bitIndex;
    private final String id;

    HomunculusType(int bitIndex, String id) {
        this.bitIndex = bitIndex;
        this.id = id;
    }

    public int mask() {
        // Each index differs, so masks can be ORed into one int; GREED gives 1 << 4 = 16.
        return 1 << this.bitIndex;
    }

    public String id() {
        return this.id;
    }

    public Component displayName() {
        return Component.m_237115_("entity.equivalent_alchemy." + this.id);
    }

    public HomunculusType next() {
        HomunculusType[] values = values();
        // Wraps around, so ENVY returns PRIDE.
        return values[(this.ordinal() + 1) % values.length];
    }
}
