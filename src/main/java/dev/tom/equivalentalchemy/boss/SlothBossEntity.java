/*
 * Defines the Sloth boss, which has the largest first two attribute values in the set (320 and 16)
 * and the longest cooldown value, 90. Its ability lunges toward the target, then slams every
 * qualifying living entity around the target.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class SlothBossEntity extends AbstractHomunculusBossEntity {
    public SlothBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.SLOTH, ModItems.SLOTH_CORE, BossEvent.BossBarColor.WHITE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 320.0D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.19D)
                .m_22268_(Attributes.f_22284_, 13.0D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22278_, 0.9D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        return 90;
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(m_20182_());
        // A squared length of 0.01 or less means the target is nearly on top of the boss.
        // Normalizing would then divide by a near-zero length, so the lunge is skipped, but the
        // slam still happens.
        if (direction.m_82556_() > 0.01D) {
            direction = direction.m_82541_();
            // Sets horizontal speed to 2.0 along the unit direction, with a fixed upward component
            // of 0.12.
            m_20334_(direction.f_82479_ * 2.0D, 0.12D, direction.f_82481_ * 2.0D);
            f_19864_ = true;
        }
        // The area is the target's bounding box grown by 2.8 on every side, so both the target and
        // anyone beside it are hit. The boss is excluded, and the m_6084_ check filters out the
        // rest.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(2.8D), living -> living != this && living.m_6084_())) {
            victim.m_6469_(level.m_269111_().m_269333_(this), 15.0F);
            victim.m_147240_(2.0D, m_20185_() - victim.m_20185_(), m_20189_() - victim.m_20189_());
        }
        // Centers 70 particles on the target, spread 2.2 on x and z, close to the 2.8 slam margin.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), target.m_20185_(), target.m_20186_(), target.m_20189_(), 70, 2.2D, 0.4D, 2.2D, 0.15D);
    }
}
