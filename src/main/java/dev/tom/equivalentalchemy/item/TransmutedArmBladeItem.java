/*
 * A sword-based item that lasts only for a while. Each inventory tick runs the normal sword tick
 * and then passes the stack to TemporaryTransmutation.inventoryTick, which the shield uses too.
 * The tooltip shows a gray description line and then TemporaryTransmutation's line.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The temporary blade made by the weapon transmutation bracer; it expires like the spear.
 */
public final class TransmutedArmBladeItem extends SwordItem {
    public TransmutedArmBladeItem(Item.Properties properties) {
        // Iron tier, with the two modifiers passed as they stand: 4 is added to attack damage and
        // -2.4 to attack speed.
        super(Tiers.IRON, 4, -2.4F, properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // This runs after the base tick, so the shared temporary-item handling sees the stack once
        // the sword's own tick has finished.
        TemporaryTransmutation.inventoryTick(stack, level, entity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.transmuted_arm_blade").m_130940_(ChatFormatting.GRAY));
        // The base tooltip is never called, so the tooltip holds only these two lines, in this
        // order.
        tooltip.add(TemporaryTransmutation.tooltip());
    }
}
