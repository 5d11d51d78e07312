/*
 * Lists the specializations, each with an item and a count used for research, and offers id
 * lookup, cyclic selection by index and pairing rules. The pair helpers first map both sides
 * through PlayerAlchemyData.canonical and then compare by declaration order, so reordering the
 * constants changes which member of a pair comes first.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum AlchemySpecialization {
    NONE(Items.f_41852_, 0),
    STONE(Items.f_42594_, 16),
    METAL(Items.f_42416_, 8),
    FLAME(Items.f_42593_, 4),
    WATER(Items.f_42696_, 8),
    ICE(Items.f_42363_, 4),
    AIR(Items.f_42714_, 4),
    SOUND(Items.f_151049_, 12),
    DECONSTRUCTION(Items.f_41999_, 4);

    private final Item researchItem;
    private final int researchCount;

    AlchemySpecialization(Item researchItem, int researchCount) {
        this.researchItem = researchItem;
        this.researchCount = researchCount;
    }

    public Item researchItem() {
        return researchItem;
    }

    public int researchCount() {
        return researchCount;
    }

    public Component displayName() {
        return Component.m_237115_("specialization.equivalent_alchemy." + id());
    }

    public Component passiveName() {
        return Component.m_237115_("passive.equivalent_alchemy." + id());
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * The case-insensitive "ice" check runs before the null check and returns WATER, so "ICE"
     * gives WATER. Every other id must match the lowercase name exactly, so "Stone" gives NONE, as
     * do unknown, null and blank ids.
     */
    public static AlchemySpecialization fromId(String id) {
        if ("ice".equalsIgnoreCase(id)) {
            return WATER;
        }
        if (id == null || id.isBlank()) {
            return NONE;
        }
        for (AlchemySpecialization specialization : values()) {
            if (specialization.id().equals(id)) {
                return specialization;
            }
        }
        return NONE;
    }

    /**
     * ICE and NONE are left out, so selection cycles through seven entries.
     */
    private static final AlchemySpecialization[] SELECTABLE = {
            STONE, METAL, FLAME, WATER, AIR, SOUND, DECONSTRUCTION
    };

    /**
     * floorMod wraps any int, negatives included: index 7 gives STONE and -1 gives DECONSTRUCTION.
     */
    public static AlchemySpecialization selectableByIndex(int index) {
        return SELECTABLE[Math.floorMod(index, SELECTABLE.length)];
    }

    public static int selectableCount() {
        return SELECTABLE.length;
    }

    /**
     * Symmetric, with three opposed pairs checked after canonical mapping: FLAME and WATER, STONE
     * and AIR, METAL and DECONSTRUCTION. NONE, or a value paired with itself, is never opposed.
     */
    public static boolean areOpposed(AlchemySpecialization first, AlchemySpecialization second) {
        first = PlayerAlchemyData.canonical(first);
        second = PlayerAlchemyData.canonical(second);
        if (first == NONE || second == NONE || first == second) {
            return false;
        }
        return (first == FLAME && second == WATER) || (first == WATER && second == FLAME)
                || (first == STONE && second == AIR) || (first == AIR && second == STONE)
                || (first == METAL && second == DECONSTRUCTION)
                || (first == DECONSTRUCTION && second == METAL);
    }

    /**
     * Together with secondOfPair, orders a pair by ordinal, so the same two values give the same
     * first and second whatever order they arrive in; equal inputs return that value from both
     * methods.
     */
    public static AlchemySpecialization firstOfPair(AlchemySpecialization first, AlchemySpecialization second) {
        first = PlayerAlchemyData.canonical(first);
        second = PlayerAlchemyData.canonical(second);
        return first.ordinal() <= second.ordinal() ? first : second;
    }

    public static AlchemySpecialization secondOfPair(AlchemySpecialization first, AlchemySpecialization second) {
        first = PlayerAlchemyData.canonical(first);
        second = PlayerAlchemyData.canonical(second);
        return first.ordinal() <= second.ordinal() ? second : first;
    }
}
