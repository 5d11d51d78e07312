/*
 * Handles using the summoning array on a block. On the server it first checks the defeat progress
 * kept by BossProgressData (unless the player is in creative mode), then looks for a living Father
 * near the player. If none is found it spawns one on the clicked face and uses up one array. The
 * tooltip adds two fixed lines.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.BossProgressData;
import dev.tom.equivalentalchemy.boss.FatherBossEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Summons the Father. Outside creative mode the player must have defeated
 * every Sin first, and only one living Father may be nearby. */
public class FatherSummoningArrayItem extends Item {
    public FatherSummoningArrayItem(Properties properties) { super(properties); }

    /**
     * Only the server does the real work: the gate, the search, the spawn and consuming the stack.
     * The client just returns SUCCESS.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        if (context.m_43725_() instanceof ServerLevel level) {
            // The ability flag lets creative players skip the Sin requirement. The locked message
            // receives the current defeated count as its argument.
            if (!player.m_150110_().f_35937_ && !BossProgressData.hasDefeatedAllSins(player)) {
                player.m_5661_(Component.m_237110_("message.equivalent_alchemy.father_locked", BossProgressData.defeatedCount(player)), false);
                return InteractionResult.FAIL;
            }
            // The search box is the player's bounding box grown by 96 blocks on every side. The
            // filter keeps only living entities, so a dead Father corpse does not block a new
            // summon.
            boolean present = !level.m_6443_(FatherBossEntity.class,
                    player.m_20191_().m_82400_(96.0), LivingEntity::m_6084_).isEmpty();
            if (present) {
                player.m_5661_(Component.m_237115_("message.equivalent_alchemy.father_already_present"), true);
                return InteractionResult.FAIL;
            }
            // The boss goes into the block next to the clicked face, not inside the clicked block.
            BlockPos at = context.m_8083_().m_121945_(context.m_43719_());
            FatherBossEntity boss = ModEntities.FATHER.get().m_20615_(level);
            // Creating the entity can return null, so the summon fails without using up the item.
            if (boss == null) return InteractionResult.FAIL;
            // The +0.5 offsets centre the boss on the block. The extra 180 degrees on the player's
            // yaw turns the boss to face the player.
            boss.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, player.m_146908_() + 180.0F, 0.0F);
            level.m_7967_(boss);
            level.m_5594_(null, at, SoundEvents.f_11860_, SoundSource.HOSTILE, 1.5F, 0.45F);
            // The array is used up only outside creative mode, matching the gate above.
            if (!player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.father_array").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.father_array_requirement").m_130940_(ChatFormatting.GRAY));
    }
}
