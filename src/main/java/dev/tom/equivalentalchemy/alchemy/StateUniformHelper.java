/*
 * Derives bonuses from a matched uniform worn in the chest, legs and feet slots. getFullSetTier is
 * the only test of the set: the cooldown, experience and catalyst adjustments each call it, and
 * each returns its input unchanged when it yields null. Military clearance is granted by either
 * the full set or any inventory stack that passes the license validity check.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.item.StateAlchemistLicenseItem;
import dev.tom.equivalentalchemy.item.StateAlchemistUniformItem;
import dev.tom.equivalentalchemy.item.StateUniformTier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class StateUniformHelper {
    private StateUniformHelper() {
    }

    public static boolean isWearingFullSet(Player player) {
        return getFullSetTier(player) != null;
    }

    /**
     * Returns null unless all three pieces are uniform items whose tiers match the chest piece's
     * tier; the head slot is never read.
     */
    @Nullable
    public static StateUniformTier getFullSetTier(Player player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        ItemStack feet = player.m_6844_(EquipmentSlot.FEET);

        if (!(chest.m_41720_() instanceof StateAlchemistUniformItem chestItem)
                || !(legs.m_41720_() instanceof StateAlchemistUniformItem legsItem)
                || !(feet.m_41720_() instanceof StateAlchemistUniformItem feetItem)) {
            return null;
        }

        StateUniformTier tier = chestItem.getUniformTier();

        if (legsItem.getUniformTier() != tier || feetItem.getUniformTier() != tier) {
            return null;
        }

        return tier;
    }

    public static boolean hasMilitaryClearance(Player player) {
        if (isWearingFullSet(player)) {
            return true;
        }

        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);

            // Unlike findLicense, this loop does not check the item type; isValidFor alone decides
            // for each stack.
            if (StateAlchemistLicenseItem.isValidFor(stack, player)) {
                return true;
            }
        }

        return false;
    }

    /**
     * With a full set, the ticks are scaled by the tier multiplier, rounded, and floored at 4. For
     * example, 40 ticks at 0.75 gives 30, while 5 ticks at 0.5 rounds 2.5 up to 3 and is then
     * raised to 4.
     */
    public static int adjustCooldown(Player player, int cooldownTicks) {
        StateUniformTier tier = getFullSetTier(player);

        if (tier == null) {
            return cooldownTicks;
        }

        return Math.max(
                4,
                (int) Math.round(cooldownTicks * tier.cooldownMultiplier())
        );
    }

    /**
     * Adds at most one point, with a probability equal to the tier's bonus chance, and only to
     * positive experience; zero and negative values pass through untouched.
     */
    public static int adjustExperience(Player player, int experience) {
        StateUniformTier tier = getFullSetTier(player);

        if (experience <= 0 || tier == null) {
            return experience;
        }

        return player.m_217043_().m_188501_() < tier.bonusExperienceChance()
                ? experience + 1
                : experience;
    }

    /**
     * A zero chance short-circuits before m_188501_ is called, so no random value is drawn in that
     * case.
     */
    public static boolean shouldPreserveCatalyst(Player player) {
        StateUniformTier tier = getFullSetTier(player);

        return tier != null
                && tier.catalystPreservationChance() > 0.0F
                && player.m_217043_().m_188501_() < tier.catalystPreservationChance();
    }
}
