/*
 * Defines five armor materials as enum constants. Each constant holds a durability multiplier, a
 * defense value for each piece, an enchantment value, an equip sound, toughness, knockback
 * resistance and a deferred repair ingredient. The overridden accessors read these fields back.
 * Durability is the shared DURABILITY table value times the multiplier, and both name accessors
 * return the "equivalent_alchemy" namespaced id.
 */
package dev.tom.equivalentalchemy.registry;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.LazyLoadedValue;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public enum ModArmorMaterials implements ArmorMaterial, StringRepresentable {
    STATE_ALCHEMIST(
            "state_alchemist",
            16,
            defense(2, 4, 5),
            18,
            SoundEvents.f_11678_,
            0.0F,
            0.0F,
            () -> Ingredient.m_43929_(new ItemLike[]{Items.f_41934_})
    ),
    STATE_ALCHEMIST_IRON(
            "state_alchemist_iron",
            15,
            defense(2, 5, 6),
            9,
            SoundEvents.f_11677_,
            0.0F,
            0.0F,
            () -> Ingredient.m_43929_(new ItemLike[]{Items.f_42416_})
    ),
    STATE_ALCHEMIST_GOLD(
            "state_alchemist_gold",
            20,
            defense(2, 5, 6),
            25,
            SoundEvents.f_11676_,
            0.0F,
            0.0F,
            () -> Ingredient.m_43929_(new ItemLike[]{Items.f_42417_})
    ),
    STATE_ALCHEMIST_DIAMOND(
            "state_alchemist_diamond",
            33,
            defense(3, 6, 8),
            10,
            SoundEvents.f_11673_,
            2.0F,
            0.0F,
            () -> Ingredient.m_43929_(new ItemLike[]{Items.f_42415_})
    ),
    /**
     * This is the only constant with a non-zero knockback resistance (0.1F), and its toughness of
     * 3.0F is the highest of the five.
     */
    STATE_ALCHEMIST_NETHERITE(
            "state_alchemist_netherite",
            37,
            defense(3, 6, 8),
            15,
            SoundEvents.f_11679_,
            3.0F,
            0.1F,
            () -> Ingredient.m_43929_(new ItemLike[]{Items.f_42418_})
    );

    /**
     * Base durability for each piece, multiplied by each constant's multiplier. HELMET has a base
     * here, but defense() gives it no protection value, so its protection reads as 0.
     */
    private static final Map<ArmorItem.Type, Integer> DURABILITY = Map.of(
            ArmorItem.Type.BOOTS, 13,
            ArmorItem.Type.LEGGINGS, 15,
            ArmorItem.Type.CHESTPLATE, 16,
            ArmorItem.Type.HELMET, 11
    );

    private final String name;
    private final int durabilityMultiplier;
    private final Map<ArmorItem.Type, Integer> protection;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    private final LazyLoadedValue<Ingredient> repairIngredient;

    ModArmorMaterials(
            String name,
            int durabilityMultiplier,
            Map<ArmorItem.Type, Integer> protection,
            int enchantmentValue,
            SoundEvent equipSound,
            float toughness,
            float knockbackResistance,
            Supplier<Ingredient> repairIngredient
    ) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        // Copies the immutable Map.of result into an EnumMap that belongs to this constant; a type
        // absent from the argument stays absent and later reads as 0.
        this.protection = new EnumMap<>(ArmorItem.Type.class);
        this.protection.putAll(protection);
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        // The supplier is wrapped rather than called, so the Items field inside each lambda is
        // read only when the repair ingredient is first requested.
        this.repairIngredient = new LazyLoadedValue<>(repairIngredient);
    }

    /**
     * Map.of throws IllegalArgumentException on duplicate keys, so the three Type keys here must
     * stay distinct.
     */
    private static Map<ArmorItem.Type, Integer> defense(int boots, int leggings, int chestplate) {
        return Map.of(
                ArmorItem.Type.BOOTS, boots,
                ArmorItem.Type.LEGGINGS, leggings,
                ArmorItem.Type.CHESTPLATE, chestplate
        );
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // Example: STATE_ALCHEMIST chestplate gives 16 * 16 = 256, and STATE_ALCHEMIST_NETHERITE
        // boots give 13 * 37 = 481. A type missing from DURABILITY yields 0.
        return DURABILITY.getOrDefault(type, 0) * durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        // HELMET returns 0 for every constant, while STATE_ALCHEMIST_DIAMOND chestplate returns 8.
        return protection.getOrDefault(type, 0);
    }

    @Override
    public int m_6646_() {
        return enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return equipSound;
    }

    @Override
    public Ingredient m_6230_() {
        // Runs the deferred supplier on first use; later calls get the cached Ingredient.
        return repairIngredient.m_13971_();
    }

    @Override
    public String m_6082_() {
        // For example, STATE_ALCHEMIST_IRON yields "equivalent_alchemy:state_alchemist_iron".
        return "equivalent_alchemy:" + name;
    }

    @Override
    public String m_7912_() {
        // Delegates to the method above, so both string forms always match.
        return m_6082_();
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }

}
