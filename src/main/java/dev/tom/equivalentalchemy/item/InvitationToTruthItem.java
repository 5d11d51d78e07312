/*
 * Handles a two-step offer on the server: a non-sneaking use sets the pending flag in TruthData
 * and shows the two offer messages. A sneaking use while the flag is set calls
 * TruthData.acceptTruth and consumes the item. Players who already have circleless alchemy only
 * get ensureState and a message, and keep the item.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.TruthData;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Using the item shows the offer; sneaking while an offer is pending accepts it
 * and hands out a Mark of Truth if the player has none.
 */
public class InvitationToTruthItem extends Item {

    public InvitationToTruthItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);

        // The client returns success at once; TruthData is touched only on the server.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        // A ServerPlayer is needed because acceptTruth takes one.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The already-accepted path keeps the stack and does not reset the pending flag.
        if (TruthData.hasCirclelessAlchemy(player)) {
            TruthData.ensureState(player);
            player.m_5661_(
                    Component.m_237115_("message.equivalent_alchemy.truth_already_accepted"),
                    false
            );
            return InteractionResultHolder.m_19090_(stack);
        }

        // Any non-sneaking use shows the offer again and sets the pending flag once more.
        if (!player.m_6144_()) {
            showOffer(player);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Sneaking without a pending offer falls through to showOffer, so the first use never
        // accepts at once.
        if (TruthData.hasPendingOffer(player)) {
            // A failed accept keeps the item and gives no mark, but still returns success.
            if (!TruthData.acceptTruth(serverPlayer)) {
                return InteractionResultHolder.m_19090_(stack);
            }

            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            // Every slot is checked so that a second mark is not handed out; if adding it to the
            // inventory fails, the mark is dropped instead of lost.
            if (!containsMark(player)) {
                ItemStack mark = new ItemStack(ModItems.MARK_OF_TRUTH.get());

                if (!player.m_36356_(mark)) {
                    player.m_36176_(mark, false);
                }
            }

            return InteractionResultHolder.m_19090_(stack);
        }

        showOffer(player);
        return InteractionResultHolder.m_19090_(stack);
    }

    private static void showOffer(Player player) {
        TruthData.setPendingOffer(player, true);
        player.m_5661_(
                Component.m_237115_("message.equivalent_alchemy.truth_offer"),
                false
        );
        player.m_5661_(
                Component.m_237115_("message.equivalent_alchemy.truth_offer_accept"),
                false
        );
    }

    private static boolean containsMark(Player player) {
        // Scans every slot up to the inventory's reported size and stops at the first mark.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(ModItems.MARK_OF_TRUTH.get())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag isAdvanced
    ) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.invitation_to_truth")
                .m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.truth_cost")
                .m_130940_(ChatFormatting.RED));
    }
}
