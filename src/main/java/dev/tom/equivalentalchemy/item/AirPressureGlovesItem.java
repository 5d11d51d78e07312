/*
 * Implements AIR-specialization gloves with two techniques, chosen by m_6144_() on use: a forward
 * pressure cone and a radial burst around the player. The use method checks the item cooldown, the
 * side, the specialization and, for the burst, the advanced requirement. It then runs the
 * technique inside AlchemyAttackContext.call with AIR and false. Each technique takes materials
 * first, damages and knocks back living targets, shows particles and sound, reports the hit count,
 * grants experience and starts the cooldown. Range, damage, knockback and effects grow with
 * PlayerAlchemyData bonuses and rank.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class AirPressureGlovesItem extends Item {
    private static final double BASE_CONE_RANGE = 10.0;
    private static final float BASE_CONE_DAMAGE = 3.0f;
    /**
     * Base cooldown for the burst only, before scaleAdvancedCooldown; the cone uses basicCooldown
     * instead.
     */
    private static final int BURST_COOLDOWN = 80;

    public AirPressureGlovesItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An item still on cooldown fails before any other check.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
        // When m_5776_() is true, the method returns the success result without doing anything;
        // materials, damage and cooldown are left to the ServerLevel path.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        if (!(level instanceof ServerLevel serverLevel) || !PlayerAlchemyData.require(player, AlchemySpecialization.AIR)) return InteractionResultHolder.m_19100_(stack);
        // The burst also needs requireAdvanced; a player who lacks it gets nothing, with no
        // fallback to the cone.
        if (player.m_6144_() && !PlayerAlchemyData.requireAdvanced(player)) return InteractionResultHolder.m_19100_(stack);
        // The damage dealt below happens inside AlchemyAttackContext.call with AIR and a false
        // state flag, the same values TeamTransmutationEvents passes on when it finds a current
        // context.
        return AlchemyAttackContext.call(player, AlchemySpecialization.AIR, false, () ->
                player.m_6144_() ? performRadialBurst(serverLevel, player, stack) : performPressureCone(serverLevel, player, stack));
    }

    private InteractionResultHolder<ItemStack> performPressureCone(ServerLevel level, Player player, ItemStack stack) {
        // Materials are checked before anything else and taken before targeting, so a cast that
        // hits nothing still costs one f_42402_.
        if (!PlayerAlchemyData.hasBasicCatalyst(player, Items.f_42402_, 1)) {
            tell(player, "message.equivalent_alchemy.need_air_cone_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.AIR, Items.f_42402_, 1);

        // Example: a range bonus of 2 gives a 12-block cone; 0.68 is passed to findLivingInCone
        // unchanged.
        double range = BASE_CONE_RANGE + PlayerAlchemyData.rangeBonus(player);
        float damage = PlayerAlchemyData.scaleDamage(player, BASE_CONE_DAMAGE);
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, 0.68);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            // Knockback grows by 0.08 per rank level, so level 5 gives 1.4; the direction
            // arguments are the player's position minus the target's on X and Z.
            target.m_147240_(1.0 + PlayerAlchemyData.getRank(player).level() * 0.08,
                    player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        }
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_() + player.m_20154_().f_82479_ * 4.0, player.m_20186_() + 1.2, player.m_20189_() + player.m_20154_().f_82481_ * 4.0,
                55 + PlayerAlchemyData.getRank(player).level() * 6, 3.0, 1.5, 3.0, 0.18);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.8f, 1.45f);
        tell(player, "message.equivalent_alchemy.air_cone_success", targets.size());
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.AIR, 1);
        // The cooldown starts only after a successful cast; the material-failure return above
        // leaves the item ready to use.
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return InteractionResultHolder.m_19090_(stack);
    }

    private InteractionResultHolder<ItemStack> performRadialBurst(ServerLevel level, Player player, ItemStack stack) {
        // The f_35937_ ability flag skips the material check, but consume below still runs, so
        // what gets taken is left to AlchemyInventory.consume.
        if (!player.m_150110_().f_35937_ && !AlchemyInventory.has(player, Items.f_42402_, 2)) {
            tell(player, "message.equivalent_alchemy.need_air_burst_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        AlchemyInventory.consume(player, Items.f_42402_, 2);

        // Only half the range bonus applies, and a negative bonus is clamped: a bonus of 4 gives
        // radius 7, and a bonus of -2 gives 5.
        double radius = 5.0 + Math.max(0.0, PlayerAlchemyData.rangeBonus(player) * 0.5);
        float damage = PlayerAlchemyData.scaleDamage(player, 2.0f);
        // The box starts as a 1 by 1.8 by 1 body from the player's feet and grows by the radius
        // sideways and 3 up and down; radius 7 yields 15 by 7.8 by 15. The player and entities
        // that fail m_6084_() are excluded.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(player.m_20185_() - 0.5, player.m_20186_(), player.m_20189_() - 0.5, player.m_20185_() + 0.5, player.m_20186_() + 1.8, player.m_20189_() + 0.5)
                        .m_82377_(radius, 3.0, radius),
                target -> target != player && target.m_6084_());
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            target.m_147240_(1.5 + PlayerAlchemyData.getRank(player).level() * 0.08,
                    player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
            // This is added after the knockback, so each target gets an extra 0.25 of upward
            // velocity on top of it.
            target.m_20256_(target.m_20184_().m_82520_(0.0, 0.25, 0.0));
        }
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(),
                100 + PlayerAlchemyData.getRank(player).level() * 12, radius - 0.5, 1.5, radius - 0.5, 0.25);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.2f, 0.8f);
        tell(player, "message.equivalent_alchemy.air_burst_success", targets.size());
        // The burst grants 5 experience, against 1 for the cone.
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.AIR, 5);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.scaleAdvancedCooldown(player, BURST_COOLDOWN));
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Tooltip lines appear in this order: required specialization, left-click hint, the two
        // ranked technique lines, then the mastery note.
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.requires_specialization", AlchemySpecialization.AIR.displayName())
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.air").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.air_gloves.cone_ranked").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.air_gloves.burst_ranked").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.basic_attack_mastery").m_130940_(ChatFormatting.DARK_AQUA));
    }

    private static void tell(Player player, String key, Object... arguments) {
        // Sends a translatable message with the given arguments; every message here passes true to
        // m_5661_.
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
