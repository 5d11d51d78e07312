/*
 * Item tied to the SOUND specialization that has two attacks chosen by m_6144_(): a forward cone
 * and, as the advanced variant, a pulse over a box around the player. m_7203_ filters on the
 * m_41519_ check, m_5776_(), ServerLevel, the specialization and, for the field only,
 * requireAdvanced, then runs the chosen method inside AlchemyAttackContext.call. Each attack
 * checks and spends its material, scales range and damage through PlayerAlchemyData, damages and
 * moves its targets, and plays particles and a sound. It then grants experience and passes a
 * cooldown length to m_41524_ on m_36335_(), the same object m_7203_ queries first.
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

public final class ResonanceGauntletItem extends Item {

    /**
     * Cone reach before rangeBonus is added; a bonus of 4 gives a reach of 16.
     */
    private static final double BASE_CONE_RANGE = 12.0;
    private static final float BASE_CONE_DAMAGE = 4.0F;
    /**
     * Base field cooldown, which scaleAdvancedCooldown adjusts before it reaches m_41524_.
     */
    private static final int FIELD_COOLDOWN = 100;

    public ResonanceGauntletItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Checked before the m_5776_() branch, so a pending m_41519_ result refuses use on both
        // sides before anything else runs.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }
        // The pattern match also binds serverLevel, which both attack methods need for the lambda
        // below.
        if (!(level instanceof ServerLevel serverLevel)
                || !PlayerAlchemyData.require(player, AlchemySpecialization.SOUND)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Only the sneaking path needs requireAdvanced; a non-sneaking use goes straight to the
        // cone.
        if (player.m_6144_() && !PlayerAlchemyData.requireAdvanced(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The sneaking check is repeated inside the supplier to pick between the two attacks.
        return AlchemyAttackContext.call(player, AlchemySpecialization.SOUND, false, () -> player.m_6144_()
                ? performResonanceField(serverLevel, player, stack)
                : performSonicCone(serverLevel, player, stack));
    }

    private InteractionResultHolder<ItemStack> performSonicCone(ServerLevel level, Player player, ItemStack stack) {
        // The cone checks and spends one Items.f_151049_ through the basic-catalyst helpers. The
        // field instead calls AlchemyInventory directly with 2.
        if (!PlayerAlchemyData.hasBasicCatalyst(player, Items.f_151049_, 1)) {
            tell(player, "message.equivalent_alchemy.need_sonic_cone_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.SOUND, Items.f_151049_, 1);
        double range = BASE_CONE_RANGE + PlayerAlchemyData.rangeBonus(player);
        float damage = PlayerAlchemyData.scaleDamage(player, BASE_CONE_DAMAGE);
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, 0.72);
        for (var target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage);
            // The first m_147240_ argument grows by 0.06 per rank level, so level 3 gives 0.65 +
            // 0.18 = 0.83. The other two arguments are the player's m_20185_() and m_20189_()
            // minus the target's.
            target.m_147240_(0.65 + PlayerAlchemyData.getRank(player).level() * 0.06,
                    player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        }
        // Particles sit five times the f_82479_ and f_82481_ components of m_20154_() from the
        // player, 1.25 up. The count is 35 plus 5 per rank level, so level 2 gives 45.
        level.m_8767_(ParticleTypes.f_175830_, player.m_20185_() + player.m_20154_().f_82479_ * 5.0,
                player.m_20186_() + 1.25, player.m_20189_() + player.m_20154_().f_82481_ * 5.0,
                35 + PlayerAlchemyData.getRank(player).level() * 5, 3.5, 1.7, 3.5, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS,
                1.15F, 0.75F);
        // A cone that finds no targets still spends its material, grants experience and starts the
        // cooldown, and the message then reports 0.
        tell(player, "message.equivalent_alchemy.sonic_cone_success", targets.size());
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.SOUND, 1);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return InteractionResultHolder.m_19090_(stack);
    }

    private InteractionResultHolder<ItemStack> performResonanceField(ServerLevel level, Player player,
                                                                     ItemStack stack) {
        // When m_150110_().f_35937_ is set, the amount check is skipped, but consume on the next
        // line still runs for 2 items.
        if (!player.m_150110_().f_35937_
                && !AlchemyInventory.has(player, Items.f_151049_, 2)) {
            tell(player, "message.equivalent_alchemy.need_resonance_field_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        AlchemyInventory.consume(player, Items.f_151049_, 2);
        // The radius is 8 plus half the range bonus and never drops below 8: a bonus of 4 gives
        // 10, and a negative bonus gives 8.
        double radius = 8.0 + Math.max(0.0, PlayerAlchemyData.rangeBonus(player) * 0.5);
        float damage = PlayerAlchemyData.scaleDamage(player, 5.0F);
        // The starting box spans 1 by 1.8 by 1 at the player's position and is passed through
        // m_82377_(radius, 3.0, radius). The filter drops the player and any entity for which
        // m_6084_() or m_20096_() is false.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(player.m_20185_() - 0.5, player.m_20186_(), player.m_20189_() - 0.5,
                        player.m_20185_() + 0.5, player.m_20186_() + 1.8, player.m_20189_() + 0.5)
                        .m_82377_(radius, 3.0, radius),
                entity -> entity != player && entity.m_6084_() && entity.m_20096_());
        for (var target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage);
            // Adds 0.35 plus 0.03 per rank level to the second component of m_20184_(), so level 4
            // adds 0.47; the other two components are kept.
            target.m_20256_(target.m_20184_().m_82520_(0.0, 0.35 + PlayerAlchemyData.getRank(player).level() * 0.03,
                    0.0));
        }
        // The first and third spread arguments are radius minus one, and the count is 80 plus 10
        // per rank level.
        level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 0.25,
                player.m_20189_(), 80 + PlayerAlchemyData.getRank(player).level() * 10,
                radius - 1.0, 0.4, radius - 1.0, 0.06);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS,
                1.5F, 0.45F);
        tell(player, "message.equivalent_alchemy.resonance_field_success", targets.size());
        // The field grants 5 experience against the cone's 1, and its cooldown comes from
        // scaleAdvancedCooldown on FIELD_COOLDOWN instead of basicCooldown.
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.SOUND, 5);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.scaleAdvancedCooldown(player, FIELD_COOLDOWN));
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.requires_specialization",
                AlchemySpecialization.SOUND.displayName()).m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.sound").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.resonance_gauntlet.cone_ranked")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.resonance_gauntlet.field_ranked")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.basic_attack_mastery")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Sends with the flag true, unlike the false used by the chat reports in the watch and license
     * items.
     */
    private static void tell(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
