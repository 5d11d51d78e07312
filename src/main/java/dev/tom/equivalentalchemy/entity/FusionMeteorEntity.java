/*
 * A meteor that hovers above an impact point while it charges, then falls onto that point and
 * hands the impact to FusionTechniqueSystem.resolveMeteorImpact. Callers run initialize first, may
 * call retarget while charging, and end charging with release. Each server-side call of m_8119_
 * advances either the charging phase or the falling phase, chosen by the synced RELEASED flag.
 * Scale, charge and the three flags live in synced entity data, so the getters return whatever the
 * server last wrote there. Owner, impact point and the two counters are plain fields, and they are
 * saved and loaded with the tag methods.
 */
package dev.tom.equivalentalchemy.entity;

import dev.tom.equivalentalchemy.alchemy.FusionTechniqueSystem;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class FusionMeteorEntity extends Entity {
  /**
   * The getters read these five synced values back. Each value is written through m_135381_ by
   * initialize, release, m_8119_ and m_7378_.
   */
  private static final EntityDataAccessor<Float> VISUAL_SCALE =
      SynchedEntityData.m_135353_(FusionMeteorEntity.class, EntityDataSerializers.f_135029_);
  private static final EntityDataAccessor<Float> CHARGE =
      SynchedEntityData.m_135353_(FusionMeteorEntity.class, EntityDataSerializers.f_135029_);
  private static final EntityDataAccessor<Boolean> RELEASED =
      SynchedEntityData.m_135353_(FusionMeteorEntity.class, EntityDataSerializers.f_135035_);
  private static final EntityDataAccessor<Boolean> STATE_EVOLVED =
      SynchedEntityData.m_135353_(FusionMeteorEntity.class, EntityDataSerializers.f_135035_);
  private static final EntityDataAccessor<Boolean> CATACLYSMIC =
      SynchedEntityData.m_135353_(FusionMeteorEntity.class, EntityDataSerializers.f_135035_);

  /**
   * ownerId stays null until initialize runs or a tag carries "Owner". With a null owner, a
   * charging meteor breaks apart and a falling meteor is removed without resolving its impact.
   */
  private UUID ownerId;
  private Vec3 impact = Vec3.f_82478_;
  /**
   * chargeTicks counts m_8119_ calls made before release. The charge progress is min(1,
   * chargeTicks / 80), and the meteor breaks apart once chargeTicks passes 105.
   */
  private int chargeTicks;
  /**
   * fallTicks is reset by release. It drives the fall speed, the sound pitch and the 115-call
   * limit on falling.
   */
  private int fallTicks;
  /**
   * release clamps this to the range 0.15 to 1, and the default matches that floor.
   */
  private float releaseCharge = 0.15F;

  public FusionMeteorEntity(EntityType<? extends FusionMeteorEntity> entityType, Level level) {
    super(entityType, level);
    this.f_19794_ = true;
  }

  @Override
  protected void m_8097_() {
    this.f_19804_.m_135372_(VISUAL_SCALE, 0.25F);
    this.f_19804_.m_135372_(CHARGE, 0.0F);
    this.f_19804_.m_135372_(RELEASED, false);
    this.f_19804_.m_135372_(STATE_EVOLVED, false);
    this.f_19804_.m_135372_(CATACLYSMIC, false);
  }

  public void initialize(ServerPlayer owner, Vec3 impactPoint, boolean stateEvolved) {
    this.initialize(owner, impactPoint, stateEvolved, false);
  }

  /**
   * This resets both counters and all synced state, then places the meteor 96 blocks above
   * impactPoint, or 140 when cataclysmic. That is the charging height at progress 0. A cataclysmic
   * meteor also starts at scale 0.65 instead of 0.25.
   */
  public void initialize(ServerPlayer owner, Vec3 impactPoint, boolean stateEvolved,
      boolean cataclysmic) {
    this.ownerId = owner.m_20148_();
    this.impact = impactPoint;
    this.chargeTicks = 0;
    this.fallTicks = 0;
    this.f_19804_.m_135381_(VISUAL_SCALE, cataclysmic ? 0.65F : 0.25F);
    this.f_19804_.m_135381_(CHARGE, 0.0F);
    this.f_19804_.m_135381_(RELEASED, false);
    this.f_19804_.m_135381_(STATE_EVOLVED, stateEvolved);
    this.f_19804_.m_135381_(CATACLYSMIC, cataclysmic);
    this.m_6034_(impact.f_82479_, impact.f_82480_ + (cataclysmic ? 140.0D : 96.0D), impact.f_82481_);
  }

  /**
   * This does nothing on a null point or after release, so a falling meteor keeps its course.
   */
  public void retarget(Vec3 impactPoint) {
    if (impactPoint == null || this.isReleased()) {
      return;
    }

    this.impact = impactPoint;
    // This uses the same height formula as the charging branch of m_8119_, so a retarget does not
    // make the height jump. For example, chargeTicks 40 gives progress 0.5 and a height of 96 − 12
    // = 84 above the new point, or 140 − 19 = 121 when cataclysmic.
    float progress = Math.min(1.0F, this.chargeTicks / 80.0F);
    double chargingHeight = (this.isCataclysmic() ? 140.0D : 96.0D)
        - progress * (this.isCataclysmic() ? 38.0D : 24.0D);
    this.m_6034_(impact.f_82479_, impact.f_82480_ + chargingHeight, impact.f_82481_);
  }

  public void release(Vec3 finalImpact, float chargedRatio, boolean stateEvolved) {
    this.release(finalImpact, chargedRatio, stateEvolved, false);
  }

  /**
   * The meteor moves only horizontally, keeping its current Y, so the fall starts from the height
   * reached while charging. For example, a chargedRatio of 0.05 becomes 0.15 and a ratio of 1.4
   * becomes 1.0. The flags are overwritten with the arguments, and fallTicks restarts the speed
   * ramp from zero.
   */
  public void release(Vec3 finalImpact, float chargedRatio, boolean stateEvolved,
      boolean cataclysmic) {
    if (finalImpact != null) {
      this.impact = finalImpact;
      this.m_6034_(impact.f_82479_, this.m_20186_(), impact.f_82481_);
    }
    this.releaseCharge = Math.max(0.15F, Math.min(1.0F, chargedRatio));
    this.f_19804_.m_135381_(CHARGE, this.releaseCharge);
    this.f_19804_.m_135381_(RELEASED, true);
    this.f_19804_.m_135381_(STATE_EVOLVED, stateEvolved);
    this.f_19804_.m_135381_(CATACLYSMIC, cataclysmic);
    this.fallTicks = 0;
  }

  /**
   * A null ownerId never matches, and neither does a null argument.
   */
  public boolean belongsTo(UUID owner) {
    return ownerId != null && ownerId.equals(owner);
  }

  public boolean isReleased() {
    return this.f_19804_.m_135370_(RELEASED);
  }

  public boolean isStateEvolved() {
    return this.f_19804_.m_135370_(STATE_EVOLVED);
  }

  public boolean isCataclysmic() {
    return this.f_19804_.m_135370_(CATACLYSMIC);
  }

  public float getVisualScale(float partialTick) {
    return this.f_19804_.m_135370_(VISUAL_SCALE);
  }

  public float getChargeProgress() {
    return this.f_19804_.m_135370_(CHARGE);
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    if (this.m_9236_().m_5776_()) {
      return;
    }

    // When the level is not a ServerLevel, the meteor removes itself through m_146870_ before
    // touching any state.
    if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
      m_146870_();
      return;
    }

    // The owner is null when ownerId is unset or when m_46003_ finds no player with that id in
    // this level.
    Player owner = ownerId == null ? null : serverLevel.m_46003_(ownerId);

    if (!this.isReleased()) {
      chargeTicks++;
      float progress = Math.min(1.0F, chargeTicks / 80.0F);
      this.f_19804_.m_135381_(CHARGE, progress);
      // For example, progress 0.5 without either flag gives a scale of 0.8 + 2.2 = 3.0. With both
      // flags at full progress it gives 5.2 × 1.22 × 2.6 ≈ 16.5.
      float chargeScale = (this.isStateEvolved() ? 1.22F : 1.0F)
          * (this.isCataclysmic() ? 2.6F : 1.0F);
      this.f_19804_.m_135381_(VISUAL_SCALE, (0.8F + progress * 4.4F) * chargeScale);
      // The height falls by 24 blocks, or 38 when cataclysmic, over the first 80 calls and then
      // holds.
      double chargingHeight = (this.isCataclysmic() ? 140.0D : 96.0D)
          - progress * (this.isCataclysmic() ? 38.0D : 24.0D);
      this.m_6034_(impact.f_82479_, impact.f_82480_ + chargingHeight, impact.f_82481_);
      spawnChargingParticles(serverLevel, progress);
      // This plays a sound every 20 calls. Its pitch drops from 0.65 to 0.45 as progress reaches
      // 1, so the 0.3 floor is never reached.
      if (this.isCataclysmic() && chargeTicks % 20 == 0) {
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11894_,
            SoundSource.HOSTILE, 1.2F, Math.max(0.3F, 0.65F - progress * 0.20F));
      }

      // The visuals for this call are updated before the check. The meteor breaks apart as soon as
      // the owner is missing or FusionTechniqueSystem no longer reports an active meteor charge.
      if (owner == null || !FusionTechniqueSystem.isMeteorChargeActive(owner)) {
        breakApart(serverLevel);
        m_146870_();
        return;
      }

      // Without a release, charging ends 25 calls after full charge, at call 106.
      if (chargeTicks > 105) {
        breakApart(serverLevel);
        m_146870_();
      }
      return;
    }

    fallTicks++;
    // For example, releaseCharge 1 with the evolved flag gives (4.8 + 2.2) × 1.25 = 8.75.
    float stateScale = (this.isStateEvolved() ? 1.25F : 1.0F)
        * (this.isCataclysmic() ? 2.8F : 1.0F);
    this.f_19804_.m_135381_(VISUAL_SCALE, (4.8F + releaseCharge * 2.2F) * stateScale);
    // remaining is measured before this call's move, so the impact check below uses the height at
    // the start of the call.
    double remaining = this.m_20186_() - impact.f_82480_;
    // The speed grows linearly with each call. For example, fallTicks 10 with releaseCharge 0.5
    // gives 0.24 + 0.24 + 0.08 = 0.56 blocks per call.
    double speed = 0.24D + fallTicks * 0.024D + releaseCharge * 0.16D;
    // The Y position is floored at 0.25 above the impact point, so the meteor never sinks below
    // its target.
    this.m_6034_(impact.f_82479_, Math.max(impact.f_82480_ + 0.25D, this.m_20186_() - speed),
        impact.f_82481_);
    spawnFallingParticles(serverLevel);
    if (fallTicks % 12 == 0) {
      serverLevel.m_5594_(null, this.m_20183_(),
          this.isCataclysmic() ? SoundEvents.f_12554_ : SoundEvents.f_11924_,
          SoundSource.HOSTILE, (this.isCataclysmic() ? 1.5F : 0.8F) + releaseCharge * 0.5F,
          Math.max(0.25F, (this.isCataclysmic() ? 0.55F : 0.75F) - fallTicks * 0.008F));
    }

    // The fall ends within 2 blocks of the target or after 115 calls. The impact is only resolved
    // when the owner is still found, but the meteor is removed either way.
    if (remaining <= 2.0D || fallTicks >= 115) {
      if (owner != null) {
        FusionTechniqueSystem.resolveMeteorImpact(serverLevel, owner, impact, releaseCharge,
            this.isStateEvolved(), this.isCataclysmic());
      }
      m_146870_();
    }
  }

  private void spawnChargingParticles(ServerLevel level, float progress) {
    // The radius grows from 0.7 at progress 0 to 4.3 at progress 1, or to 5.5 when evolved. The
    // count grows from 5 to 21. The block state used for the particles switches once progress
    // reaches 0.4.
    double radius = 0.7D + progress * (isStateEvolved() ? 4.8D : 3.6D);
    int count = 5 + (int) (progress * 16.0F);
    level.m_8767_(
        new BlockParticleOption(ParticleTypes.f_123794_, progress < 0.4F
            ? Blocks.f_50730_.m_49966_()
            : Blocks.f_50450_.m_49966_()),
        this.m_20185_(),
        this.m_20186_(),
        this.m_20189_(),
        count,
        radius,
        radius * 0.65D,
        radius,
        0.008D);
    level.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
        4 + (int) (progress * 12.0F), radius * 0.8D, radius * 0.55D, radius * 0.8D, 0.018D);
    level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + radius * 0.4D,
        this.m_20189_(),
        2 + (int) (progress * 6.0F), radius * 0.65D, radius * 0.35D, radius * 0.65D, 0.01D);
    // Cataclysmic meteors add two wider particle bursts, whose counts grow with progress.
    if (this.isCataclysmic()) {
      level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
          14 + (int) (progress * 28.0F), radius * 1.6D, radius * 1.0D, radius * 1.6D, 0.1D);
      level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
          8 + (int) (progress * 18.0F), radius * 1.2D, radius * 0.7D, radius * 1.2D, 0.06D);
    }
  }

  private void spawnFallingParticles(ServerLevel level) {
    // The spread follows the synced visual scale, with a floor of 1 so a small scale still gives
    // visible particles.
    double radius = Math.max(1.0D, this.getVisualScale(0.0F));
    level.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + radius * 0.7D,
        this.m_20189_(),
        22, radius * 0.75D, radius * 0.45D, radius * 0.75D, 0.04D);
    level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + radius * 1.1D,
        this.m_20189_(),
        10, radius * 0.65D, radius * 0.35D, radius * 0.65D, 0.025D);
    level.m_8767_(
        new BlockParticleOption(ParticleTypes.f_123794_,
            Blocks.f_50450_.m_49966_()),
        this.m_20185_(),
        this.m_20186_(),
        this.m_20189_(),
        14,
        radius * 0.65D,
        radius * 0.55D,
        radius * 0.65D,
        0.015D);
    if (isStateEvolved()) {
      level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8,
          radius * 0.75D, radius * 0.65D, radius * 0.75D, 0.05D);
    }
    if (this.isCataclysmic()) {
      level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 46,
          radius * 1.5D, radius * 1.0D, radius * 1.5D, 0.18D);
      level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 28,
          radius * 1.2D, radius * 0.8D, radius * 1.2D, 0.10D);
      level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 6,
          radius * 0.7D, radius * 0.4D, radius * 0.7D, 0.0D);
    }
  }

  private void breakApart(ServerLevel level) {
    // The burst size follows the current visual scale, with a floor of 1. It emits a fixed 70
    // block particles and 40 others.
    double radius = Math.max(1.0D, this.getVisualScale(0.0F));
    level.m_8767_(
        new BlockParticleOption(ParticleTypes.f_123794_,
            Blocks.f_50730_.m_49966_()),
        this.m_20185_(), this.m_20186_(), this.m_20189_(), 70, radius, radius, radius, 0.12D);
    level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 40,
        radius, radius, radius, 0.08D);
  }

  /**
   * The match goes through belongsTo, so a meteor without an owner is never returned. If several
   * meteors share an owner, the one returned is the first in the list from m_6443_.
   */
  @Nullable
  public static FusionMeteorEntity findOwned(ServerLevel level, UUID owner) {
    // The box spans the horizontal world limits and the level's full build height plus the
    // highest charging height (140), so an owned meteor charging above the build limit is found
    // too. Returns the first match, or null.
    AABB search = new AABB(-3.0E7D, level.m_141937_(), -3.0E7D, 3.0E7D,
        level.m_151558_() + 140.0D, 3.0E7D);
    return level.m_6443_(FusionMeteorEntity.class, search,
        entity -> entity.belongsTo(owner)).stream().findFirst().orElse(null);
  }

  @Override
  protected void m_7378_(CompoundTag tag) {
    // A tag without "Owner" leaves ownerId unchanged. Other keys missing from the tag read as zero
    // or false.
    if (tag.m_128403_("Owner")) {
      this.ownerId = tag.m_128342_("Owner");
    }
    this.impact = new Vec3(tag.m_128459_("ImpactX"), tag.m_128459_("ImpactY"),
        tag.m_128459_("ImpactZ"));
    this.chargeTicks = tag.m_128451_("ChargeTicks");
    this.fallTicks = tag.m_128451_("FallTicks");
    this.releaseCharge = tag.m_128457_("ReleaseCharge");
    this.f_19804_.m_135381_(VISUAL_SCALE, tag.m_128457_("VisualScale"));
    this.f_19804_.m_135381_(CHARGE, tag.m_128457_("Charge"));
    this.f_19804_.m_135381_(RELEASED, tag.m_128471_("Released"));
    this.f_19804_.m_135381_(STATE_EVOLVED, tag.m_128471_("StateEvolved"));
    this.f_19804_.m_135381_(CATACLYSMIC, tag.m_128471_("Cataclysmic"));
  }

  @Override
  protected void m_7380_(CompoundTag tag) {
    if (ownerId != null) {
      tag.m_128362_("Owner", ownerId);
    }
    tag.m_128347_("ImpactX", impact.f_82479_);
    tag.m_128347_("ImpactY", impact.f_82480_);
    tag.m_128347_("ImpactZ", impact.f_82481_);
    tag.m_128405_("ChargeTicks", chargeTicks);
    tag.m_128405_("FallTicks", fallTicks);
    tag.m_128350_("ReleaseCharge", releaseCharge);
    tag.m_128350_("VisualScale", this.f_19804_.m_135370_(VISUAL_SCALE));
    tag.m_128350_("Charge", this.f_19804_.m_135370_(CHARGE));
    tag.m_128379_("Released", this.f_19804_.m_135370_(RELEASED));
    tag.m_128379_("StateEvolved", this.f_19804_.m_135370_(STATE_EVOLVED));
    tag.m_128379_("Cataclysmic", this.f_19804_.m_135370_(CATACLYSMIC));
  }

  @Override
  public Packet<ClientGamePacketListener> m_5654_() {
    // The spawn packet comes from Forge's NetworkHooks.
    return NetworkHooks.getEntitySpawningPacket(this);
  }

  @Override
  public boolean m_6087_() {
    return false;
  }

  @Override
  public boolean m_6097_() {
    return false;
  }

  @Override
  public boolean m_6783_(double distance) {
    return distance < 262144.0D;
  }
}
