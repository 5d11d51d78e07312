/*
 * Gives transmuted items a limited lifetime by storing an absolute expiry game time in the stack's
 * tag and removing the item once that time passes. stamp writes the expiry. inventoryTick, called
 * from the owning item's own tick, stamps unmarked stacks and shrinks expired ones.
 */
package dev.tom.equivalentalchemy.item;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

final class TemporaryTransmutation {
    /**
     * 6000 ticks, five minutes at 20 ticks per second.
     */
    static final long LIFETIME_TICKS = 20L * 60L * 5L;

    private static final String EXPIRATION_TAG = "EquivalentAlchemyExpiresAt";

    private TemporaryTransmutation() {
    }

    static void stamp(ItemStack stack, Level level) {
        stack.m_41784_().m_128356_(EXPIRATION_TAG, level.m_46467_() + LIFETIME_TICKS);
    }

    /**
     * Server only. After expiry the tag remains, so a stack of several loses one item each tick
     * until gone.
     */
    static void inventoryTick(ItemStack stack, Level level, Entity entity) {
        if (level.m_5776_()) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        // 4 is the NBT type id of a long tag
        if (!tag.m_128425_(EXPIRATION_TAG, 4)) {
            stamp(stack, level);
            return;
        }
        if (level.m_46467_() < tag.m_128454_(EXPIRATION_TAG)) {
            return;
        }

        stack.m_41774_(1);
        if (entity instanceof Player player) {
            player.m_5661_(Component.m_237115_("message.equivalent_alchemy.temporary_item_expired"), true);
        }
    }

    static Component tooltip() {
        return Component.m_237115_("tooltip.equivalent_alchemy.temporary_item").m_130940_(ChatFormatting.DARK_AQUA);
    }
}
