/*
 * Item whose stacks return true from m_5812_ for every stack, and whose tooltip shows a fixed
 * light-purple line above a gray durability line.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class PhilosophersStoneItem extends Item {

    public PhilosophersStoneItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.philosophers_stone")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The durability key gets two arguments, m_41776_() minus m_41773_() and then m_41776_()
        // alone; values of 64 and 10 give 54 and 64.
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.philosophers_stone_durability",
                        stack.m_41776_() - stack.m_41773_(), stack.m_41776_())
                .m_130940_(ChatFormatting.GRAY));
    }
}
