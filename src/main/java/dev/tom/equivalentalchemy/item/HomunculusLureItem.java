/*
 * A lure that stores one of the seven HomunculusType values as an ordinal in the stack's tag.
 * Crouch-using it, in the air or on a block, steps to the next type on the server. A plain use on
 * a block spawns the matching entity against the clicked face, costs 1 durability and sets a
 * 40-tick cooldown. A plain use in the air only shows a hint. getSelected is the single reader of
 * the tag, used by the spawn, the cycle step and the tooltip.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.boss.HomunculusType;
import dev.tom.equivalentalchemy.registry.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class HomunculusLureItem extends Item {
    /**
     * Holds the ordinal of the selected type. It is read back through getSelected, which wraps any
     * out-of-range value.
     */
    private static final String SELECTED_TAG = "SelectedHomunculus";

    public HomunculusLureItem(Properties properties) { super(properties); }

    /** Right-clicking a block arrives here instead of the air-use handler, so
     * crouch-cycling is handled in both; otherwise the selected homunculus is
     * spawned against the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = context.m_43722_();
        // The cycle step runs only on the server, so the tag changes once. The client still
        // reports a sided success, so the hand animation plays without doubling the change.
        if (player.m_6144_()) {
            if (!context.m_43725_().m_5776_()) cycle(stack, player);
            return InteractionResult.m_19078_(context.m_43725_().m_5776_());
        }
        // The client returns early; the spawn below happens only on the server.
        if (!(context.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        HomunculusType type = getSelected(stack);
        BlockPos at = context.m_8083_().m_121945_(context.m_43719_());
        var entityType = entityType(type);
        var entity = entityType.m_20615_(level);
        // The created entity must be a Mob to be positioned and added. A null result also fails
        // this check, so nothing is spawned and no durability is spent.
        if (!(entity instanceof Mob mob)) return InteractionResult.FAIL;
        // The entity is centred on the block next to the clicked face and turned 180 degrees from
        // the player's yaw so it faces the player.
        mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, player.m_146908_() + 180.0F, 0.0F);
        level.m_7967_(mob);
        level.m_5594_(null, at, SoundEvents.f_12376_, SoundSource.HOSTILE, 1.2F, 0.65F);
        // Creative players lose no durability. The callback fires when the stack breaks, passing
        // the hand from the use context.
        if (!player.m_150110_().f_35937_) stack.m_41622_(1, player, living -> living.m_21190_(context.m_43724_()));
        // The 40-tick cooldown applies to creative players too.
        player.m_36335_().m_41524_(this, 40);
        return InteractionResult.CONSUME;
    }

    /**
     * Air use can only cycle. Without crouching, it shows a message pointing the player at placing
     * on a block and returns the stack unchanged.
     */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            if (!level.m_5776_()) cycle(stack, player);
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        player.m_5661_(Component.m_237115_("message.equivalent_alchemy.homunculus_lure_place"), true);
        return InteractionResultHolder.m_19098_(stack);
    }

    private static void cycle(ItemStack stack, Player player) {
        HomunculusType next = getSelected(stack).next();
        stack.m_41784_().m_128405_(SELECTED_TAG, next.ordinal());
        player.m_5661_(Component.m_237110_("message.equivalent_alchemy.homunculus_lure_selected", next.displayName()), true);
        // The pitch rises by 0.04 for each ordinal. For example, the type at ordinal 3 plays at
        // 1.12, so each type sounds slightly different.
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.7F, 1.0F + next.ordinal() * 0.04F);
    }

    /**
     * A missing tag reads as 0, the first type. floorMod keeps the index in range even for bad
     * stored values: with seven types, 9 gives 2 and -1 gives 6.
     */
    public static HomunculusType getSelected(ItemStack stack) {
        int index = Math.floorMod(stack.m_41784_().m_128451_(SELECTED_TAG), HomunculusType.values().length);
        return HomunculusType.values()[index];
    }

    /**
     * The switch has no default branch, so it must list every HomunculusType constant. A new
     * constant will not compile until a case is added here.
     */
    private static EntityType<? extends Mob> entityType(HomunculusType type) {
        return switch (type) {
            case PRIDE -> ModEntities.PRIDE.get();
            case GREED -> ModEntities.GREED.get();
            case GLUTTONY -> ModEntities.GLUTTONY.get();
            case LUST -> ModEntities.LUST.get();
            case SLOTH -> ModEntities.SLOTH.get();
            case WRATH -> ModEntities.WRATH.get();
            case ENVY -> ModEntities.ENVY.get();
        };
    }

    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.homunculus_lure.selected", getSelected(stack).displayName()).m_130940_(ChatFormatting.DARK_RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.homunculus_lure.cycle").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.homunculus_lure.summon").m_130940_(ChatFormatting.GRAY));
    }
}
