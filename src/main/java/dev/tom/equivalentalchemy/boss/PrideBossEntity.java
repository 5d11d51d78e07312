/*
 * Defines the Pride boss. Its ability deals more damage to targets whose block has a low m_46803_
 * value and applies two timed effects. Its m_6469_ override makes it take extra damage from
 * sources in one damage-type tag.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class PrideBossEntity extends AbstractHomunculusBossEntity {
    public PrideBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.PRIDE, ModItems.PRIDE_CORE, BossEvent.BossBarColor.PURPLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 190.0D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22277_, 42.0D)
                .m_22268_(Attributes.f_22278_, 0.35D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        return 70;
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        // A value under 8 at the target's block scales the 8.0 base to 12.0; otherwise the damage
        // stays at 8.0.
        float darknessBonus = level.m_46803_(target.m_20183_()) < 8 ? 1.5F : 1.0F;
        // Unlike the other bosses, this source comes from m_269425_() with no entity argument.
        target.m_6469_(level.m_269111_().m_269425_(), 8.0F * darknessBonus);
        // The first effect lasts 80 ticks at amplifier 0, the second 50 ticks at amplifier 1.
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
        level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 65, 1.4D, 1.0D, 1.4D, 0.04D);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources tagged f_268745_ deal 1.5 times the amount, so 10 becomes 15; all other sources
        // pass through unchanged.
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            amount *= 1.5F;
        }
        return super.m_6469_(source, amount);
    }
}
