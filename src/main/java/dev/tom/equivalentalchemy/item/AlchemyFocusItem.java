/*
 * Turns a focus item into a trigger for transmutations on a circle block. Each focus holds a
 * FocusType set at construction. Using it on TRANSMUTATION_CIRCLE passes that type, the server
 * level, the circle position and the player to Transmutations.perform.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.Transmutations;
import dev.tom.equivalentalchemy.registry.ModBlocks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public final class AlchemyFocusItem extends Item {
    private final FocusType focusType;

    public AlchemyFocusItem(Properties properties, FocusType focusType) {
        super(properties);
        this.focusType = focusType;
    }

    public FocusType focusType() {
        return focusType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Any other block gets PASS, so the focus does nothing there.
        if (!context.m_43725_().m_8055_(context.m_8083_()).m_60713_(ModBlocks.TRANSMUTATION_CIRCLE.get()))
            return InteractionResult.PASS;
        if (context.m_43725_().m_5776_()) return InteractionResult.SUCCESS;
        // A null player is refused because both perform and the cooldown need one.
        if (!(context.m_43725_() instanceof ServerLevel serverLevel) || context.m_43723_() == null)
            return InteractionResult.FAIL;
        boolean success = Transmutations.perform(focusType, serverLevel, context.m_8083_(), context.m_43723_());
        // The cooldown of 20 is set only when perform reports success; a failed attempt can be
        // retried at once and still returns SUCCESS.
        if (success)
            context.m_43723_().m_36335_().m_41524_(this, 20);
        return InteractionResult.SUCCESS;
    }

    public enum FocusType {
        EARTH,
        FLAME,
        DECONSTRUCTION
    }
}
