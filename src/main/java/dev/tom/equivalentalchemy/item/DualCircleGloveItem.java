/*
 * Stores a pair of specialisations in a glove's stack tag and uses that pair to fire a fusion
 * technique. A player with two specialisations binds the glove on first use, and the pair is
 * written in a fixed order. Later uses check that the player still has the same pair before
 * handing off to FusionTechniqueSystem; sneaking selects the overdrive path. The overcharged flag
 * in the same tag lets overdrive skip the rank check, and it is removed after one successful
 * overdrive. The name, glint, tint and tooltip all read these tag keys.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.FusionTechniqueSystem;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Dual-core fusion glove. The first right click binds the glove to the player's two
 * selected specialisations; later right clicks activate the fusion technique. Sneaking
 * starts or releases an overdrive charge, which requires both specialisations at
 * Grandmaster rank unless the player is in Creative Mode or the glove is overcharged.
 * An overcharge is spent after one successful overdrive.
 */
public final class DualCircleGloveItem extends Item {
    /**
     * Tag keys for the pair; both must be present for the glove to count as bound.
     */
    private static final String PRIMARY_TAG = "EquivalentAlchemyDualPrimary";
    private static final String SECONDARY_TAG = "EquivalentAlchemyDualSecondary";
    /**
     * Public so that code outside this class can refer to the flag; markOvercharged is what sets
     * it.
     */
    public static final String OVERCHARGED_TAG = "EquivalentAlchemyOvercharged";

    public DualCircleGloveItem(Properties properties) {
        super(properties);
    }

    /**
     * Use on the server either binds an unbound glove or checks the pair and activates the
     * technique. The cooldown is checked first on both sides, and the client then reports success
     * without acting.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // Binding uses up the whole click: it returns success without activating the technique.
        if (!isBound(stack)) {
            if (!PlayerAlchemyData.hasDualSpecialization(player)) {
                tell(player, "message.equivalent_alchemy.dual_glove_needs_pair");
                return InteractionResultHolder.m_19100_(stack);
            }
            // The player's two specialisations are passed unordered; bind sorts them into pair
            // order.
            bind(stack, PlayerAlchemyData.getSpecialization(player),
                    PlayerAlchemyData.getSecondarySpecialization(player));
            tell(player, "message.equivalent_alchemy.dual_glove_bound", first(stack).displayName(),
                    second(stack).displayName());
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.45F);
            return InteractionResultHolder.m_19090_(stack);
        }

        AlchemySpecialization first = first(stack);
        AlchemySpecialization second = second(stack);
        // Fails when the glove is bound to a different pair, or when the player no longer has two
        // specialisations. The message names the pair stored on the glove.
        if (!matchesPlayer(stack, player)) {
            tell(player, "message.equivalent_alchemy.dual_glove_wrong_pair", first.displayName(),
                    second.displayName());
            return InteractionResultHolder.m_19100_(stack);
        }

        boolean empowered = player.m_6144_();
        boolean overcharged = isOvercharged(stack);
        // Overdrive is refused unless the glove is overcharged, the player is in Creative Mode, or
        // both ranks are GRANDMASTER. For example, GRANDMASTER plus one lower rank, with no
        // overcharge, is refused and both ranks are reported.
        if (empowered && !overcharged && !player.m_150110_().f_35937_
                && (PlayerAlchemyData.getRank(player, first) != AlchemyRank.GRANDMASTER
                || PlayerAlchemyData.getRank(player, second) != AlchemyRank.GRANDMASTER)) {
            tell(player, "message.equivalent_alchemy.fusion_overdrive_locked_pair",
                    first.displayName(), PlayerAlchemyData.getRank(player, first).displayName(),
                    second.displayName(), PlayerAlchemyData.getRank(player, second).displayName());
            return InteractionResultHolder.m_19100_(stack);
        }
        if (empowered) {
            // A negative tick count ends the use with success and no activation. Any other count
            // is passed on as the charge for the overdrive activation.
            int chargeTicks = FusionTechniqueSystem.beginOrReleaseOverdriveCharge(serverLevel,
                    player, first, second, overcharged);
            if (chargeTicks < 0) {
                return InteractionResultHolder.m_19090_(stack);
            }
            boolean success = FusionTechniqueSystem.activate(serverLevel, player, stack, first,
                    second, true, chargeTicks);
            // The overcharge is removed only when activation succeeds, so a failed overdrive keeps
            // it.
            if (success && overcharged) {
                consumeOvercharge(stack);
                tell(player, "message.equivalent_alchemy.cataclysm_spent");
            }
            return success ? InteractionResultHolder.m_19090_(stack)
                    : InteractionResultHolder.m_19100_(stack);
        }

        // A normal use passes a full charge as the charge ticks.
        return FusionTechniqueSystem.activate(serverLevel, player, stack, first, second, false,
                FusionTechniqueSystem.FULL_CHARGE_TICKS) ? InteractionResultHolder.m_19090_(stack)
                : InteractionResultHolder.m_19100_(stack);
    }

    /**
     * A stack with no tag, or with only one of the two keys, is unbound.
     */
    public static boolean isBound(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(PRIMARY_TAG) && tag.m_128441_(SECONDARY_TAG);
    }

    /**
     * A missing tag or key reads as not overcharged.
     */
    public static boolean isOvercharged(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(OVERCHARGED_TAG);
    }

