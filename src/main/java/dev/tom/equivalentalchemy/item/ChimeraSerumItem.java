/*
 * Makes a drinkable item that gives the drinker a fixed set of five mob effects. For players
 * without the f_35937_ flag, it also removes one item and hands back an Items.f_42590_ stack.
 * m_7203_ only calls m_6672_ with the hand and returns the held stack; the effects and stack
 * changes all happen in m_5922_.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public final class ChimeraSerumItem extends Item {
    public ChimeraSerumItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        // Effects and sound are added only when level.m_5776_() is false. Durations are in ticks,
        // so 1800 is 90 seconds, 2400 is 120, 200 is 10 and 400 is 20, all at amplifier 0.
        if (!level.m_5776_()) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1800, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1800, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 2400, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 0));
            level.m_5594_(null, living.m_20183_(), SoundEvents.f_11911_,
                    SoundSource.PLAYERS, 0.8F, 0.85F);
        }

        // Non-player entities, and players with the f_35937_ flag, get the effects but keep the
        // stack unchanged; other players lose one item.
        if (living instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            ItemStack bottle = new ItemStack(Items.f_42590_);
            // If that was the last item, the bottle is returned in the stack's place. Otherwise it
            // goes to the inventory, and if m_36054_ returns false it is passed to m_36176_
            // instead.
            if (stack.m_41619_()) {
                return bottle;
            }
            if (!player.m_150109_().m_36054_(bottle)) {
                player.m_36176_(bottle, false);
            }
        }
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.chimera_serum.power")
                .m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.chimera_serum.risk")
                .m_130940_(ChatFormatting.RED));
    }
}
