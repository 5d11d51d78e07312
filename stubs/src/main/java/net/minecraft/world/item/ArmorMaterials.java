// Stand-in for net.minecraft.world.item.ArmorMaterials (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

/** The vanilla armour materials (durability = per-piece base x multiplier); values nothing here reads are 0. */
public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather", 5, new int[]{1, 2, 3, 1}),
    CHAIN("chainmail", 15, new int[]{2, 4, 5, 1}),
    IRON("iron", 15, new int[]{2, 5, 6, 2}),
    GOLD("gold", 7, new int[]{2, 3, 5, 1}),
    DIAMOND("diamond", 33, new int[]{3, 6, 8, 3}),
    NETHERITE("netherite", 37, new int[]{3, 6, 8, 3});

    private static final int[] BASE_DURABILITY = {11, 16, 15, 13};

    private final String name;
    private final int durabilityMultiplier;
    /** Defense for helmet, chestplate, leggings, boots. */
    private final int[] defense;

    ArmorMaterials(String name, int durabilityMultiplier, int[] defense) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return BASE_DURABILITY[type.ordinal()] * durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return defense[type.ordinal()];
    }

    @Override
    public int m_6646_() {
        return 0;
    }

    @Override
    public SoundEvent m_7344_() {
        // Null here, while each Minecraft material has its own equip sound.
        return null;
    }

    @Override
    public Ingredient m_6230_() {
        // Always empty here; Minecraft's materials name a repair item.
        return Ingredient.m_43929_();
    }

    @Override
    public String m_6082_() {
        return name;
    }

    @Override
    public float m_6651_() {
        return 0.0F;
    }

    @Override
    public float m_6649_() {
        return 0.0F;
    }
}
