/*
 * Spawns a mannequin soldier one block out from the clicked face, bound to the using player
 * through setGuardian. It is given a fixed name and finalized as MOB_SUMMONED before being added
 * to the world. One core is then used up unless the abilities flag is set.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.entity.MannequinSoldierEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class MannequinGuardianCoreItem extends Item {

    public MannequinGuardianCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();

        // With no player, no guardian can be bound, so the use passes on.
        if (player == null) {
            return InteractionResult.PASS;
        }

        // The client only reports success; the entity is created on the server.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        MannequinSoldierEntity guardian = ModEntities.MANNEQUIN_SOLDIER.get().m_20615_(level);

        // A null from entity creation fails before the item is spent.
        if (guardian == null) {
            return InteractionResult.FAIL;
        }

        // The position is offset toward the clicked face, so clicking the top of a block puts the
        // guardian on top of it.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());

        // Centred on the block in X and Z, standing at its floor, facing the player's yaw with
        // zero pitch.
        guardian.m_7678_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_(),
                pos.m_123343_() + 0.5D,
                player.m_146908_(),
                0.0F
        );

        guardian.setGuardian(player.m_20148_());
        guardian.m_6593_(Component.m_237115_("entity.equivalent_alchemy.mannequin_guardian"));
        guardian.m_21530_();
        // Finalization runs before the entity is added, using the local difficulty at pos and no
        // spawn data or tag.
        guardian.m_6518_(
                (ServerLevel) level,
                level.m_6436_(pos),
                MobSpawnType.MOB_SUMMONED,
                null,
                null
        );

        level.m_7967_(guardian);

        if (!player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }

        player.m_5661_(
                Component.m_237115_("message.equivalent_alchemy.guardian_deployed"),
                true
        );

        // CONSUME is returned only after the entity has been added and the item handled.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag isAdvanced
    ) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.guardian_core.deploy").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.guardian_core.repair").m_130940_(ChatFormatting.GRAY));
    }
}
