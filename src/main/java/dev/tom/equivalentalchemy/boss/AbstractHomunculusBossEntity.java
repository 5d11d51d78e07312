/*
 * Provides the shared base for the homunculus bosses. Each instance owns a ServerBossEvent titled
 * with its HomunculusType's display name, an ability cooldown counter and a one-shot reward flag.
 * On every server m_8107_ call it updates the bar with the ratio m_21223_/m_21233_ and counts the
 * cooldown down. When a live target exists and the cooldown is spent, it calls the subclass's
 * performBossAbility and resets the cooldown from getAbilityCooldownTicks; tickBoss then runs on
 * every server call. On m_6667_ it drops the core item once and records the defeat in
 * BossProgressData for each live, non-m_5833_ ServerPlayer within 64 blocks.
 */
package dev.tom.equivalentalchemy.boss;

import dev.tom.equivalentalchemy.alchemy.BossProgressData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public abstract class AbstractHomunculusBossEntity extends Monster {
    private final HomunculusType homunculusType;
    /**
     * Only read in m_6667_, where get() is called at death rather than at construction.
     */
    private final Supplier<? extends Item> coreItem;
    private final ServerBossEvent bossEvent;
    /**
     * Drops by one per server m_8107_ call; an ability fires only at zero or below, and only with
     * a live target.
     */
    private int abilityCooldown;
    /**
     * Set before any reward work in m_6667_, so a second m_6667_ call on the same instance drops
     * no second core and marks no player twice.
     */
    private boolean rewarded;

    protected AbstractHomunculusBossEntity(EntityType<? extends Monster> type, Level level, HomunculusType homunculusType, Supplier<? extends Item> coreItem, BossEvent.BossBarColor color) {
        super(type, level);
        this.homunculusType = homunculusType;
        this.coreItem = coreItem;
        this.bossEvent = new ServerBossEvent(homunculusType.displayName(), color, BossEvent.BossBarOverlay.PROGRESS);
        this.bossEvent.m_7003_(false);
        this.f_21364_ = 70;
        this.m_21530_();
    }

    public HomunculusType getHomunculusType() {
        return homunculusType;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.05D, true));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 14.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_(new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client-side copies return here, so the bar, cooldown, abilities and tickBoss all run
        // only in a ServerLevel.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        // The bar tracks the current-to-max ratio, e.g. 105 of 210 gives 0.5.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        if (this.abilityCooldown > 0) this.abilityCooldown--;

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && this.abilityCooldown <= 0) {
            performBossAbility(level, target);
            // The floor of 20 keeps at least 20 calls between abilities even if a subclass returns
            // 0 or less; Envy's 40 and 65 and Gluttony's 75 pass through unchanged.
            this.abilityCooldown = Math.max(20, getAbilityCooldownTicks());
        }
        tickBoss(level);
    }

    /**
     * Runs after the ability check on every server call; the default does nothing, and Envy
     * overrides it for its form change.
     */
    protected void tickBoss(ServerLevel level) {}

    protected abstract int getAbilityCooldownTicks();

    protected abstract void performBossAbility(ServerLevel level, LivingEntity target);

    /**
     * Keeps only players passing m_6084_ and failing m_5833_, the same filter m_6667_ uses for
     * rewards; Gluttony calls it with 12.0.
     */
    protected List<Player> nearbyPlayers(ServerLevel level, double radius) {
        return level.m_6443_(Player.class, this.m_20191_().m_82400_(radius), player -> player.m_6084_() && !player.m_5833_());
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Passes the same player on to bossEvent, so the bar's player set follows this entity's
        // m_6457_ calls.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // Counterpart of m_6457_: the player is passed to bossEvent through m_6539_.
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        // A null name puts the homunculus display name back on the bar rather than passing null
        // through.
        this.bossEvent.m_6456_(name == null ? homunculusType.displayName() : name);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false for every distance.
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Client-side calls and repeat calls stop here, after the super call has already run.
        if (!(this.m_9236_() instanceof ServerLevel level) || rewarded) return;
        rewarded = true;
        this.m_19998_(coreItem.get());
        // The reward radius is 64.0 around m_20191_; only the progress mark is per player, while
        // the core drop happens once.
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(64.0D), p -> p.m_6084_() && !p.m_5833_())) {
            BossProgressData.markSinDefeated(player, homunculusType);
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12513_, SoundSource.HOSTILE, 1.2F, 0.65F);
    }
}
