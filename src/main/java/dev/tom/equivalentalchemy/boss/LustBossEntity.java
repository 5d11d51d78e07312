/*
 * Defines the Lust boss, with five attribute overrides where the others set six, and a 55-tick
 * cooldown value. Its ability strikes a nearby, visible target and wears down that target's armor.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LustBossEntity extends AbstractHomunculusBossEntity {
    public LustBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.LUST, ModItems.LUST_CORE, BossEvent.BossBarColor.RED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 170.0D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22277_, 38.0D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        return 55;
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        // 18.0 * 18.0 = 324 is a squared radius of 18. Beyond it, or when m_142582_ fails, the
        // ability does nothing at all: no damage, wear, particles or sound.
        if (m_20280_(target) > 18.0D * 18.0D || !m_142582_(target)) {
            return;
        }

        target.m_6469_(level.m_269111_().m_269333_(this), 11.0F);
        for (ItemStack armor : target.m_6168_()) {
            if (!armor.m_41619_() && armor.m_41763_()) {
                // Adds 8 to each non-empty, damageable stack's m_41773_ value, capped at m_41776_;
                // a stack at 360 of 363 lands on 363, not 368.
                armor.m_41721_(Math.min(armor.m_41776_(), armor.m_41773_() + 8));
            }
        }
        level.m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 28, 0.25D, 0.7D, 0.25D, 0.1D);
        m_5496_(SoundEvents.f_12520_, 1.0F, 1.3F);
    }
}
