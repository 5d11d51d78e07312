// Stand-in for net.minecraft.world.entity.Mob (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

// Goals are only stored with their priorities; they never run. A run sets the target itself.
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Unlike the game's Mob, which calls this only on a server-side level, this stub always
        // runs it, client side included.
        this.m_8099_();
    }

    // registerGoals
    protected void m_8099_() {
    }

    // getTarget
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    // setTarget
    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    // setPersistenceRequired
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    // Stub-internal
    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    // removeWhenFarAway (inert; the stand-in never despawns)
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    // setDropChance (inert: nothing here drops equipment)
    public void m_21409_(EquipmentSlot slot, float chance) {
    }

    // getNavigation
    public PathNavigation m_21573_() {
        return navigation;
    }

    // mobInteract
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        return m_6071_(player, hand);
    }

    // finalizeSpawn
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // The game's Mob also adds a random follow-range bonus and picks handedness here; this
        // stub returns spawnData untouched.
        return spawnData;
    }
}
