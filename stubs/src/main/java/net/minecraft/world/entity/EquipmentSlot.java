// Stand-in for net.minecraft.world.entity.EquipmentSlot (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0),
    OFFHAND(Type.HAND, 1),
    FEET(Type.ARMOR, 0),
    LEGS(Type.ARMOR, 1),
    CHEST(Type.ARMOR, 2),
    HEAD(Type.ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    // getType
    public Type m_20743_() {
        return type;
    }

    // Stub-internal: index within its group (hands 0-1; armour 0 feet .. 3 head).
    public int getIndex() {
        return index;
    }

    public enum Type {
        HAND,
        ARMOR
    }
}
