/*
 * Implements the Gluttony homunculus, which has no form change and a fixed 75-call ability
 * cooldown. Each ability draws every qualifying player within 12 blocks toward the boss and gives
 * each an effect. It also damages those within the 9.0 m_20280_ threshold and puts a separate
 * effect on the current target alone.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GluttonyBossEntity extends AbstractHomunculusBossEntity {
    public GluttonyBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.GLUTTONY, ModItems.GLUTTONY_CORE, BossEvent.BossBarColor.RED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 270.0D)
                .m_22268_(Attributes.f_22281_, 11.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22284_, 9.0D)
                .m_22268_(Attributes.f_22277_, 38.0D)
                .m_22268_(Attributes.f_22278_, 0.55D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        // Fixed at 75, well above the base class's floor of 20, so health never shortens it.
        return 75;
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        // The target is not special-cased here; it is only pulled if it is one of the nearby
        // players.
        for (Player player : nearbyPlayers(level, 12.0D)) {
            Vec3 pull = this.m_20182_().m_82546_(player.m_20182_());
            // A player at the boss's position, where pull.m_82556_() is 0.01 or less, gets the
            // effect and any damage but no pull.
            if (pull.m_82556_() > 0.01D) {
                // The pull is scaled to 0.75 with a 0.18 lift, weaker than Father's gravityWell at
                // 1.0 and 0.28.
                pull = pull.m_82541_().m_82490_(0.75D);
                player.m_20256_(player.m_20184_().m_82520_(pull.f_82479_, 0.18D, pull.f_82481_));
                player.f_19864_ = true;
            }
            // Every player in range gets this 120-tick effect at amplifier 1, whether or not they
            // are pulled or damaged.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 120, 1));
            // Only players under the 9.0 threshold take the 10.0 hit, judged after their motion
            // was changed but before they have moved.
            if (player.m_20280_(this) < 9.0D) {
                player.m_6469_(level.m_269111_().m_269333_(this), 10.0F);
            }
        }
        // Applied to whatever LivingEntity is targeted, even when it is not a Player, for 80 ticks
        // at amplifier 0.
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0));
        level.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 90, 2.5D, 1.2D, 2.5D, 0.35D);
    }
}
