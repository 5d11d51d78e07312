/*
 * Models the Greed boss: incoming hits are cut to 38% unless a player strikes with the
 * deconstruction gauntlet or focus, which opens a 120-tick exposed window tracked in
 * shieldBrokenTicks. tickBoss counts that window down and restores the normal name when it ends,
 * and performBossAbility hits weaker while the window is open. The counter is written to and read
 * from the entity tag, so a reload keeps the window.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class GreedBossEntity extends AbstractHomunculusBossEntity {
    /**
     * Ticks left in the exposed window; 0 or less means the shield is up.
     */
    private int shieldBrokenTicks;

    public GreedBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, HomunculusType.GREED, ModItems.GREED_CORE, BossEvent.BossBarColor.YELLOW);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 250.0D)
                .m_22268_(Attributes.f_22281_, 11.0D)
                .m_22268_(Attributes.f_22279_, 0.29D)
                .m_22268_(Attributes.f_22284_, 16.0D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22278_, 0.7D);
    }

    @Override
    protected int getAbilityCooldownTicks() {
        return 65;
    }

    @Override
    protected void tickBoss(ServerLevel level) {
        // The pre-decrement runs only while the counter is positive, so it stops at 0 and the name
        // reset fires once, on the tick it reaches 0.
        if (shieldBrokenTicks > 0 && --shieldBrokenTicks == 0) {
            m_6593_(Component.m_237115_("entity.equivalent_alchemy.greed"));
        }
    }

    @Override
    protected void performBossAbility(ServerLevel level, LivingEntity target) {
        // Exposed, Greed hits for 9 instead of 13.
        target.m_6469_(level.m_269111_().m_269333_(this), shieldBrokenTicks > 0 ? 9.0F : 13.0F);
        target.m_147240_(1.25D, m_20185_() - target.m_20185_(), m_20189_() - target.m_20189_());
        level.m_8767_(ParticleTypes.f_175828_, m_20185_(), m_20186_() + 1.0D, m_20189_(), 45, 0.7D, 1.0D, 0.7D, 0.08D);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The breaking hit itself is not reduced, and each such hit restarts the window at 120
        // rather than adding to it.
        if (source.m_7639_() instanceof Player player && (player.m_21205_().m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get()) || player.m_21205_().m_150930_(ModItems.DECONSTRUCTION_FOCUS.get()))) {
            shieldBrokenTicks = 120;
            m_6593_(Component.m_237115_("entity.equivalent_alchemy.greed_exposed"));
        } else if (shieldBrokenTicks <= 0) {
            // With the shield up, a 20-point hit becomes 7.6.
            amount *= 0.38F;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ShieldBrokenTicks", shieldBrokenTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        shieldBrokenTicks = tag.m_128451_("ShieldBrokenTicks");
    }
}
