/*
 * Extends the vanilla zombie into a mob with two modes, switched by the guardian flag: hostile by
 * default, or bound to an owner's UUID after setGuardian. The flag steers the target goal
 * predicates, m_6779_ and m_7307_, which exclude the owner and fellow guardians. It also steers
 * m_8107_, which keeps a guardian near its owner. Separately, m_6667_ absorbs the first lethal
 * blow once unless the attacker holds a deconstruction item, and the boss flag adds periodic
 * m_5634_ calls. All four fields go through the tag methods, so the modes and a spent reassembly
 * survive saving.
 */
package dev.tom.equivalentalchemy.entity;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class MannequinSoldierEntity extends Zombie {
    /**
     * NBT keys shared by m_7380_ and m_7378_; the write and read sides must use the same strings
     * or saved mannequins lose these flags.
     */
    private static final String REASSEMBLED_TAG = "EquivalentAlchemyReassembled";
    private static final String BOSS_TAG = "EquivalentAlchemyFailedTransmutationBoss";
    private static final String GUARDIAN_TAG = "EquivalentAlchemyGuardian";
    private static final String OWNER_TAG = "EquivalentAlchemyGuardianOwner";
    /**
     * Set by the one-time reassembly in m_6667_; while true, the next death goes to super.
     * setGuardian clears it again.
     */
    private boolean reassembled;
    private boolean failedTransmutationBoss;
    private boolean guardian;
    /**
     * Only consulted while guardian is true; isOwner, m_7307_ and the follow logic each require it
     * to be non-null.
     */
    @Nullable
    private UUID guardianOwner;

    public MannequinSoldierEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        this.f_21364_ = 16;
    }

    /**
     * Builds on Zombie's attribute builder with six extra attribute values for this mob.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 36.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22278_, 0.7D)
                .m_22268_(Attributes.f_22277_, 28.0D);
    }

    /**
     * Movement goals go into f_21345_ and targeting goals into f_21346_, where lower numbers win.
     * Both NearestAttackableTargetGoal predicates read guardian each time they run, so setGuardian
     * switches the mob from hunting players to hunting Monster instances without re-registering
     * goals.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> !guardian));
        // Zombie is itself a Monster, so hostile mannequins are valid prey for a guardian. The
        // instanceof test spares other guardians, and target != this spares the mannequin itself.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                target -> guardian && target != this
                        && !(target instanceof MannequinSoldierEntity mannequin && mannequin.isGuardian())));
    }

    public void setFailedTransmutationBoss(boolean value) {
        this.failedTransmutationBoss = value;
    }

    /**
     * Claims the mannequin for owner and also resets reassembled, so a mannequin that already
     * spent its reassembly gets it back on becoming a guardian. m_21530_ is called last.
     */
    public void setGuardian(UUID owner) {
        this.guardian = true;
        this.guardianOwner = owner;
        this.reassembled = false;
        this.m_21530_();
    }

    public boolean isGuardian() {
        return this.guardian;
    }

    /**
     * Returns false for non-guardians even if a UUID is stored, and compares against the player's
     * m_20148_ UUID.
     */
    private boolean isOwner(Player player) {
        return this.guardian && this.guardianOwner != null && this.guardianOwner.equals(player.m_20148_());
    }

    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().m_5776_()) {
            return;
        }
        // Boss regeneration adds 1.5 through m_5634_ once every 60 values of f_19797_, and only
        // while the level's m_46462_ is true.
        if (this.failedTransmutationBoss && this.m_9236_().m_46462_() && this.f_19797_ % 60 == 0) {
            this.m_5634_(1.5F);
        }
        // Follow checks run once every 10 values of f_19797_. The owner must be found in the
        // server's player list and be in the same level; otherwise the guardian just follows its
        // goals.
        if (this.guardian && this.guardianOwner != null && this.f_19797_ % 10 == 0
                && this.m_9236_() instanceof ServerLevel serverLevel) {
            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(this.guardianOwner);
            if (owner != null && owner.m_9236_() == this.m_9236_()) {
                // An owner that has ended up as the target, for example after striking the
                // guardian, is dropped here.
                if (this.m_5448_() == owner) {
                    this.m_6710_(null);
                }
                double distance = this.m_20280_(owner);
                // Thresholds apply to m_20280_ toward the owner. Above 900 the guardian jumps to
                // the owner's coordinates via m_6021_. Between 36 and 900 it paths toward the
                // owner at 1.15, but only when it has no target, so fighting takes precedence over
                // following. At 36 or below nothing happens.
                if (distance > 900.0D) {
                    this.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                } else if (distance > 36.0D && this.m_5448_() == null) {
                    this.m_21573_().m_5624_(owner, 1.15D);
                }
            }
        }
    }

    protected boolean m_5884_() {
        return !this.guardian;
    }

    /**
     * A guardian refuses its owner and any guardian mannequin, whoever that guardian belongs to.
     * Every other case, and every non-guardian, falls through to Zombie.
     */
    public boolean m_6779_(LivingEntity target) {
        if (this.guardian) {
            if (target instanceof Player player && this.isOwner(player)) {
                return false;
            }
            if (target instanceof MannequinSoldierEntity mannequin && mannequin.isGuardian()) {
                return false;
            }
        }
        return super.m_6779_(target);
    }

    /**
     * Unlike m_6779_, this treats only guardians with the same owner UUID as allies; guardians of
     * another owner fall through to super.
     */
    public boolean m_7307_(Entity entity) {
        if (this.guardian && this.guardianOwner != null) {
            if (entity instanceof Player player && this.guardianOwner.equals(player.m_20148_())) {
                return true;
            }
            if (entity instanceof MannequinSoldierEntity mannequin && mannequin.guardian
                    && this.guardianOwner.equals(mannequin.guardianOwner)) {
                return true;
            }
        }
        return super.m_7307_(entity);
    }

    /**
     * Owner-only repair. Holding Items.f_42416_ while m_21223_ is below m_21233_ consumes one item
     * unless the player's m_150110_().f_35937_ is set, then applies m_5634_(8.0) and plays a
     * sound. Any other case defers to Zombie's interaction.
     */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (this.isOwner(player) && held.m_150930_(Items.f_42416_) && this.m_21223_() < this.m_21233_()) {
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            this.m_5634_(8.0F);
            this.m_5496_(SoundEvents.f_12009_, 1.0F, 1.1F);
            // m_19078_ receives the m_5776_ result, so the returned value depends on which side
            // handles the click.
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Intercepts the first lethal hit by skipping super, so the mob stays alive. This is bypassed
     * when it is already reassembled, when m_6060_ is true, or when the killer held a
     * deconstruction item. The new value is 42% of m_21233_, floored at 1; for example 36 gives
     * 15.12. Byte 35 goes out through m_7605_. Setting reassembled first guarantees that the
     * second death reaches super.
     */
    public void m_6667_(DamageSource source) {
        if (!this.reassembled && !this.m_6060_() && !this.wasDeconstructed(source)) {
            this.reassembled = true;
            this.m_21153_(Math.max(1.0F, this.m_21233_() * 0.42F));
            this.m_20095_();
            this.m_5496_(SoundEvents.f_12009_, 1.0F, 0.65F);
            this.m_9236_().m_7605_(this, (byte) 35);
            return;
        }
        super.m_6667_(source);
    }

    /**
     * Checks both hands of the m_7639_ entity for either the gauntlet or the focus. A source whose
     * m_7639_ is not a LivingEntity counts as not deconstructed.
     */
    private boolean wasDeconstructed(DamageSource source) {
        if (source.m_7639_() instanceof LivingEntity living) {
            return living.m_21205_().m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get())
                    || living.m_21206_().m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get())
                    || living.m_21205_().m_150930_(ModItems.DECONSTRUCTION_FOCUS.get())
                    || living.m_21206_().m_150930_(ModItems.DECONSTRUCTION_FOCUS.get());
        }
        return false;
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(REASSEMBLED_TAG, this.reassembled);
        tag.m_128379_(BOSS_TAG, this.failedTransmutationBoss);
        tag.m_128379_(GUARDIAN_TAG, this.guardian);
        // The owner key is written only when set; m_7378_ restores null when the key is absent.
        if (this.guardianOwner != null) {
            tag.m_128362_(OWNER_TAG, this.guardianOwner);
        }
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.reassembled = tag.m_128471_(REASSEMBLED_TAG);
        this.failedTransmutationBoss = tag.m_128471_(BOSS_TAG);
        this.guardian = tag.m_128471_(GUARDIAN_TAG);
        this.guardianOwner = tag.m_128403_(OWNER_TAG) ? tag.m_128342_(OWNER_TAG) : null;
    }
}
