/*
 * Follows the arm blade's lifecycle on a plain Item. The base tick runs first, then
 * TemporaryTransmutation.inventoryTick handles the shared temporary state. The tooltip lists the
 * gray shield line followed by TemporaryTransmutation's line.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The temporary shield made by the weapon transmutation bracer; it expires like the spear.
 */
public final class TransmutedShieldItem extends Item {
    public TransmutedShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // The order matches the blade: the shared handling runs only after the base Item tick.
        TemporaryTransmutation.inventoryTick(stack, level, entity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.transmuted_shield").m_130940_(ChatFormatting.GRAY));
        // There is no super call, so the tooltip has exactly these two lines.
        tooltip.add(TemporaryTransmutation.tooltip());
    }
}
