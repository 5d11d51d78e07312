/*
 * A temporary thrusting spear. Right-click casts a 5.5-block ray from the eyes, hits the first
 * living entity not hidden behind a block, and draws particles to the impact point. Stacks in an
 * inventory expire through TemporaryTransmutation's per-tick check.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TransmutedSpearItem extends SwordItem {
    private static final double THRUST_RANGE = 5.5D;

    public TransmutedSpearItem(Item.Properties properties) {
        // Iron tier with attack bonus 5 and a slow -2.8 speed modifier.
        super(Tiers.IRON, 5, -2.8F, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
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

        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(THRUST_RANGE));
        // Block ray along the look vector, ignoring fluids, to find where the thrust is stopped.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player));
        // Entity reach is capped at the block hit distance so targets behind a wall are ignored;
        // with no block hit it is 5.5 squared, 30.25.
        double allowedDistanceSquared = blockHit.m_6662_() == HitResult.Type.MISS
            ? THRUST_RANGE * THRUST_RANGE
            : start.m_82557_(blockHit.m_82450_());
        // Candidate box swept along the full thrust and widened by 0.8; the actual test is against
        // the start-end segment.
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(THRUST_RANGE)).m_82400_(0.8D);
        EntityHitResult entityHit = ProjectileUtil.m_37287_(
            player,
            start,
            end,
            searchBox,
            entity -> entity != player && !entity.m_5833_() && entity.m_6087_() && entity instanceof LivingEntity,
            allowedDistanceSquared);

        // Particle end point: the block hit, else the ray end, replaced by the entity hit point
        // when one is struck.
        Vec3 impact = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity target) {
            impact = entityHit.m_82450_();
            target.m_6469_(serverLevel.m_269111_().m_269075_(player), 6.0F);
            // Target-to-player offset makes knockback push the target away from the player.
            target.m_147240_(0.45D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        }

        spawnLine(serverLevel, start, impact);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.9F, 1.2F);
        // The 20-tick cooldown applies whether or not anything was hit.
        player.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Puts 14 evenly spaced particles from 1/14 of the way to the end point itself, so none appear
     * at the start.
     */
    private static void spawnLine(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        for (int index = 1; index <= 14; index++) {
            Vec3 point = start.m_82549_(delta.m_82490_(index / 14.0D));
            level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Runs the shared expiry check after the normal sword tick.
        TemporaryTransmutation.inventoryTick(stack, level, entity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.transmuted_spear").m_130940_(ChatFormatting.GRAY));
        tooltip.add(TemporaryTransmutation.tooltip());
    }
}
