/*
 * Implements the Envy homunculus, which fights in two stages on top of the base class's cooldown
 * loop. Once the ratio m_21223_/m_21233_ falls to 0.5 or below, tickBoss switches it into trueForm
 * for good and applies two 1200-tick effects. Being in trueForm shortens the ability cooldown from
 * 65 to 40 and raises the damage of all four abilities.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class EnvyBossEntity extends AbstractHomunculusBossEntity {
    /**
     * Only ever set to true, in tickBoss; nothing shown clears it, so later abilities and
     * cooldowns keep the stronger values.
     */
    private boolean trueForm;

    public EnvyBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.ENVY, ModItems.ENVY_CORE, BossEvent.BossBarColor.GREEN);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 210.0D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22284_, 7.0D)
                .m_22268_(Attributes.f_22277_, 42.0D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        // Both values clear the base class's floor of 20, so in trueForm abilities come every 40
        // server calls instead of every 65.
        return trueForm ? 40 : 65;
    }

    @Override
    protected void tickBoss(ServerLevel level) {
        // For example, with an m_21233_ of 210 this triggers on the first call with m_21223_ at
        // 105 or less; the trueForm check makes the switch and its effects happen once.
        if (!trueForm && this.m_21223_() <= this.m_21233_() * 0.5F) {
            trueForm = true;
            // Duration is 20 * 60 = 1200 ticks with amplifier 1; the two false flags are the same
            // for both effects.
            this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 60, 1, false, false));
            this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20 * 60, 1, false, false));
            level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 12, 1.0D, 1.0D, 1.0D, 0.1D);
        }
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        // The switch has cases 0, 1 and 2, and default takes every other value, so the
        // m_188503_(4) roll picks among four attacks.
        int pick = this.m_217043_().m_188503_(4);
        switch (pick) {
            case 0 -> {
                // Deals 7 normally and 11 in trueForm, then m_20254_(4) on the target.
                target.m_6469_(level.m_269111_().m_269425_(), trueForm ? 11.0F : 7.0F);
                target.m_20254_(4);
                level.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 30, 0.5D, 0.8D, 0.5D, 0.05D);
            }
            case 1 -> {
                // The only branch whose damage source is built from this entity; it also adds 0.9
                // upward motion to the target.
                target.m_6469_(level.m_269111_().m_269333_(this), trueForm ? 12.0F : 8.0F);
                target.m_5997_(0.0D, 0.9D, 0.0D);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), target.m_20185_(), target.m_20186_(), target.m_20189_(), 40, 0.8D, 0.4D, 0.8D, 0.1D);
            }
            case 2 -> {
                target.m_6469_(level.m_269111_().m_269425_(), trueForm ? 10.0F : 7.0F);
                // The effect lasts 80 ticks at amplifier 2, and m_146917_ is given 180.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                target.m_146917_(180);
                level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 45, 0.6D, 0.9D, 0.6D, 0.08D);
            }
            default -> {
                // Deals 8 normally and 12 in trueForm, plus a 100-tick effect at amplifier 1.
                target.m_6469_(level.m_269111_().m_269425_(), trueForm ? 12.0F : 8.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                level.m_8767_(ParticleTypes.f_123758_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 35, 0.7D, 0.7D, 0.7D, 0.3D);
            }
        }
    }
}
