/*
 * Lets a player browse specializations with the journal and commit one as their primary or
 * secondary path. The browsed index lives in the stack's tag under SelectedSpecialization. A use
 * while player.m_6144_() is true advances that index; any other use reads it back through
 * getSelected and dispatches on the hand, sending the off hand to chooseSecondary and the main
 * hand to choosePrimary. Both methods run every validity check first and call payResearchCost
 * last, so materials are taken only once the change is allowed, and then they store the result in
 * PlayerAlchemyData. All feedback goes through tell.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AlchemyResearchJournalItem extends Item {
    /**
     * Key of the integer index into the selectable specializations; only the cycling branch writes
     * it, and getSelected reads it.
     */
    private static final String SELECTED_TAG = "SelectedSpecialization";

    public AlchemyResearchJournalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack journal = player.m_21120_(hand);
        if (player.m_6144_()) {
            // The index change, message and sound happen only when level.m_5776_() is false;
            // either way this branch returns without confirming anything.
            if (!level.m_5776_()) {
                // floorMod wraps the advance and keeps it non-negative. With five selectable
                // entries, for example, a stored 4 becomes 0 and a stored -3 becomes 3.
                // selectableCount() must be above zero, or floorMod throws ArithmeticException.
                int next = Math.floorMod(journal.m_41784_().m_128451_(SELECTED_TAG) + 1,
                        AlchemySpecialization.selectableCount());
                journal.m_41784_().m_128405_(SELECTED_TAG, next);
                AlchemySpecialization selected = getSelected(journal);
                tell(player, "message.equivalent_alchemy.journal_selected", selected.displayName());
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                        SoundSource.PLAYERS, 0.7F, 1.1F);
            }
            return InteractionResultHolder.m_19090_(journal);
        }

        // Confirmation likewise runs only when level.m_5776_() is false, so the player-data reads
        // and cost payment below are skipped when it is true.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(journal);
        }

        AlchemySpecialization selected = getSelected(journal);
        AlchemySpecialization current = PlayerAlchemyData.getSpecialization(player);
        AlchemySpecialization secondary = PlayerAlchemyData.getSecondarySpecialization(player);
        // The hand decides the slot: the off hand updates the secondary, and any other hand
        // updates the primary.
        boolean selectingSecondary = hand == InteractionHand.OFF_HAND;

        if (selectingSecondary) {
            return chooseSecondary(level, player, journal, selected, current, secondary);
        }
        return choosePrimary(level, player, journal, selected, current, secondary);
    }

    /**
     * Checks run in a fixed order, and each rejection returns before any cost is paid: rank,
     * having a primary, same path as the primary, opposition, already being the secondary, then
     * materials. Because the rank check comes first, a player without the f_35937_ flag and with
     * no primary gets the rank message rather than secondary_needs_primary whenever getRank for
     * NONE reports below master.
     */
    private InteractionResultHolder<ItemStack> chooseSecondary(
            Level level, Player player, ItemStack journal,
            AlchemySpecialization selected, AlchemySpecialization current, AlchemySpecialization secondary) {
        // The f_35937_ flag on m_150110_() skips this gate; otherwise the rank held in the primary
        // path must reach AlchemyRank.MASTER's level.
        if (!player.m_150110_().f_35937_
                && PlayerAlchemyData.getRank(player, current).level() < AlchemyRank.MASTER.level()) {
            tell(player, "message.equivalent_alchemy.secondary_locked",
                    AlchemyRank.MASTER.displayName(), AlchemyRank.MASTER.requiredExperience());
            return InteractionResultHolder.m_19100_(journal);
        }
        if (current == AlchemySpecialization.NONE) {
            tell(player, "message.equivalent_alchemy.secondary_needs_primary");
            return InteractionResultHolder.m_19100_(journal);
        }
        // Compared through PlayerAlchemyData.canonical, so two specializations that canonical maps
        // to the same value count as the same path.
        if (PlayerAlchemyData.canonical(selected) == PlayerAlchemyData.canonical(current)) {
            tell(player, "message.equivalent_alchemy.secondary_same_as_primary");
            return InteractionResultHolder.m_19100_(journal);
        }
        if (AlchemySpecialization.areOpposed(current, selected)) {
            tell(player,
                    "message.equivalent_alchemy.secondary_opposed",
                    current.displayName(),
                    selected.displayName());
            return InteractionResultHolder.m_19100_(journal);
        }

        // Picking the path already held as secondary is refused without charge; a different path
        // replaces the old one after payment.
        if (PlayerAlchemyData.canonical(selected) == PlayerAlchemyData.canonical(secondary)) {
            tell(player, "message.equivalent_alchemy.secondary_already_chosen", selected.displayName());
            return InteractionResultHolder.m_19100_(journal);
        }
        if (!payResearchCost(player, selected)) {
            return InteractionResultHolder.m_19100_(journal);
        }
        PlayerAlchemyData.setSecondarySpecialization(player, selected);
        // The message key depends on the secondary before the change: NONE gives secondary_chosen,
        // and anything else gives secondary_changed.
        tell(player, secondary == AlchemySpecialization.NONE
                ? "message.equivalent_alchemy.secondary_chosen"
                : "message.equivalent_alchemy.secondary_changed", selected.displayName());
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_,
                SoundSource.PLAYERS, 1.0F, 1.35F);
        // Reached only on success, so rejected attempts never call m_41524_ for this item.
        player.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19090_(journal);
    }

    /**
     * Replacing the primary has no rank gate. It is only checked against repeating the current
     * primary and against the secondary, then paid for.
     */
    private InteractionResultHolder<ItemStack> choosePrimary(
            Level level, Player player, ItemStack journal,
            AlchemySpecialization selected, AlchemySpecialization current, AlchemySpecialization secondary) {
        // Uses raw equality, not canonical. Reselecting the same non-NONE primary is refused,
        // while two NONE values pass this check.
        if (current == selected && current != AlchemySpecialization.NONE) {
            tell(player, "message.equivalent_alchemy.specialization_already_chosen", current.displayName());
            return InteractionResultHolder.m_19100_(journal);
        }

        // When a secondary is set, the new primary may neither share its canonical path nor be
        // opposed to it, so the stored pair stays compatible.
        if (secondary != AlchemySpecialization.NONE
                && (PlayerAlchemyData.canonical(selected) == PlayerAlchemyData.canonical(secondary)
                || AlchemySpecialization.areOpposed(selected, secondary))) {
            tell(player,
                    "message.equivalent_alchemy.primary_conflicts_secondary",
                    selected.displayName(),
                    secondary.displayName());
            return InteractionResultHolder.m_19100_(journal);
        }
        if (!payResearchCost(player, selected)) {
            return InteractionResultHolder.m_19100_(journal);
        }
        PlayerAlchemyData.setSpecialization(player, selected);

        // The message depends on the state before the change: no previous primary, the f_35937_
        // flag set, or a plain switch that names both paths.
        if (current == AlchemySpecialization.NONE) {
            tell(player, "message.equivalent_alchemy.specialization_chosen", selected.displayName());
        } else if (player.m_150110_().f_35937_) {
            tell(player, "message.equivalent_alchemy.specialization_creative_changed", selected.displayName());
        } else {
            tell(player, "message.equivalent_alchemy.specialization_switched",
                    current.displayName(), selected.displayName());
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_,
                SoundSource.PLAYERS, 1.0F, current == AlchemySpecialization.NONE ? 1.05F : 1.2F);
        player.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19090_(journal);
    }

    /**
     * Without the f_35937_ flag, the player must hold at least researchCount of researchItem, and
     * exactly that many are removed. For a cost of 8, holding 5 is refused with nothing taken, and
     * holding 12 consumes 8 and leaves 4. With the flag set it returns true without counting or
     * consuming anything.
     */
    private static boolean payResearchCost(Player player, AlchemySpecialization selected) {
        if (!player.m_150110_().f_35937_
                && AlchemyInventory.count(player, selected.researchItem()) < selected.researchCount()) {
            tell(player,
                    "message.equivalent_alchemy.need_specialization_material",
                    selected.researchCount(),
                    new ItemStack(selected.researchItem()).m_41786_(),
                    selected.displayName());
            return false;
        }
        if (!player.m_150110_().f_35937_) {
            AlchemyInventory.consume(player, selected.researchItem(), selected.researchCount());
        }
        return true;
    }

    /**
     * Maps the stored index to a specialization through selectableByIndex. The tooltip uses the
     * same lookup, so it shows whatever the next confirm would pick.
     */
    private static AlchemySpecialization getSelected(ItemStack stack) {
        return AlchemySpecialization.selectableByIndex(stack.m_41784_().m_128451_(SELECTED_TAG));
    }

    @Override
    public void m_7373_(ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag) {
        // The selected, cost and passive lines follow the current index, so they change each time
        // the journal is cycled.
        AlchemySpecialization selected = getSelected(stack);
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.research_journal.cycle")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.research_journal.confirm")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.research_journal.selected",
                selected.displayName()).m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.research_journal.cost",
                selected.researchCount(),
                new ItemStack(selected.researchItem()).m_41786_()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.research_journal.passive",
                selected.passiveName()).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.research_journal.switch")
                .m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.research_journal.secondary")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }

    /**
     * Sends every message as a translatable component with the given arguments, always passing
     * true as the second argument.
     */
    private static void tell(Player player, String translationKey, Object... arguments) {
        player.m_5661_(Component.m_237110_(translationKey, arguments), true);
    }
}
