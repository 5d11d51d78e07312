/*
 * Checks and spends the items alchemy needs, through AlchemyInventory's pooled counts. Flame fuel
 * is either of two items, and philosopher's stone power can stand in for it. A water source can
 * come from the player's state, nearby water or an item.
 */
package dev.tom.equivalentalchemy.alchemy;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public final class AlchemyCatalysts {
    private AlchemyCatalysts() {}

    public static boolean hasFlameFuel(Player player, int amount) {
        return AlchemyInventory.hasAny(player, amount, Items.f_42413_, Items.f_42414_);
    }

    public static boolean consumeFlameFuel(Player player, int amount) {
        return AlchemyInventory.consumeAny(player, amount, Items.f_42413_, Items.f_42414_);
    }

    public static boolean hasWaterSource(Player player) {
        return player.m_150110_().f_35937_
                || player.m_20072_()
                || player.m_9236_().m_46758_(player.m_20183_())
                || AlchemyEnvironment.hasNearbyWater(player.m_9236_(), player.m_20183_(), 5)
                || AlchemyInventory.count(player, Items.f_42447_) >= 1
                || AlchemyInventory.philosopherPower(player) >= 1;
    }

    /**
     * Uses the same conditions as hasWaterSource except the last one: instead of only counting
     * stone power, it may spend enough power to stand in for one f_42447_, so this call can change
     * the inventory.
     */
    public static boolean requireWaterSource(Player player) {
        return player.m_150110_().f_35937_
                || player.m_20072_()
                || player.m_9236_().m_46758_(player.m_20183_())
                || AlchemyEnvironment.hasNearbyWater(player.m_9236_(), player.m_20183_(), 5)
                || AlchemyInventory.count(player, Items.f_42447_) >= 1
                || AlchemyInventory.satisfyNonConsumable(player, Items.f_42447_, 1);
    }
}
