/*
 * Each paper circle is built with a fixed FocusType and, used on a block's top face, runs
 * Transmutations.performPaper on the block above. Using any other face fails with a hint on the
 * server side. On success, one paper is consumed unless the abilities flag is set, a 12-tick
 * cooldown starts and a confirmation is shown.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.Transmutations;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class PaperTransmutationCircleItem extends Item {

    /**
     * Fixed per item instance; it picks which paper transmutation runs and is exposed through
     * focusType().
     */
    private final AlchemyFocusItem.FocusType focusType;

    public PaperTransmutationCircleItem(Properties properties, AlchemyFocusItem.FocusType focusType) {
        super(properties);
        this.focusType = focusType;
    }

    public AlchemyFocusItem.FocusType focusType() {
        return focusType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();

        // With no player, the use fails, unlike the guardian core, which passes in that case.
        if (player == null) {
            return InteractionResult.FAIL;
        }

        // The face check runs on both sides so that they agree on FAIL, but the hint is sent only
        // from the server, so it shows once.
        if (context.m_43719_() != Direction.UP) {
            if (!context.m_43725_().m_5776_()) {
                player.m_5661_(
                        Component.m_237115_("message.equivalent_alchemy.paper_circle_ground"),
                        true
                );
            }

            return InteractionResult.FAIL;
        }

        // The client reports success only after the face check, leaving the transmutation to the
        // server.
        if (context.m_43725_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.FAIL;
        }

        // The transmutation is centred on the block directly above the clicked one.
        BlockPos origin = context.m_8083_().m_7494_();

        boolean success = Transmutations.performPaper(
                focusType,
                level,
                origin,
                player
        );

        // A failed transmutation keeps the paper and starts no cooldown.
        if (!success) {
            return InteractionResult.FAIL;
        }

        ItemStack stack = context.m_43722_();

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // The 12-tick cooldown applies even when the abilities flag keeps the paper.
        player.m_36335_().m_41524_(this, 12);
        player.m_5661_(
                Component.m_237115_("message.equivalent_alchemy.paper_circle_consumed"),
                true
        );

        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag isAdvanced
    ) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.paper_circle.one_use").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.paper_circle.weaker").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.paper_circle.ground").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
