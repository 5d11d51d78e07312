/*
 * Static checks that gate state alchemy for a player. findLicense scans the inventory for a
 * license stack that is valid for that player and, if asked, in state mode; hasBoundLicense and
 * isStateModeActive both reduce to it, so the license rules are kept in one scan. requireRank
 * enforces a minimum rank for the player's active specialization and tells the player when it
 * blocks. specializationFor maps a gear item to its AlchemySpecialization.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.item.StateAlchemistLicenseItem;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class StateAlchemyHelper {
    private StateAlchemyHelper() {
    }

    public static boolean hasBoundLicense(Player player) {
        return findLicense(player, false) != null;
    }

    public static boolean isStateModeActive(Player player) {
        ItemStack license = findLicense(player, true);
        return license != null && StateAlchemistLicenseItem.isStateMode(license);
    }

    /**
     * Walks the slots from 0 upward and returns the first stack that passes three tests: it is the
     * license item, isValidFor accepts it for this player, and, when requireStateMode is true, it
     * is in state mode. A license that fails a test does not end the scan, so a later valid copy
     * still matches. Returns null when no slot matches.
     */
    public static ItemStack findLicense(Player player, boolean requireStateMode) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.STATE_ALCHEMIST_LICENSE.get())
                    && StateAlchemistLicenseItem.isValidFor(stack, player)
                    && (!requireStateMode || StateAlchemistLicenseItem.isStateMode(stack))) {
                return stack;
            }
        }
        return null;
    }

    /**
     * Returns true at once, with no message, when the ability flag f_35937_ is set. Otherwise it
     * compares rank levels for the active specialization. For example, a current level of 2
     * against a required level of 3 fails: the locked message names the required rank and its
     * experience, and the method returns false.
     */
    public static boolean requireRank(Player player, AlchemyRank requiredRank) {
        if (player.m_150110_().f_35937_) {
            return true;
        }

        AlchemyRank currentRank = PlayerAlchemyData.getRank(
                player,
                PlayerAlchemyData.activeSpecialization(player)
        );

        if (currentRank.level() >= requiredRank.level()) {
            return true;
        }

        player.m_5661_(
                Component.m_237110_(
                        "message.equivalent_alchemy.state_rank_locked",
                        requiredRank.displayName(),
                        requiredRank.requiredExperience()
                ),
                true
        );

        return false;
    }

    /**
     * Items are tested in a fixed order, and every other item falls through to NONE, an empty
     * stack included.
     */
    public static AlchemySpecialization specializationFor(ItemStack stack) {
        if (stack.m_150930_(ModItems.STONE_COMBAT_GAUNTLETS.get())) {
            return AlchemySpecialization.STONE;
        }

        if (stack.m_150930_(ModItems.WEAPON_TRANSMUTATION_BRACER.get())) {
            return AlchemySpecialization.METAL;
        }

        if (stack.m_150930_(ModItems.IGNITION_GLOVES.get())) {
            return AlchemySpecialization.FLAME;
        }

        if (stack.m_150930_(ModItems.WATER_ALCHEMY_BRACER.get())) {
            return AlchemySpecialization.WATER;
        }

        if (stack.m_150930_(ModItems.ICE_ALCHEMY_BRACER.get())) {
            return AlchemySpecialization.ICE;
        }

        if (stack.m_150930_(ModItems.AIR_PRESSURE_GLOVES.get())) {
            return AlchemySpecialization.AIR;
        }

        if (stack.m_150930_(ModItems.RESONANCE_GAUNTLET.get())) {
            return AlchemySpecialization.SOUND;
        }

        if (stack.m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get())) {
            return AlchemySpecialization.DECONSTRUCTION;
        }

        return AlchemySpecialization.NONE;
    }
}
