/*
 * Gives a player with the Water specialization two water abilities from one item: a pressure jet
 * at a single target on a normal use, and an area mist when m_6144_ holds. m_7203_ first screens
 * out the cooldown, the m_5776_ side and a missing Water specialization, and for the mist a
 * missing advanced requirement. It then runs the chosen ability inside AlchemyAttackContext.call.
 * Both abilities check for a water source, apply their effect, award Water experience and set a
 * cooldown on this item. Refusals inside the abilities send a translated action-bar message
 * through tell and return m_19100_.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyCatalysts;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class WaterAlchemyBracerItem extends Item {
    /**
     * Jet reach before PlayerAlchemyData.rangeBonus is added; the sum is the distance passed to
     * AlchemyTargeting.findLivingTarget.
     */
    private static final double BASE_JET_RANGE = 14.0;
    /**
     * Unscaled jet damage; PlayerAlchemyData.scaleDamage turns it into the amount actually passed
     * to m_6469_.
     */
    private static final float BASE_JET_DAMAGE = 5.0f;
    /**
     * Base mist cooldown fed to scaleAdvancedCooldown, while the jet uses basicCooldown instead.
     * Both abilities set and check the same m_36335_ entry keyed by this item.
     */
    private static final int MIST_COOLDOWN = 80;

    public WaterAlchemyBracerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The cooldown is checked before anything else, so while it is active neither the jet nor
        // the mist runs.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
        // When m_5776_ holds, the call ends here with m_19090_, and every check, effect and
        // cooldown is left to the ServerLevel path below.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        // The pattern binding supplies the ServerLevel that the abilities need for particles; a
        // player without the Water specialization is refused here.
        if (!(level instanceof ServerLevel serverLevel) || !PlayerAlchemyData.require(player, AlchemySpecialization.WATER)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Only the mist needs requireAdvanced, and it is checked before AlchemyAttackContext.call
        // is entered.
        if (player.m_6144_() && !PlayerAlchemyData.requireAdvanced(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The lambda reads m_6144_ again when call invokes it, which picks mist or jet, and its
        // result becomes this method's result.
        return AlchemyAttackContext.call(
                player,
                AlchemySpecialization.WATER,
                false,
                () -> player.m_6144_()
                        ? performMist(serverLevel, player, stack)
                        : performPressureJet(serverLevel, player, stack)
        );
    }

    /**
     * Checks the water source before targeting, so a player without water gets the material
     * message. requireWaterSource runs only after a target is found, so a miss ends the attempt
     * before it. On success it damages and pushes the target, draws a particle line, gives 1 Water
     * experience and sets the basic cooldown.
     */
    private InteractionResultHolder<ItemStack> performPressureJet(ServerLevel level, Player player, ItemStack stack) {
        if (!AlchemyCatalysts.hasWaterSource(player)) {
            tell(player, "message.equivalent_alchemy.need_water_jet_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        // Example: a range bonus of 2 makes the search reach 16.0 blocks.
        double range = BASE_JET_RANGE + PlayerAlchemyData.rangeBonus(player);
        LivingEntity target = AlchemyTargeting.findLivingTarget(level, player, range);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.no_water_jet_target");
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!AlchemyCatalysts.requireWaterSource(player)) {
            tell(player, "message.equivalent_alchemy.need_water_jet_material");
            return InteractionResultHolder.m_19100_(stack);
        }

        Vec3 start = player.m_146892_();
        // The line runs from the player's m_146892_ point to the m_82399_ point of the target's
        // m_20191_ box; end is reused for the impact burst below.
        Vec3 end = target.m_20191_().m_82399_();
        spawnLine(level, start, end);
        target.m_6469_(
                level.m_269111_().m_269075_(player),
                PlayerAlchemyData.scaleDamage(player, BASE_JET_DAMAGE)
        );
        target.m_20095_();
        // Strength grows with rank as 0.9 + level × 0.08, so level 3 gives 1.14. The two offsets
        // are the player's x and z minus the target's.
        target.m_147240_(0.9 + PlayerAlchemyData.getRank(player).level() * 0.08,
                player.m_20185_() - target.m_20185_(),
                player.m_20189_() - target.m_20189_());
        level.m_8767_(ParticleTypes.f_123796_, end.f_82479_, end.f_82480_, end.f_82481_, 30, 0.45, 0.55, 0.45, 0.15);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0f, 1.3f);
        tell(player, "message.equivalent_alchemy.water_jet_success");
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.WATER, 1);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Calls m_20095_ on each living entity in the box for which m_6060_ holds and removes every
     * block matching Blocks.f_50083_ in the scan, counting both into cleared for the report. Gives
     * 5 Water experience and uses the advanced cooldown.
     */
    private InteractionResultHolder<ItemStack> performMist(ServerLevel level, Player player, ItemStack stack) {
        if (!AlchemyCatalysts.hasWaterSource(player)) {
            tell(player, "message.equivalent_alchemy.need_water_mist_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!AlchemyCatalysts.requireWaterSource(player)) {
            tell(player, "message.equivalent_alchemy.need_water_mist_material");
            return InteractionResultHolder.m_19100_(stack);
        }

        // The radius grows one block per rank level past 2: levels 1 and 2 give 5, and level 4
        // gives 7.
        int radius = 5 + Math.max(0, PlayerAlchemyData.getRank(player).level() - 2);
        int cleared = 0;
        // The entity box grows by radius horizontally and 3.0 vertically around the player's own
        // box. The block scan below uses y from -2 to 3 around m_20183_, so the two areas are not
        // identical.
        AABB area = player.m_20191_().m_82377_(radius, 3.0, radius);
        for (LivingEntity entity : level.m_6443_(
                LivingEntity.class,
                area,
                LivingEntity::m_6084_
        )) {
            if (!entity.m_6060_()) continue;
            entity.m_20095_();
            cleared++;
        }
        BlockPos origin = player.m_20183_();
        // With radius 5 the scan visits 11 × 6 × 11 = 726 positions, and the cost grows with the
        // square of the radius.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 3; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos position = origin.m_7918_(x, y, z);
                    if (level.m_8055_(position).m_60713_(Blocks.f_50083_)) {
                        // Each match is removed with m_7471_(position, false) and adds one to
                        // cleared, so the reported count mixes entities and blocks.
                        level.m_7471_(position, false);
                        cleared++;
                    }
                }
            }
        }
        // Particle count and spread scale with radius: radius 5 gives 150 particles spread over
        // 4.5 by 2.0 by 4.5.
        level.m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                100 + radius * 10, radius - 0.5, 2.0, radius - 0.5, 0.15);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.2f, 0.8f);
        // A count of zero is still reported as a success, and the experience and cooldown below
        // still apply.
        tell(player, "message.equivalent_alchemy.water_mist_success", cleared);
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.WATER, 5);
        player.m_36335_().m_41524_(
                this,
                PlayerAlchemyData.scaleAdvancedCooldown(player, MIST_COOLDOWN)
        );
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Places 24 evenly spaced points at fractions i/24 from 1/24 to 1 of the way from start to
     * end. The start point is skipped and the last point lands on end; each point emits 2
     * particles, 48 in all.
     */
    private static void spawnLine(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        for (int i = 1; i <= 24; i++) {
            Vec3 point = start.m_82549_(delta.m_82490_(i / 24.0));
            level.m_8767_(ParticleTypes.f_123796_,
                    point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.03, 0.03, 0.03, 0.02);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag flag) {
        components.add(Component.m_237110_(
                "tooltip.equivalent_alchemy.requires_specialization",
                AlchemySpecialization.WATER.displayName()
        ).m_130940_(ChatFormatting.AQUA));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.water")
                .m_130940_(ChatFormatting.RED));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.water_bracer.jet_ranked")
                .m_130940_(ChatFormatting.GRAY));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.water_bracer.mist_ranked")
                .m_130940_(ChatFormatting.GRAY));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.basic_attack_mastery")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Every player-facing message in the class goes through here, as a translatable component
     * passed to m_5661_ with true.
     */
    private static void tell(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
