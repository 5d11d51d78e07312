/*
 * Models a player-owned fusion ultimate that hovers over a target point and runs in two phases,
 * charging and then release. A caller creates it, calls initialize, may move it with retarget
 * while it charges, and then calls release with a charge ratio. On each server update the entity
 * resizes itself and emits particles themed by its type id. While charging, it fizzles after 105
 * unreleased updates; after release, update 24 hands the crater to FusionTechniqueSystem and
 * update 46 removes the entity. State is split between plain server fields and synced values,
 * which the getters read on either side, and all of it is saved to and restored from a tag.
 */
package dev.tom.equivalentalchemy.entity;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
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

public final class FusionUltimateEntity extends Entity {
    /**
     * The fusion type from typeFor (0 to 16). It picks the particle theme and the hover height,
     * and unknown ids get no themed particles.
     */
    private static final EntityDataAccessor<Integer> TYPE_ID = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Recomputed on every server update, and it also sets the particle spread radius, so visual
     * size and particle area grow together.
     */
    private static final EntityDataAccessor<Float> VISUAL_SCALE = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Charge progress from 0 to 1 while charging; after release it holds the clamped release
     * ratio.
     */
    private static final EntityDataAccessor<Float> CHARGE = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> RELEASED = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> STATE_EVOLVED = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Counts updates since release and is synced so clients can interpolate getReleaseProgress.
     */
    private static final EntityDataAccessor<Integer> RELEASE_TICKS = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CATACLYSMIC = SynchedEntityData.m_135353_(FusionUltimateEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Charge progress reaches 1.0 after 80 updates, and the effect fizzles 25 updates past that.
     */
    private static final int MAX_CHARGE_TICKS = 80;
    /**
     * The crater resolves only because this is below 46 (CAST_TICKS + 4), the update at which the
     * entity removes itself.
     */
    private static final int IMPACT_TICK = 24;
    /**
     * The release animation reaches full progress at 42, and the entity stays for 4 more updates.
     */
    private static final int CAST_TICKS = 42;

    /**
     * Stays null until initialize runs or a tag carries Owner; with null, the next server update
     * removes the entity.
     */
    private UUID ownerId;
    /**
     * Ground point the entity hovers above, offset by baseHeight.
     */
    private Vec3 impact = Vec3.f_82478_;
    /**
     * Server-only counter that is not synced; initialize resets it and it drives charge progress.
     */
    private int chargeTicks;
    /**
     * Starts at the same 0.15 floor that release enforces.
     */
    private float releaseCharge = 0.15F;

    public FusionUltimateEntity(EntityType<? extends FusionUltimateEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(TYPE_ID, 0);
        this.f_19804_.m_135372_(VISUAL_SCALE, 0.2F);
        this.f_19804_.m_135372_(CHARGE, 0.0F);
        this.f_19804_.m_135372_(RELEASED, false);
        this.f_19804_.m_135372_(STATE_EVOLVED, false);
        this.f_19804_.m_135372_(RELEASE_TICKS, 0);
        this.f_19804_.m_135372_(CATACLYSMIC, false);
    }

    /**
     * Delegates with cataclysmic set to false.
     */
    public void initialize(ServerPlayer owner, Vec3 impactPoint, int typeId, boolean stateEvolved) {
        initialize(owner, impactPoint, typeId, stateEvolved, false);
    }

    /**
     * Must run before the first server update, or ownerId is null and the entity is removed. The
     * 0.45 or 0.2 scale lasts only until the first charging update recomputes it.
     */
    public void initialize(ServerPlayer owner, Vec3 impactPoint, int typeId, boolean stateEvolved, boolean cataclysmic) {
        this.ownerId = owner.m_20148_();
        this.impact = impactPoint;
        this.chargeTicks = 0;
        this.f_19804_.m_135381_(TYPE_ID, typeId);
        this.f_19804_.m_135381_(VISUAL_SCALE, cataclysmic ? 0.45F : 0.2F);
        this.f_19804_.m_135381_(CHARGE, 0.0F);
        this.f_19804_.m_135381_(RELEASED, false);
        this.f_19804_.m_135381_(STATE_EVOLVED, stateEvolved);
        this.f_19804_.m_135381_(RELEASE_TICKS, 0);
        this.f_19804_.m_135381_(CATACLYSMIC, cataclysmic);
        // Face the owner's direction and hover above the impact point.
        this.m_146922_(owner.m_146908_());
        // For example, an impact at y 64 places type 4 at y 74, types 8 and 11 at y 65, and every
        // other type at y 65.5.
        this.m_6034_(impact.f_82479_, impact.f_82480_ + baseHeight(typeId), impact.f_82481_);
    }

    /**
     * Ignored for a null point or after release, so the impact point is frozen from release
     * onward; the type's hover height is kept.
     */
    public void retarget(Vec3 impactPoint) {
        if (impactPoint == null || isReleased()) {
            return;
        }
        this.impact = impactPoint;
        this.m_6034_(impact.f_82479_, impact.f_82480_ + baseHeight(getTypeId()), impact.f_82481_);
    }

    /**
     * Passes cataclysmic as false, which overwrites any cataclysmic flag that initialize set.
     */
    public void release(Vec3 finalImpact, float chargedRatio, boolean stateEvolved) {
        release(finalImpact, chargedRatio, stateEvolved, false);
    }

    /**
     * A null finalImpact keeps the last target. The ratio is clamped to [0.15, 1], so 0.05 becomes
     * 0.15, 1.3 becomes 1.0 and 0.6 stays. Resetting RELEASE_TICKS to 0 restarts the release
     * timeline from its first update.
     */
    public void release(Vec3 finalImpact, float chargedRatio, boolean stateEvolved, boolean cataclysmic) {
        if (finalImpact != null) {
            this.impact = finalImpact;
            this.m_6034_(impact.f_82479_, impact.f_82480_ + baseHeight(getTypeId()), impact.f_82481_);
        }
        this.releaseCharge = Math.max(0.15F, Math.min(1.0F, chargedRatio));
        this.f_19804_.m_135381_(CHARGE, releaseCharge);
        this.f_19804_.m_135381_(RELEASED, true);
        this.f_19804_.m_135381_(STATE_EVOLVED, stateEvolved);
        this.f_19804_.m_135381_(RELEASE_TICKS, 0);
        this.f_19804_.m_135381_(CATACLYSMIC, cataclysmic);
    }

    public int getTypeId() {
        return f_19804_.m_135370_(TYPE_ID);
    }

    /**
     * Ignores partialTick and returns the last synced scale, so there is no smoothing between
     * updates.
     */
    public float getVisualScale(float partialTick) {
        return f_19804_.m_135370_(VISUAL_SCALE);
    }

    /**
     * Charge progress from 0 to 1 while charging; after release it returns the clamped release
     * ratio.
     */
    public float getChargeProgress() {
        return f_19804_.m_135370_(CHARGE);
    }

    public boolean isReleased() {
        return f_19804_.m_135370_(RELEASED);
    }

    public boolean isStateEvolved() {
        return f_19804_.m_135370_(STATE_EVOLVED);
    }

    public boolean isCataclysmic() {
        return f_19804_.m_135370_(CATACLYSMIC);
    }

    /**
     * Interpolates within the current update. For example, RELEASE_TICKS 21 with partialTick 0.5
     * gives 21.5 / 42 ≈ 0.512, and the result is capped at 1 from 42 on.
     */
    public float getReleaseProgress(float partialTick) {
        if (!isReleased()) {
            return 0.0F;
        }
        return Math.min(1.0F, (f_19804_.m_135370_(RELEASE_TICKS) + partialTick) / (float) CAST_TICKS);
    }

    /**
     * Always false while ownerId is null.
     */
    public boolean belongsTo(UUID owner) {
        return ownerId != null && ownerId.equals(owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) {
            return;
        }
        if (!(m_9236_() instanceof ServerLevel level)) {
            m_146870_();
            return;
        }
        Player owner = ownerId == null ? null : level.m_46003_(ownerId);
        if (owner == null) {
            m_146870_();
            return;
        }

        // Charging branch. For example, at 40 updates progress is 0.5; with state evolved and
        // cataclysmic both set, the factor is 1.18 × 2.4 = 2.832, so the scale is (0.22 + 0.775) ×
        // 2.832 ≈ 2.818.
        if (!isReleased()) {
            chargeTicks++;
            float progress = Math.min(1.0F, chargeTicks / (float) MAX_CHARGE_TICKS);
            float stateScale = (isStateEvolved() ? 1.18F : 1.0F) * (isCataclysmic() ? 2.4F : 1.0F);
            f_19804_.m_135381_(CHARGE, progress);
            f_19804_.m_135381_(VISUAL_SCALE, (0.22F + progress * 1.55F) * stateScale);
            spawnThemedParticles(level, progress, false);
            if (isCataclysmic()) {
                spawnForbiddenParticles(level, progress, false);
                // Plays every 24th charging update. The pitch falls from 0.75 at progress 0 to 0.5
                // at progress 1, so the 0.35 floor is never reached.
                if (chargeTicks % 24 == 0) level.m_5594_(null, m_20183_(), SoundEvents.f_12554_, SoundSource.HOSTILE, 1.2F, Math.max(0.35F, 0.75F - progress * 0.25F));
            }
            // Held too long without releasing: the charge fizzles out.
            if (chargeTicks > MAX_CHARGE_TICKS + 25) {
                // Fires at update 106 and bursts particles before the removal.
                breakApart(level);
                m_146870_();
            }
            // Keeps the release logic from running in a charging update.
            return;
        }

        // The counter is incremented before use, so the first released update sees 1 and the
        // launch sound fires.
        int releaseTicks = f_19804_.m_135370_(RELEASE_TICKS) + 1;
        f_19804_.m_135381_(RELEASE_TICKS, releaseTicks);
        float releaseProgress = Math.min(1.0F, releaseTicks / (float) CAST_TICKS);
        float stateScale = (isStateEvolved() ? 1.28F : 1.0F) * (isCataclysmic() ? 2.5F : 1.0F);
        // The sine pulse peaks at 1.55 halfway through (update 21). With releaseCharge 1.0 and no
        // modifiers, the scale is 2.3 × 1.55 = 3.565 there and falls back to 2.3 at update 42.
        float pulse = 1.0F + (float) Math.sin(releaseProgress * Math.PI) * 0.55F;
        f_19804_.m_135381_(VISUAL_SCALE, (1.55F + releaseCharge * 0.75F) * pulse * stateScale);
        spawnThemedParticles(level, releaseProgress, true);
        if (isCataclysmic()) spawnForbiddenParticles(level, releaseProgress, true);

        if (releaseTicks == 1) {
            level.m_5594_(null, m_20183_(), isCataclysmic() ? SoundEvents.f_11894_ : SoundEvents.f_11736_, isCataclysmic() ? SoundSource.HOSTILE : SoundSource.PLAYERS, isCataclysmic() ? 1.8F : 1.1F, isCataclysmic() ? 0.5F : (isStateEvolved() ? 0.55F : 0.75F));
        }
        // Runs once per release timeline. It uses the impact stored at release, because retarget
        // is blocked after release.
        if (releaseTicks == IMPACT_TICK) {
            level.m_5594_(null, m_20183_(), isCataclysmic() ? SoundEvents.f_12563_ : SoundEvents.f_11913_, isCataclysmic() ? SoundSource.HOSTILE : SoundSource.PLAYERS, isCataclysmic() ? 2.0F : 1.25F, isCataclysmic() ? 0.45F : (isStateEvolved() ? 0.55F : 0.75F));
            FusionTechniqueSystem.resolveUltimateImpactCrater(level, owner, impact, getTypeId(), releaseCharge, isStateEvolved(), isCataclysmic());
        }
        // Removal at 46 gives four updates of full-progress particles after the animation ends.
        if (releaseTicks >= CAST_TICKS + 4) {
            m_146870_();
        }
    }

    /**
     * The radius is at least 0.8. For example, a released visual scale of 2.0 gives a radius of
     * 4.8, and progress 0.5 gives 4 + (int) 9.0 = 13 particles. Every case below uses count and
     * radius.
     */
    private void spawnThemedParticles(ServerLevel level, float progress, boolean released) {
        double radius = Math.max(0.8D, getVisualScale(0.0F) * (released ? 2.4D : 1.8D));
        int count = 4 + (int) (progress * (released ? 18.0F : 10.0F));
        // Case ids match the values that typeFor returns. The default emits nothing, so -1 or any
        // unknown id shows only the cataclysmic particles, if those are on.
        switch (getTypeId()) {
            case 0 -> {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()), m_20185_(), m_20186_(), m_20189_(), count, radius, 0.7D, radius, 0.02D);
                if (isStateEvolved()) {
                    // State-evolved earth fusion adds sparks at half the count.
                    spark(level, radius, count / 2);
                }
            }
            case 1 -> {
                level.m_8767_(ParticleTypes.f_123769_, m_20185_(), m_20186_(), m_20189_(), count, radius, 0.8D, radius, 0.04D);
                // Second burst sits 0.4 below the entity, with half the count and a flatter
                // spread.
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_()), m_20185_(), m_20186_() - 0.4D, m_20189_(), count / 2, radius, 0.4D, radius, 0.04D);
            }
            case 2 -> {
                level.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20186_() + 0.8D, m_20189_(), count, radius, 1.0D, radius, 0.04D);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), m_20185_(), m_20186_(), m_20189_(), count / 2, radius, 0.5D, radius, 0.03D);
            }
            case 3 -> {
                level.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + 0.5D, m_20189_(), count, radius, 1.0D, radius, 0.05D);
                level.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_(), m_20189_(), count / 2, radius * 0.7D, 0.8D, radius * 0.7D, 0.03D);
            }
            case 4 -> {
                // Horizontal spread is narrowed to 0.6 of the radius, while the vertical spread
                // equals the full radius for a tall column.
                level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), count, radius * 0.6D, radius, radius * 0.6D, 0.04D);
                level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_(), m_20189_(), count / 2, radius * 0.5D, radius, radius * 0.5D, 0.03D);
            }
            case 5 -> {
                spark(level, radius, count);
                level.m_8767_(ParticleTypes.f_123769_, m_20185_(), m_20186_(), m_20189_(), count / 2, radius, 0.8D, radius, 0.03D);
            }
            case 6 -> {
                level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.7D, m_20189_(), count, radius, 1.4D, radius, 0.05D);
                level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 0.7D, m_20189_(), count, radius, 1.4D, radius, 0.08D);
            }
            case 7 -> {
                level.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20186_() + 0.7D, m_20189_(), count, radius, 1.0D, radius, 0.04D);
                level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 0.7D, m_20189_(), count, radius, 1.0D, radius, 0.05D);
            }
            case 8 -> {
                // Centred 1.5 above the entity with 4 extra particles, and the vertical spread
                // grows with the radius.
                level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 1.5D, m_20189_(), count + 4, radius, radius * 1.6D, radius, 0.06D);
                level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 1.5D, m_20189_(), count / 2, radius, radius * 1.4D, radius, 0.04D);
                if (isStateEvolved()) {
                    spark(level, radius, count / 2);
                }
            }
            case 9 -> {
                level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.06D);
                level.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.04D);
            }
            case 10 -> {
                level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.05D);
                level.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.04D);
            }
            case 11 -> {
                // Centred 2.0 above the entity with 5 extra particles, and the vertical spread is
                // twice the radius.
                level.m_8767_(ParticleTypes.f_123769_, m_20185_(), m_20186_() + 2.0D, m_20189_(), count + 5, radius, radius * 2.0D, radius, 0.06D);
                level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 2.0D, m_20189_(), count, radius, radius * 1.8D, radius, 0.04D);
                if (isStateEvolved()) {
                    // Only state-evolved effects add this third layer.
                    level.m_8767_(ParticleTypes.f_175821_, m_20185_(), m_20186_() + 2.0D, m_20189_(), count, radius, radius * 1.5D, radius, 0.03D);
                }
            }
            case 12 -> {
                level.m_8767_(ParticleTypes.f_123769_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.04D);
                level.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.04D);
            }
            case 13 -> {
                level.m_8767_(ParticleTypes.f_123769_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.04D);
                level.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_(), m_20189_(), count, radius, 1.0D, radius, 0.04D);
            }
            case 14 -> {
                level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 1.0D, m_20189_(), count, radius, 1.4D, radius, 0.05D);
                level.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20186_() + 1.0D, m_20189_(), count, radius, 1.4D, radius, 0.04D);
                if (isStateEvolved()) {
                    spark(level, radius, count / 2);
                }
            }
            case 15 -> {
                level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 1.0D, m_20189_(), count, radius, 1.4D, radius, 0.05D);
                level.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + 1.0D, m_20189_(), count, radius, 1.4D, radius, 0.05D);
            }
            case 16 -> {
                level.m_8767_(ParticleTypes.f_123758_, m_20185_(), m_20186_() + 0.8D, m_20189_(), count, radius, 1.2D, radius, 0.04D);
                level.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + 0.8D, m_20189_(), count, radius, 1.2D, radius, 0.05D);
                if (isStateEvolved()) {
                    // State-evolved extra layer at half the count and 0.7 of the radius.
                    level.m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_() + 0.8D, m_20189_(), count / 2, radius * 0.7D, 1.0D, radius * 0.7D, 0.03D);
                }
            }
            default -> {
            }
        }
    }

    /**
     * The height offset of 0.8 and the speed are fixed; callers choose the count, often half of
     * their own.
     */
    private void spark(ServerLevel level, double radius, int count) {
        level.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + 0.8D, m_20189_(), count, radius, 1.0D, radius, 0.06D);
    }

    /**
     * The radius is at least 2.0, so a released scale of 5.0 gives 27.5. At progress 1 after
     * release, the counts are 84, 42 and 28. At progress 0 while charging, they are 14, then the
     * floors of 8 and 6.
     */
    private void spawnForbiddenParticles(ServerLevel level, float progress, boolean released) {
        double radius = Math.max(2.0D, getVisualScale(0.0F) * (released ? 5.5D : 3.5D));
        int count = 14 + (int) (progress * (released ? 70.0F : 36.0F));
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_(), m_20189_(), count, radius, released ? 3.0D : 1.5D, radius, released ? 0.16D : 0.08D);
        level.m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_(), m_20189_(), Math.max(8, count / 2), radius * 0.8D, released ? 2.2D : 1.0D, radius * 0.8D, 0.06D);
        level.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.8D, m_20189_(), Math.max(6, count / 3), radius * 0.75D, released ? 2.5D : 1.2D, radius * 0.75D, 0.04D);
        // Appears only after release from update 19 on (19 / 42 ≈ 0.452). The count rises to 14 at
        // full progress.
        if (released && progress > 0.45F) {
            level.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(), 4 + (int) (progress * 10.0F), radius * 0.55D, 1.5D, radius * 0.55D, 0.0D);
        }
    }

    private void breakApart(ServerLevel level) {
        // The radius is at least 1.0, and the counts are fixed at 45 and 30 however charged the
        // effect was.
        double radius = Math.max(1.0D, getVisualScale(0.0F) * 2.0D);
        level.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_(), m_20189_(), 45, radius, radius, radius, 0.08D);
        level.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_(), m_20189_(), 30, radius, radius, radius, 0.06D);
    }

    /**
     * initialize, retarget and release all use this offset, so the hover height stays the same
     * when the target moves.
     */
    private static double baseHeight(int typeId) {
        return switch (typeId) {
            case 8, 11 -> 1.0D;
            case 4 -> 10.0D;
            default -> 1.5D;
        };
    }

    // Returns -1 when the pair has no fusion ultimate.
    public static int typeFor(AlchemySpecialization first, AlchemySpecialization second) {
        // Argument order matters: (STONE, METAL) gives 0 but (METAL, STONE) gives -1, because the
        // METAL table lacks STONE. Each id from 0 to 16 appears exactly once, and DECONSTRUCTION
        // as the first argument always yields -1.
        return switch (first) {
            case STONE -> switch (second) {
                case METAL -> 0;
                case WATER -> 1;
                case SOUND -> 2;
                case DECONSTRUCTION -> 3;
                default -> -1;
            };
            case METAL -> switch (second) {
                case WATER -> 5;
                case SOUND -> 7;
                case AIR -> 6;
                case FLAME -> 4;
                default -> -1;
            };
            case WATER -> switch (second) {
                case SOUND -> 12;
                case AIR -> 11;
                case DECONSTRUCTION -> 13;
                default -> -1;
            };
            // SOUND as the first argument pairs only with DECONSTRUCTION.
            case SOUND -> second == AlchemySpecialization.DECONSTRUCTION ? 16 : -1;
            case FLAME -> switch (second) {
                case SOUND -> 9;
                case AIR -> 8;
                case DECONSTRUCTION -> 10;
                default -> -1;
            };
            case AIR -> switch (second) {
                case SOUND -> 14;
                case DECONSTRUCTION -> 15;
                default -> -1;
            };
            default -> -1;
        };
    }

    @Nullable
    public static FusionUltimateEntity findOwned(ServerLevel level, UUID owner) {
        // Spans ±30,000,000 horizontally and the level's own vertical bounds, so the box covers
        // the whole level.
        AABB search = new AABB(-30_000_000, level.m_141937_(), -30_000_000, 30_000_000, level.m_151558_(), 30_000_000);
        // Returns the first match found, or null when none exists; if several match, which one
        // comes first is not fixed here.
        return level.m_6443_(FusionUltimateEntity.class, search, entity -> entity.belongsTo(owner)).stream().findFirst().orElse(null);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is read only when present; otherwise ownerId stays null and the next server update
        // removes the entity.
        if (tag.m_128403_("Owner")) this.ownerId = tag.m_128342_("Owner");
        this.impact = new Vec3(tag.m_128459_("ImpactX"), tag.m_128459_("ImpactY"), tag.m_128459_("ImpactZ"));
        this.chargeTicks = tag.m_128451_("ChargeTicks");
        // Read back as stored, without the 0.15 to 1 clamp that release applies.
        this.releaseCharge = tag.m_128457_("ReleaseCharge");
        f_19804_.m_135381_(TYPE_ID, tag.m_128451_("TypeId"));
        f_19804_.m_135381_(VISUAL_SCALE, tag.m_128457_("VisualScale"));
        f_19804_.m_135381_(CHARGE, tag.m_128457_("Charge"));
        f_19804_.m_135381_(RELEASED, tag.m_128471_("Released"));
        f_19804_.m_135381_(STATE_EVOLVED, tag.m_128471_("StateEvolved"));
        f_19804_.m_135381_(RELEASE_TICKS, tag.m_128451_("ReleaseTicks"));
        f_19804_.m_135381_(CATACLYSMIC, tag.m_128471_("Cataclysmic"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Owner is omitted when null. The other keys mirror the ones the load method reads.
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128347_("ImpactX", impact.f_82479_);
        tag.m_128347_("ImpactY", impact.f_82480_);
        tag.m_128347_("ImpactZ", impact.f_82481_);
        tag.m_128405_("ChargeTicks", chargeTicks);
        tag.m_128350_("ReleaseCharge", releaseCharge);
        tag.m_128405_("TypeId", f_19804_.m_135370_(TYPE_ID));
        tag.m_128350_("VisualScale", f_19804_.m_135370_(VISUAL_SCALE));
        tag.m_128350_("Charge", f_19804_.m_135370_(CHARGE));
        tag.m_128379_("Released", f_19804_.m_135370_(RELEASED));
        tag.m_128379_("StateEvolved", f_19804_.m_135370_(STATE_EVOLVED));
        tag.m_128405_("ReleaseTicks", f_19804_.m_135370_(RELEASE_TICKS));
        tag.m_128379_("Cataclysmic", f_19804_.m_135370_(CATACLYSMIC));
    }

    /**
     * Uses NetworkHooks to build the spawn packet so clients create this modded entity.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6097_() { return false; }
    /**
     * The argument is compared with 384 squared (147,456), which means up to 384 blocks as a
     * squared distance.
     */
    @Override public boolean m_6783_(double distance) { return distance < 384.0D * 384.0D; }
}
