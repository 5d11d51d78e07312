/*
 * Lets chalk draw a transmutation circle and also serve as a reusable crafting ingredient. Using
 * it on the top face of a block places TRANSMUTATION_CIRCLE in the space above, costing one point
 * of durability unless the player has the f_35937_ ability. In crafting, it returns a copy worn by
 * one more point, or nothing once worn out. Its tooltip shows the uses left.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.registry.ModBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class AlchemyChalkItem extends Item {
    public AlchemyChalkItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // Only the top face counts; any other face returns PASS so other handling can run.
        if (context.m_43719_() != Direction.UP) return InteractionResult.PASS;

        BlockPos supportPos = context.m_8083_();
        BlockPos circlePos = supportPos.m_7494_();
        // Both checks run on both sides, so the client also reports FAIL when the space above
        // fails m_247087_() or the support face fails m_60783_.
        if (!level.m_8055_(circlePos).m_247087_() || !level.m_8055_(supportPos).m_60783_(level, supportPos, Direction.UP)) {
            return InteractionResult.FAIL;
        }

        // Placement, sound and wear happen only when m_5776_() is false; the result returned below
        // is picked by m_19078_ from the same flag.
        if (!level.m_5776_()) {
            level.m_46597_(circlePos, ModBlocks.TRANSMUTATION_CIRCLE.get().m_49966_());
            level.m_5594_(null, circlePos, SoundEvents.f_12642_, SoundSource.BLOCKS, 0.8f, 1.2f);
            if (player != null && !player.m_150110_().f_35937_) {
                // If the chalk breaks, the callback calls m_21190_ with the hand taken from the
                // context.
                context.m_43722_().m_41622_(1, player, brokenPlayer -> brokenPlayer.m_21190_(context.m_43724_()));
            }
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        // This works on a copy with count 1, so the input stack is unchanged and one chalk comes
        // back. Example with max damage 64: damage 62 returns a chalk at damage 63, while damage
        // 63 reaches 64 and returns the empty stack.
        ItemStack remainder = stack.m_41777_();
        remainder.m_41764_(1);
        int nextDamage = remainder.m_41773_() + 1;
        if (nextDamage >= remainder.m_41776_()) return ItemStack.f_41583_;
        remainder.m_41721_(nextDamage);
        return remainder;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Remaining uses are max damage minus current damage, never below 0.
        int remaining = Math.max(0, stack.m_41776_() - stack.m_41773_());
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.alchemy_chalk.uses", remaining)
                .m_130940_(ChatFormatting.GRAY));
    }
}
