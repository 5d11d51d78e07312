/*
 * Implements the Father boss as a standalone Monster with its own bar, cooldown and reward flag,
 * not the homunculus base. On each server m_8107_ call it derives a phase from 1 to 4 from the
 * ratio m_21223_/m_21233_ and retitles the bar with that phase number. In phases 1 to 3 it heals
 * every 40th f_19797_ value while below max. Whenever the cooldown is spent and a live target
 * exists, it runs the phase's attack and sets a cooldown that shrinks as the phase rises. Its
 * m_6667_ marks each live, non-m_5833_ player within 72 blocks as having beaten Father, and gives
 * each an invitation item and a message.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.alchemy.BossProgressData;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class FatherBossEntity extends Monster {
    /**
     * Starts with a plain translated title, but m_8107_ overwrites the title on every server call
     * with the phase key.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237115_("entity.equivalent_alchemy.father"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
    private int abilityCooldown;
    /**
     * Guards m_6667_ so the progress marks, invitations and messages go out at most once per
     * instance.
     */
    private boolean rewarded;

    public FatherBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 250;
        this.m_21530_();
        this.bossEvent.m_7003_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 520.0D)
                .m_22268_(Attributes.f_22281_, 14.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22284_, 15.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.85D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, true));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_(new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // Uses the same ratio that phase() reads, so the bar and the phase always agree on the
        // call.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        int phase = phase();
        // The title is rebuilt on every call, even when the phase has not changed, with the phase
        // number as the format argument.
        this.bossEvent.m_6456_(Component.m_237110_("entity.equivalent_alchemy.father_phase", phase));
        // Heals 1.0 in phase 1 and 2.0 in phases 2 and 3 on every 40th f_19797_ value, and never
        // in phase 4 or when already at max.
        if (phase <= 3 && this.f_19797_ % 40 == 0 && this.m_21223_() < this.m_21233_()) {
            this.m_5634_(phase == 1 ? 1.0F : 2.0F);
        }
        if (abilityCooldown > 0) abilityCooldown--;

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && abilityCooldown <= 0) {
            performPhaseAttack(level, target, phase);
            // Unlike the homunculus base there is no minimum clamp; the value comes from the phase
            // worked out before the attack, so 65, 52, 40 or 28 calls.
            abilityCooldown = switch (phase) {
                case 1 -> 65;
                case 2 -> 52;
                case 3 -> 40;
                default -> 28;
            };
        }
    }

    /**
     * The thresholds use strict comparison, so an exact boundary falls into the later phase. With
     * m_21233_ at 520: 390 gives 0.75 and phase 2, 234 gives 0.45 and phase 3, and 93.6 gives 0.18
     * and phase 4.
     */
    private int phase() {
        float fraction = this.m_21223_() / this.m_21233_();
        if (fraction > 0.75F) return 1;
        if (fraction > 0.45F) return 2;
        if (fraction > 0.18F) return 3;
        return 4;
    }

    private void performPhaseAttack(ServerLevel level, LivingEntity target, int phase) {
        switch (phase) {
            case 1 -> elementalTransmutation(level, target);
            case 2 -> gravityWell(level, target);
            case 3 -> heavenlyStrike(level, target);
            default -> desperateAssault(level, target);
        }
    }

    private void elementalTransmutation(ServerLevel level, LivingEntity target) {
        // Roll 0 is fire damage, roll 1 is m_146917_ with an effect, and any other roll takes the
        // third branch, whose source is built from this entity.
        int roll = this.m_217043_().m_188503_(3);
        if (roll == 0) {
            target.m_6469_(level.m_269111_().m_269425_(), 11.0F);
            target.m_20254_(5);
            level.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 50, 0.8D, 1.0D, 0.8D, 0.08D);
        } else if (roll == 1) {
            target.m_6469_(level.m_269111_().m_269425_(), 10.0F);
            target.m_146917_(220);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 2));
            level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 55, 0.8D, 1.0D, 0.8D, 0.08D);
        } else {
            target.m_6469_(level.m_269111_().m_269333_(this), 12.0F);
            target.m_5997_(0.0D, 1.0D, 0.0D);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_()), target.m_20185_(), target.m_20186_(), target.m_20189_(), 65, 1.0D, 0.5D, 1.0D, 0.15D);
        }
    }

    private void gravityWell(ServerLevel level, LivingEntity target) {
        // Hits every qualifying player within 14.0 of the boss, not only the target passed in.
        for (Player player : level.m_6443_(Player.class, this.m_20191_().m_82400_(14.0D), p -> p.m_6084_() && !p.m_5833_())) {
            Vec3 pull = this.m_20182_().m_82546_(player.m_20182_());
            // The pull is skipped when pull.m_82556_() is 0.01 or less, so a player standing at
            // the boss's position still takes the 7.0 damage but is not moved.
            if (pull.m_82556_() > 0.01D) {
                pull = pull.m_82541_().m_82490_(1.0D);
                // The horizontal parts come from the pull vector, while the vertical push is a
                // fixed 0.28 added to the player's existing motion.
                player.m_20256_(player.m_20184_().m_82520_(pull.f_82479_, 0.28D, pull.f_82481_));
                player.f_19864_ = true;
            }
            player.m_6469_(level.m_269111_().m_269425_(), 7.0F);
        }
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 110, 4.5D, 2.0D, 4.5D, 0.18D);
        this.m_5496_(SoundEvents.f_11860_, 1.0F, 0.7F);
    }

    private void heavenlyStrike(ServerLevel level, LivingEntity target) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // If the bolt cannot be created, the strike still deals its damage and effect below.
        if (bolt != null) {
            bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
        target.m_6469_(level.m_269111_().m_269425_(), 16.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
        for (Player player : level.m_6443_(Player.class, target.m_20191_().m_82400_(4.0D), p -> p.m_6084_() && !p.m_5833_())) {
            // Skipping the target means it takes only the 16.0 hit, while other players within 4.0
            // of it take 8.0 each.
            if (player != target) player.m_6469_(level.m_269111_().m_269425_(), 8.0F);
        }
    }

    private void desperateAssault(ServerLevel level, LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_());
        // Same near-zero guard as gravityWell: when the target sits on the boss's position the
        // lunge is skipped, and the hit check below still runs.
        if (direction.m_82556_() > 0.01D) {
            direction = direction.m_82541_();
            // This sets the boss's own motion, not the target's: 1.7 along the horizontal
            // direction with a fixed 0.2 upward.
            this.m_20334_(direction.f_82479_ * 1.7D, 0.2D, direction.f_82481_ * 1.7D);
            this.f_19864_ = true;
        }
        // Damage and knockback apply only when m_20280_ is below 49.0, and are judged before the
        // lunge motion has moved the boss.
        if (this.m_20280_(target) < 49.0D) {
            target.m_6469_(level.m_269111_().m_269333_(this), 18.0F);
            // The offsets run from the target to the boss, with 1.6 as the strength.
            target.m_147240_(1.6D, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }
        level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 8, 1.0D, 0.8D, 1.0D, 0.05D);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!(this.m_9236_() instanceof ServerLevel level) || rewarded) return;
        rewarded = true;
        // Uses a larger radius, 72.0, than the homunculus rewards' 64.0.
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(72.0D), p -> p.m_6084_() && !p.m_5833_())) {
            BossProgressData.markFatherDefeated(player);
            // Makes a new stack for each player, so one player's handling never changes another's
            // stack.
            ItemStack invitation = new ItemStack(ModItems.INVITATION_TO_TRUTH.get());
            // When m_36356_ reports false for the stack, that same stack is passed to m_36176_
            // instead.
            if (!player.m_36356_(invitation)) player.m_36176_(invitation, false);
            player.m_5661_(Component.m_237115_("message.equivalent_alchemy.truth_invitation_received"), false);
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 1.4F, 0.5F);
    }
}
