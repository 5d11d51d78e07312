/*
 * A spider variant with its own attribute values that adds a status effect to living targets it
 * hits. Its constructor sets f_21364_ to 12, and its static builder starts from Spider's builder
 * and overrides five attribute values.
 */
package dev.tom.equivalentalchemy.entity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.Level;

public class FailedChimeraEntity extends Spider {
  public FailedChimeraEntity(EntityType<? extends Spider> entityType, Level level) {
    super(entityType, level);
    this.f_21364_ = 12;
  }

  /**
   * This starts from the Spider builder, so any attribute not overridden below keeps the Spider
   * value.
   */
  public static AttributeSupplier.Builder m_33815_() {
    return Spider.m_33815_()
        .m_22268_(Attributes.f_22276_, 30.0D)
        .m_22268_(Attributes.f_22281_, 6.0D)
        .m_22268_(Attributes.f_22279_, 0.36D)
        .m_22268_(Attributes.f_22277_, 30.0D)
        .m_22268_(Attributes.f_22278_, 0.15D);
  }

  @Override
  public boolean m_7327_(Entity target) {
    // The effect is only added when the super call reports a hit and the target is a LivingEntity,
    // so misses and non-living targets get nothing.
    boolean hit = super.m_7327_(target);
    if (hit && target instanceof LivingEntity living) {
      // The effect instance has duration 50 and amplifier 0.
      living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 0));
    }
    return hit;
  }
}
