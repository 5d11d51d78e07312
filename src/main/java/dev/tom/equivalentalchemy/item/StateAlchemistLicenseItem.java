/*
 * Item that binds to the first player who uses it by storing that player's m_20148_() value and
 * profile name in the stack's tag, then works as a per-stack toggle for a state-mode flag. Other
 * code can ask isValidFor whether a stack is a license bound to a given player, and can read or
 * write the flag with isStateMode and setStateMode. On use, an unbound stack is only bound, and a
 * bound stack used by someone else is refused with the owner's name. The owner gets a status
 * report when sneaking, or else flips the flag and hears a sound whose pitch depends on the new
 * value.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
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

public final class StateAlchemistLicenseItem extends Item {

    /**
     * The presence of OWNER_ID is what marks a stack as bound; the use handler and the tooltip
     * both test for it.
     */
    private static final String OWNER_ID = "EquivalentAlchemyLicenseOwner";
    private static final String OWNER_NAME = "EquivalentAlchemyLicenseName";
    private static final String STATE_MODE = "EquivalentAlchemyStateMode";

    public StateAlchemistLicenseItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Requires both the item type and a matching stored owner, so a stack with no tag or no
     * OWNER_ID is never valid.
     */
    public static boolean isValidFor(ItemStack stack, Player player) {
        if (!(stack.m_41720_() instanceof StateAlchemistLicenseItem)) {
            return false;
        }
        var tag = stack.m_41783_();
        return tag != null && tag.m_128403_(OWNER_ID)
                && tag.m_128342_(OWNER_ID).equals(player.m_20148_());
    }

    /**
     * A missing tag or key reads as false, so unbound stacks count as standard mode.
     */
    public static boolean isStateMode(ItemStack stack) {
        var tag = stack.m_41783_();
        return tag != null && tag.m_128471_(STATE_MODE);
    }

    public static void setStateMode(ItemStack stack, boolean active) {
        stack.m_41784_().m_128379_(STATE_MODE, active);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_()) {
            // Binding writes the id, the name and a false mode together and returns at once, so
            // the first use never also toggles.
            var tag = stack.m_41784_();
            if (!tag.m_128403_(OWNER_ID)) {
                tag.m_128362_(OWNER_ID, player.m_20148_());
                tag.m_128359_(OWNER_NAME, player.m_36316_().getName());
                tag.m_128379_(STATE_MODE, false);
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.license_bound",
                        player.m_7755_()), false);
                return InteractionResultHolder.m_19090_(stack);
            }
            // Ownership is compared by the stored id; OWNER_NAME is used only for display.
            if (!tag.m_128342_(OWNER_ID).equals(player.m_20148_())) {
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.license_wrong_owner",
                        tag.m_128461_(OWNER_NAME)), false);
                return InteractionResultHolder.m_19100_(stack);
            }
            var specialization = PlayerAlchemyData.getSpecialization(player);
            var rank = PlayerAlchemyData.getRank(player);
            // Sneaking reports status without touching the mode flag.
            if (player.m_6144_()) {
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.license_status_state",
                        player.m_7755_(), specialization.displayName(), rank.displayName(),
                        Component.m_237115_(isStateMode(stack)
                                ? "state_mode.equivalent_alchemy.active"
                                : "state_mode.equivalent_alchemy.standard")), false);
                return InteractionResultHolder.m_19090_(stack);
            }
            // Binding stored false, so the first toggle after binding turns the mode on.
            boolean active = !isStateMode(stack);
            setStateMode(stack, active);
            player.m_5661_(Component.m_237115_(active
                    ? "message.equivalent_alchemy.state_mode_enabled"
                    : "message.equivalent_alchemy.state_mode_disabled"), false);
            // Pitch is 1.45 when enabling and 0.8 when disabling, at a fixed volume of 0.75.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_,
                    SoundSource.PLAYERS, 0.75F, active ? 1.45F : 0.8F);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        var tag = stack.m_41783_();
        // An unbound stack shows only the yellow unbound line plus the two shared lines. The mode
        // line appears once the stack is bound and is colored by the flag.
        if (tag != null && tag.m_128403_(OWNER_ID)) {
            tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.license.owner",
                    tag.m_128461_(OWNER_NAME)).m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237115_(isStateMode(stack)
                    ? "tooltip.equivalent_alchemy.license.state_active"
                    : "tooltip.equivalent_alchemy.license.state_standard")
                    .m_130940_(isStateMode(stack) ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.license.unbound")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.license.clearance")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.license.toggle")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
