/*
 * Counts and spends items from a player's inventory, letting philosopher's stones make up for
 * missing items. Each stone adds a power value to a pool, and every has-check adds that pool to
 * the item counts. Spending takes real items slot by slot first and draws only the shortfall from
 * stones. When m_150110_().f_35937_ is set, or StateUniformHelper says to preserve catalysts,
 * consume and consumeAny report success without removing anything.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AlchemyInventory {
    public record Cost(Item item, int amount) {
        /**
         * Rejects negative amounts at construction; zero is allowed and is always satisfied.
         */
        public Cost {
            if (amount < 0) { throw new IllegalArgumentException("amount must be non-negative"); }
        }
    }

    private AlchemyInventory() {
    }

    /**
     * Sums stack sizes across every slot of m_150109_; philosopher's stone power is not included
     * here.
     */
    public static int count(Player player, Item item) {
        int result = 0;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item)) {
                result += stack.m_41613_();
            }
        }
        return result;
    }

    /**
     * Pools the item count with stone power: needing 5 with 3 items and a stone worth 4 passes,
     * since 3 + 4 ≥ 5.
     */
    public static boolean has(Player player, Item item, int amount) {
        return amount <= 0 || player.m_150110_().f_35937_
                || count(player, item) + philosopherPower(player) >= amount;
    }

    public static boolean hasAny(Player player, int amount, Item... items) {
        if (amount <= 0 || player.m_150110_().f_35937_) {
            return true;
        }
        int available = philosopherPower(player);
        for (Item item : items) {
            available += count(player, item);
        }
        return available >= amount;
    }

    public static boolean consumeAny(Player player, int amount, Item... items) {
        if (amount <= 0 || player.m_150110_().f_35937_) {
            return true;
        }
        // Checks the pooled total of all listed items before touching anything, so a false result
        // leaves the inventory unchanged.
        if (items.length == 0 || !hasAny(player, amount, items)) {
            return false;
        }
        if (StateUniformHelper.shouldPreserveCatalyst(player)) {
            player.m_5661_(
                    Component.m_237115_("message.equivalent_alchemy.catalyst_preserved"), true);
            return true;
        }
        // Takes from the items in argument order, each across all slots, until the amount is
        // covered.
        int remaining = amount;
        for (Item item : items) {
            for (int slot = 0; slot < player.m_150109_().m_6643_() && remaining > 0; slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (!stack.m_150930_(item)) {
                    continue;
                }
                int taken = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(taken);
                remaining -= taken;
            }
        }
        // Any shortfall goes to consume with the first item. By then every listed item is used up,
        // so its has check rests on stone power alone. For example, needing 5 while holding 2 and
        // 1 leaves 2 to draw from stones.
        return remaining <= 0 || consume(player, items[0], remaining);
    }

    /**
     * Only each cost's shortfall goes to the stone pool. With costs of 3 A and 2 B and holdings of
     * 1 A and 2 B, 2 are missing, so a stone worth 2 is enough. Each cost is compared with the
     * full count of its item, so listing one item twice counts its stacks twice.
     */
    public static boolean hasAll(Player player, Cost... costs) {
        if (player.m_150110_().f_35937_) { return true; }
        int missing = 0;
        for (Cost cost : costs) { missing += Math.max(0, cost.amount() - count(player, cost.item())); }
        return philosopherPower(player) >= missing;
    }

    public static boolean consumeAll(Player player, Cost... costs) {
        if (!hasAll(player, costs)) { return false; }
        // Costs are spent one at a time after the pooled check, and each consume call acts on its
        // own. If one returns false, the costs already taken stay spent.
        for (Cost cost : costs) { if (!consume(player, cost.item(), cost.amount())) { return false; } }
        return true;
    }

    /**
     * Each stone counts m_41776_() minus m_41773_(), floored at 0, and the values of all stones
     * are summed.
     */
    public static int philosopherPower(Player player) {
        int result = 0;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.PHILOSOPHERS_STONE.get())) {
                result += Math.max(0, stack.m_41776_() - stack.m_41773_());
            }
        }
        return result;
    }

    /**
     * Used for items that are only required, not spent: real items are never removed, and only the
     * missing part is paid from stone power. Needing 1 with none held spends 1 power.
     */
    public static boolean satisfyNonConsumable(Player player, Item item, int amount) {
        if (amount <= 0 || player.m_150110_().f_35937_ || count(player, item) >= amount) {
            return true;
        }
        int deficit = amount - count(player, item);
        if (philosopherPower(player) < deficit) {
            return false;
        }
        int used = consumePhilosopherPower(player, deficit);
        if (used > 0) {
            player.m_5661_(
                    Component.m_237110_("message.equivalent_alchemy.philosophers_stone_substitution", used), true);
        }
        return used == deficit;
    }

    public static boolean consume(Player player, Item item, int amount) {
        if (amount <= 0 || player.m_150110_().f_35937_) {
            return true;
        }
        if (!has(player, item, amount)) {
            return false;
        }
        // The preserve check comes after has, so a preserved catalyst still needs the player to
        // hold enough.
        if (StateUniformHelper.shouldPreserveCatalyst(player)) {
            player.m_5661_(
                    Component.m_237115_("message.equivalent_alchemy.catalyst_preserved"), true);
            return true;
        }
        int remaining = amount;
        for (int slot = 0; slot < player.m_150109_().m_6643_() && remaining > 0; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item)) {
                int taken = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(taken);
                remaining -= taken;
            }
        }
        if (remaining <= 0) {
            return true;
        }
        int used = consumePhilosopherPower(player, remaining);
        if (used > 0) {
            player.m_5661_(
                    Component.m_237110_("message.equivalent_alchemy.philosophers_stone_substitution", used), true);
        }
        return used == remaining;
    }

    /**
     * Walks stones in slot order and takes at most the remaining amount from each. A stone whose
     * power is fully used gets m_41774_(1) plus a sound and a message; otherwise the taken amount
     * is added to m_41773_. A stone already at zero power also takes the first branch, since taken
     * 0 ≥ available 0. Returns the amount actually covered.
     */
    private static int consumePhilosopherPower(Player player, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < player.m_150109_().m_6643_() && remaining > 0; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_150930_(ModItems.PHILOSOPHERS_STONE.get())) {
                continue;
            }
            int available = Math.max(0, stack.m_41776_() - stack.m_41773_());
            int taken = Math.min(available, remaining);
            remaining -= taken;
            if (taken >= available) {
                stack.m_41774_(1);
                player.m_9236_().m_5594_(
                        null,
                        player.m_20183_(),
                        SoundEvents.f_11983_,
                        SoundSource.PLAYERS,
                        0.8F,
                        0.65F
                );
                player.m_5661_(
                        Component.m_237115_("message.equivalent_alchemy.philosophers_stone_exhausted"), false);
            } else {
                stack.m_41721_(stack.m_41773_() + taken);
            }
        }
        return amount - remaining;
    }
}