    /**
     * Creates the tag if the stack has none.
     */
    public static void markOvercharged(ItemStack stack) {
        stack.m_41784_().m_128379_(OVERCHARGED_TAG, true);
    }

    /**
     * Removes only the overcharge key, then drops the tag if that left it empty. An unbound glove
     * with no other data therefore goes back to having no tag, while a bound glove keeps its pair.
     */
    public static void consumeOvercharge(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(OVERCHARGED_TAG);
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /**
     * Ids are stored in the order that firstOfPair and secondOfPair give. Binding (A, B) and
     * binding (B, A) therefore write the same tag, and matchesPlayer can compare slot by slot.
     */
    public static void bind(ItemStack stack, AlchemySpecialization first,
            AlchemySpecialization second) {
        AlchemySpecialization orderedFirst = AlchemySpecialization.firstOfPair(first, second);
        AlchemySpecialization orderedSecond = AlchemySpecialization.secondOfPair(first, second);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(PRIMARY_TAG, orderedFirst.id());
        tag.m_128359_(SECONDARY_TAG, orderedSecond.id());
    }

    /**
     * A stack with no tag gives NONE; otherwise the stored id is resolved by fromId.
     */
    public static AlchemySpecialization first(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? AlchemySpecialization.NONE
                : AlchemySpecialization.fromId(tag.m_128461_(PRIMARY_TAG));
    }

    public static AlchemySpecialization second(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? AlchemySpecialization.NONE
                : AlchemySpecialization.fromId(tag.m_128461_(SECONDARY_TAG));
    }

    /**
     * Orders the player's pair the same way bind does before comparing, so the order the player
     * chose them in does not matter.
     */
    public static boolean matchesPlayer(ItemStack stack, Player player) {
        if (!isBound(stack) || !PlayerAlchemyData.hasDualSpecialization(player)) {
            return false;
        }
        AlchemySpecialization heldFirst = first(stack);
        AlchemySpecialization heldSecond = second(stack);
        AlchemySpecialization playerFirst = AlchemySpecialization.firstOfPair(
                PlayerAlchemyData.getSpecialization(player), PlayerAlchemyData.getSecondarySpecialization(player));
        AlchemySpecialization playerSecond = AlchemySpecialization.secondOfPair(
                PlayerAlchemyData.getSpecialization(player), PlayerAlchemyData.getSecondarySpecialization(player));
        return heldFirst == playerFirst && heldSecond == playerSecond;
    }

    /**
     * Layer 0 and unbound gloves get white. Layer 1 takes the first specialisation's color, and
     * any other layer takes the second's. WATER and ICE share a color, and unlisted
     * specialisations stay white.
     */
    public static int colorForLayer(ItemStack stack, int tintIndex) {
        if (tintIndex == 0 || !isBound(stack)) {
            return 0xFFFFFF;
        }
        AlchemySpecialization specialization = tintIndex == 1 ? first(stack) : second(stack);
        return switch (specialization) {
            case STONE -> 0x8A5A2B;
            case METAL -> 0xA7B0BA;
            case FLAME -> 0xD83A26;
            case WATER, ICE -> 0x2D7FE5;
            case AIR -> 0xDDEAF2;
            case SOUND -> 0xA74ED4;
            case DECONSTRUCTION -> 0x342447;
            default -> 0xFFFFFF;
        };
    }

    /**
     * Overcharge takes priority: an overcharged glove gets its own name, which includes the pair
     * when bound. Otherwise a bound glove shows its pair and an unbound one keeps the default
     * name.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        if (isOvercharged(stack)) {
            return isBound(stack) ? Component.m_237110_(
                    "item.equivalent_alchemy.dual_circle_glove.overcharged_bound",
                    first(stack).displayName(), second(stack).displayName())
                    : Component.m_237115_("item.equivalent_alchemy.dual_circle_glove.overcharged");
        }
        if (!isBound(stack)) {
            return super.m_7626_(stack);
        }
        return Component.m_237110_("item.equivalent_alchemy.dual_circle_glove.bound",
                first(stack).displayName(), second(stack).displayName());
    }

    /**
     * The glint shows for any overcharged or bound glove, even when the base item would show none.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return isOvercharged(stack) || isBound(stack) || super.m_5812_(stack);
    }

    /**
     * Overcharge lines come first, then either the pair line or the unbound line, then four fixed
     * lines. One extra line appears only for a glove bound with STONE first and FLAME second in
     * stored order.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag flag) {
        if (isOvercharged(stack)) {
            tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.overcharged")
                    .m_130940_(ChatFormatting.DARK_RED));
            tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.overcharged_one_use")
                    .m_130940_(ChatFormatting.RED));
        }
        if (isBound(stack)) {
            tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.dual_glove.pair",
                    first(stack).displayName(), second(stack).displayName())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else {
            tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.unbound")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.use")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.overdrive")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.charge")
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.catalyst")
                .m_130940_(ChatFormatting.DARK_AQUA));
        if (isBound(stack) && first(stack) == AlchemySpecialization.STONE
                && second(stack) == AlchemySpecialization.FLAME) {
            tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.dual_glove.animation")
                    .m_130940_(ChatFormatting.RED));
        }
    }

    /**
     * Messages go to the action bar, as in the gauntlet.
     */
    private static void tell(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
