/*
 * Tracks boss progress in the player's persistent data as one int bitmask with a bit per
 * HomunculusType for the Sins, plus a separate boolean for the Father. markSinDefeated ORs a
 * type's bit into the mask and sends chat only when that changes something, so repeated kills of
 * the same Sin stay silent. The read methods mask off bits beyond the known types.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.boss.HomunculusType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Persists which Sins the player has defeated and whether the Father has been defeated. */
public final class BossProgressData {
    public static final String DEFEATED_SINS_KEY = "EquivalentAlchemyDefeatedSins";
    public static final String FATHER_DEFEATED_KEY = "EquivalentAlchemyFatherDefeated";
    /**
     * One bit per type: three types would give 0b111 = 7.
     */
    public static final int ALL_SINS_MASK = (1 << HomunculusType.values().length) - 1;

    private BossProgressData() {
    }

    public static void markSinDefeated(Player player, HomunculusType type) {
        int before = getMask(player);
        int after = before | type.mask();
        player.getPersistentData().m_128405_(DEFEATED_SINS_KEY, after);
        // Only a newly set bit announces progress, counting the set bits against the number of
        // types.
        if (after != before) {
            player.m_5661_(Component.m_237110_("message.equivalent_alchemy.sin_defeated",
                    type.displayName(), Integer.bitCount(after), HomunculusType.values().length), false);
        }
        // Fires once, on the call that completes the set.
        if (after == ALL_SINS_MASK && before != ALL_SINS_MASK) {
            player.m_5661_(Component.m_237115_("message.equivalent_alchemy.all_sins_defeated"), false);
        }
    }

    public static boolean hasDefeated(Player player, HomunculusType type) {
        return (getMask(player) & type.mask()) != 0;
    }

    public static boolean hasDefeatedAllSins(Player player) {
        // Bits outside ALL_SINS_MASK are cleared before comparing, here and in defeatedCount.
        return (getMask(player) & ALL_SINS_MASK) == ALL_SINS_MASK;
    }

    public static int defeatedCount(Player player) {
        return Integer.bitCount(getMask(player) & ALL_SINS_MASK);
    }

    public static int getMask(Player player) {
        return player.getPersistentData().m_128451_(DEFEATED_SINS_KEY);
    }

    public static void setMask(Player player, int mask) {
        // Stray high bits are dropped, so a stored mask never exceeds the known types.
        player.getPersistentData().m_128405_(DEFEATED_SINS_KEY, mask & ALL_SINS_MASK);
    }

    public static void markFatherDefeated(Player player) {
        player.getPersistentData().m_128379_(FATHER_DEFEATED_KEY, true);
    }

    public static boolean hasDefeatedFather(Player player) {
        return player.getPersistentData().m_128471_(FATHER_DEFEATED_KEY);
    }
}
