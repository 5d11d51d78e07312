/*
 * Item whose use sends the player a chat report of their alchemy state, read from
 * PlayerAlchemyData, AlchemyEnvironment, StateUniformHelper, BossProgressData and TruthData. The
 * report is built only when level.m_5776_() is false, and it stops after one message if the player
 * has no specialization. A sneaking player also gets one of two extras: a rank jump when
 * m_150110_().f_35937_ is set and a next rank exists, or else a summary of rank-scaled bonuses.
 * The stack is never changed, and both return paths give the same m_19090_ holder.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyEnvironment;
import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.BossProgressData;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.alchemy.StateUniformHelper;
import dev.tom.equivalentalchemy.alchemy.TruthData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class PocketWatchItem extends Item {

    public PocketWatchItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_()) {
            var specialization = PlayerAlchemyData.getSpecialization(player);
            // Without a primary specialization nothing else is reported, including the secondary,
            // boss, truth and sneaking lines.
            if (specialization == AlchemySpecialization.NONE) {
                player.m_5661_(Component.m_237115_("message.equivalent_alchemy.watch_no_specialization"), false);
                return InteractionResultHolder.m_19090_(stack);
            }
            var rank = PlayerAlchemyData.getRank(player);
            int experience = PlayerAlchemyData.getExperience(player);
            // A null next() marks the top rank, so the max message leaves out the target and
            // remaining experience, which the other message can only get from next().
            if (rank.next() == null) {
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_mastery_max",
                        specialization.displayName(), rank.displayName(), experience), false);
            } else {
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_mastery",
                        specialization.displayName(), rank.displayName(), experience,
                        rank.next().requiredExperience(), PlayerAlchemyData.experienceToNextRank(player)), false);
            }
            // The secondary line asks for rank and experience of that specialization explicitly,
            // because the one-argument getters used above return the primary's values.
            var secondary = PlayerAlchemyData.getSecondarySpecialization(player);
            if (secondary != AlchemySpecialization.NONE) {
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_secondary",
                        secondary.displayName(), PlayerAlchemyData.getRank(player, secondary).displayName(),
                        PlayerAlchemyData.getExperience(player, secondary)), false);
            }
            player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_passive",
                    specialization.passiveName()), false);
            player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_environment",
                    AlchemyEnvironment.status(player, specialization)), false);
            // The uniform line is an extra notice; it is not a condition for any other line.
            if (StateUniformHelper.isWearingFullSet(player)) {
                player.m_5661_(Component.m_237115_("message.equivalent_alchemy.watch_uniform_bonus"), false);
            }
            // The father flag is passed as a translated yes or no component rather than a raw
            // boolean, so the message key formats it like any other text argument.
            player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_boss_progress",
                    BossProgressData.defeatedCount(player), BossProgressData.hasDefeatedFather(player)
                            ? Component.m_237115_("message.equivalent_alchemy.yes")
                            : Component.m_237115_("message.equivalent_alchemy.no")), false);
            if (TruthData.hasCirclelessAlchemy(player)) {
                player.m_5661_(Component.m_237115_("message.equivalent_alchemy.watch_truth_unlocked"), false);
            }
            // Sets primary experience to exactly the next rank's requiredExperience, the threshold
            // the mastery message shows. At the top rank the condition fails and a sneaking player
            // falls through to the bonus summary instead.
            if (player.m_6144_() && player.m_150110_().f_35937_ && rank.next() != null) {
                var next = rank.next();
                PlayerAlchemyData.setExperience(player, specialization, next.requiredExperience());
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_creative_rank",
                        next.displayName()), false);
            } else if (player.m_6144_()) {
                // The damage bonus is shown as a whole percent: scaleDamage applied to 1.0, minus
                // 1, times 100, rounded, so 1.25 shows as 25. The cooldown is divided by 20.0 at
                // 20 ticks per second, so 60 shows as 3.0.
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.watch_bonuses",
                        Math.round((PlayerAlchemyData.scaleDamage(player, 1.0F) - 1.0F) * 100.0F),
                        PlayerAlchemyData.rangeBonus(player), PlayerAlchemyData.basicCooldown(player) / 20.0), false);
            }
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.pocket_watch_ranked").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.pocket_watch_bonuses")
                .m_130940_(ChatFormatting.GRAY));
    }
}
