/*
 * Defines the Wrath boss, which has the shortest cooldown value in the set, 45. Its ability lunges
 * at the target and strikes only if the target is within 6 blocks. Its m_6469_ override ignores
 * some incoming hits at random.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WrathBossEntity extends AbstractHomunculusBossEntity {
    public WrathBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.WRATH, ModItems.WRATH_CORE, BossEvent.BossBarColor.RED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 220.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.41D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 0.45D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        return 45;
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(m_20182_());
        // Uses the same near-zero guard as Sloth: the lunge is skipped when the squared offset is
        // 0.01 or less.
        if (direction.m_82556_() > 0.01D) {
            direction = direction.m_82541_();
            m_20334_(direction.f_82479_ * 1.55D, 0.18D, direction.f_82481_ * 1.55D);
            f_19864_ = true;
        }
        // Uses the positions at call time; 6.0 * 6.0 = 36 is a squared radius of 6, so a target 7
        // away gets only the lunge and the particles.
        if (m_20280_(target) < 6.0D * 6.0D) {
            target.m_6469_(level.m_269111_().m_269333_(this), 13.0F);
            target.m_147240_(1.4D, m_20185_() - target.m_20185_(), m_20189_() - target.m_20189_());
        }
        level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 1.0D, m_20189_(), 35, 0.5D, 0.8D, 0.5D, 0.2D);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources tagged f_268490_ always go through. Any other hit is dropped, returning false
        // with no damage, when m_188501_() gives a value under 0.18.
        if (source.m_269533_(DamageTypeTags.f_268490_) || m_217043_().m_188501_() >= 0.18F) {
            return super.m_6469_(source, amount);
        }
        return false;
    }
}
