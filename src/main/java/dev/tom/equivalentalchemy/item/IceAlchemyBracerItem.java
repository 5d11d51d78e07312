/*
 * Implements the ice bracer's use action. Use is gated by the cooldown, by being on the server,
 * and by the player having the WATER specialization plus advanced status. It then runs inside
 * AlchemyAttackContext.call tagged as ICE. Crouching picks the area Glacial Field; otherwise the
 * single-target Ice Lance fires. Both read the player's rank and scaling from PlayerAlchemyData,
 * grant ICE experience and start the item's cooldown. freezeWater and spawnIceLine are the helpers
 * for block changes and the particle trail.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.AlchemyTargeting;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Ice specialization bracer: lance a single target, or crouch to chill the
 * surrounding area and freeze nearby water. */
public final class IceAlchemyBracerItem extends Item {
    /**
     * The lance's reach before PlayerAlchemyData.rangeBonus is added.
     */
    private static final double BASE_LANCE_RANGE = 16.0;
    /**
     * The unscaled lance damage; scaleDamage adjusts it for the player.
     */
    private static final float BASE_LANCE_DAMAGE = 5.0F;
    /**
     * The unscaled field cooldown in ticks, passed through scaleAdvancedCooldown.
     */
    private static final int GLACIAL_FIELD_COOLDOWN = 90;

    public IceAlchemyBracerItem(Properties properties) { super(properties); }

    /**
     * The cooldown check runs first, so a cooling bracer fails on both sides. The client then
     * returns success without doing anything.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19100_(stack);
        // The gate checks WATER, while the attack itself is recorded under ICE.
        if (!PlayerAlchemyData.require(player, AlchemySpecialization.WATER) || !PlayerAlchemyData.requireAdvanced(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        return AlchemyAttackContext.call(player, AlchemySpecialization.ICE, false,
                () -> player.m_6144_() ? performGlacialField(serverLevel, player, stack) : performIceLance(serverLevel, player, stack));
    }

    /**
     * The catalyst check comes before targeting, but the catalyst is consumed only after a target
     * is found. A lance that finds no target costs nothing and starts no cooldown.
     */
    private InteractionResultHolder<ItemStack> performIceLance(ServerLevel level, Player player, ItemStack stack) {
        if (!PlayerAlchemyData.hasBasicCatalyst(player, Items.f_42452_, 1)) {
            tell(player, "message.equivalent_alchemy.need_ice_lance_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        // With no range bonus the lance reaches 16 blocks.
        double range = BASE_LANCE_RANGE + PlayerAlchemyData.rangeBonus(player);
        LivingEntity target = AlchemyTargeting.findLivingTarget(level, player, range);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.no_ice_lance_target");
            return InteractionResultHolder.m_19100_(stack);
        }

        PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.ICE, Items.f_42452_, 1);
        Vec3 from = player.m_146892_();
        Vec3 to = target.m_20191_().m_82399_();
        spawnIceLine(level, from, to);
        target.m_6469_(level.m_269111_().m_269075_(player), PlayerAlchemyData.scaleDamage(player, BASE_LANCE_DAMAGE));
        int rank = PlayerAlchemyData.getRank(player).level();
        // The effect lasts 45 + 15 × rank ticks, with amplifier 1 below rank 4 and 2 from rank 4
        // up. At rank 2 that is 75 ticks at amplifier 1.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45 + rank * 15, rank >= 4 ? 2 : 1));
        // The same 45 + 15 × rank is added to the target's frozen-tick counter, capped at the
        // value the target reports as its maximum.
        target.m_146917_(Math.min(target.m_146891_(), target.m_146888_() + 45 + rank * 15));
        level.m_8767_(ParticleTypes.f_175821_, to.f_82479_, to.f_82480_, to.f_82481_, 36, 0.4, 0.5, 0.4, 0.08);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8F, 1.65F);

        tell(player, "message.equivalent_alchemy.ice_lance_success");
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.ICE, 1);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Six units are checked and consumed straight through AlchemyInventory, not the basic-catalyst
     * path the lance uses. They are spent before the search, so the field costs them even when
     * nothing is hit.
     */
    private InteractionResultHolder<ItemStack> performGlacialField(ServerLevel level, Player player, ItemStack stack) {
        if (!AlchemyInventory.has(player, Items.f_42452_, 6)) {
            tell(player, "message.equivalent_alchemy.need_glacial_field_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        AlchemyInventory.consume(player, Items.f_42452_, 6);
        int rank = PlayerAlchemyData.getRank(player).level();
        // The radius grows 0.75 per rank. Rank 2 gives 5.5 blocks, which freezeWater rounds up to
        // 6.
        double radius = 4.0 + rank * 0.75;
        float damage = PlayerAlchemyData.scaleDamage(player, 3.0F);
        // The search box extends the radius horizontally but only 2.5 blocks up and down. The
        // filter leaves out the caster and dead entities.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82377_(radius, 2.5, radius),
                entity -> entity != player && entity.m_6084_());
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            // Field effects use a fixed amplifier 2 and last 90 + 20 × rank ticks; the frozen
            // counter gets the same capped increase.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90 + rank * 20, 2));
            target.m_146917_(Math.min(target.m_146891_(), target.m_146888_() + 90 + rank * 20));
        }
        int frozen = freezeWater(level, player.m_20183_(), (int) Math.ceil(radius));
        level.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(),
                120 + rank * 20, radius, 1.5, radius, 0.12);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2F, 0.75F);

        // The message receives the number of entities hit and the number of blocks frozen.
        tell(player, "message.equivalent_alchemy.glacial_field_success", targets.size(), frozen);
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.ICE, 5);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.scaleAdvancedCooldown(player, GLACIAL_FIELD_COOLDOWN));
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Scans a disc of the given radius, where x² + z² ≤ radius², across three layers from one
     * block below the centre to one above. A position is replaced only when it is water, its fluid
     * state passes the source check and the block above passes the air check. Each replacement
     * schedules a tick 100 ticks later and adds one to the returned count. For radius 6 the scan
     * covers a 13 × 13 square, trimmed to the disc.
     */
    private static int freezeWater(ServerLevel level, BlockPos center, int radius) {
        int changed = 0;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z > radius * radius) continue;
                for (int y = -1; y <= 1; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_49990_)
                            && level.m_8055_(pos).m_60819_().m_76170_()
                            && level.m_8055_(pos.m_7494_()).m_60795_()) {
                        level.m_46597_(pos, Blocks.f_50449_.m_49966_());
                        level.m_186460_(pos, Blocks.f_50449_, 100);
                        changed++;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Places 28 evenly spaced points from 1/28 of the way to the full distance. Index 0 is
     * skipped, so the trail starts just past the player's eyes and its last point sits at the
     * target's centre.
     */
    private static void spawnIceLine(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        for (int index = 1; index <= 28; index++) {
            Vec3 point = from.m_82549_(delta.m_82490_(index / 28.0));
            level.m_8767_(ParticleTypes.f_175821_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.025, 0.025, 0.025, 0.01);
        }
    }

    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.requires_specialization",
                AlchemySpecialization.WATER.displayName()).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.ice").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.ice_bracer.lance").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.ice_bracer.field").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.basic_attack_mastery").m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Sends a translated message to the action bar, with the arguments filling the key's
     * placeholders.
     */
    private static void tell(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
