/*
 * Tests three mobs: the failed chimera's slowing hit, the wild mannequin's single reassembly and
 * its day and night behaviour, and the guardian deployed from a core item. Mobs are placed with
 * the base class helper boss. wouldTarget inspects a mob's target goals directly instead of
 * waiting for its AI to act. Each guardian test starts from deploy, which needs a core in the
 * player's hand.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.registry.ModEntities.*;
import static dev.tom.equivalentalchemy.registry.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs I15-I17: chimera, wild mannequin, guardian. */
class MobSoldierTest extends BossTestBase {

    /**
     * Places a wild mannequin at x 3.5, z 0.5 through the shared boss helper.
     */
    private MannequinSoldierEntity mannequin() {
        return boss(MANNEQUIN_SOLDIER.get(), 3.5, 0.5);
    }

    /**
     * Asks every NearestAttackableTargetGoal in the mob's target selector whether it accepts the
     * candidate, so targeting rules can be checked without running the AI; MobRogueTest reuses
     * this.
     */
    static boolean wouldTarget(Mob mob, LivingEntity candidate) {
        return mob.f_21346_.getGoals().stream().anyMatch(entry ->
                entry.goal() instanceof NearestAttackableTargetGoal<?> goal && goal.accepts(candidate));
    }

    @Test
    void chimeraHitSlowsItsTargetButAMissDoesNot() {
        FailedChimeraEntity chimera = boss(FAILED_CHIMERA.get(), 1.5, 0.5);
        chimera.m_6710_(player);
        HostActions.mobAttack(chimera);
        // A landed hit leaves the player at 14 health and applies the effect, while an attack on a
        // target already killed by 100 damage applies nothing.
        assertEquals(14F, hp(player));
        assertEffect(player, MobEffects.f_19597_, 50, 0);
        LivingEntity dead = join("Bob", 0.5, 0.5);
        dead.m_6469_(magic(), 100F);
        chimera.m_6710_(dead);
        HostActions.mobAttack(chimera);
        assertNull(dead.getEffect(MobEffects.f_19597_));
    }

    @Test
    void wildMannequinReassemblesOnce() {
        // Day time is set to 14000 before the mannequin is made. The first lethal hit leaves it at
        // 15.12 health and sets the Reassembled flag, so the second lethal hit kills it for good.
        level.setDayTime(14000L);
        MannequinSoldierEntity mannequin = mannequin();
        mannequin.m_6469_(magic(), 100F);
        assertEquals(15.12F, hp(mannequin), 1e-4);
        assertTrue(mannequin.saveWithoutId(new CompoundTag()).m_128471_("EquivalentAlchemyReassembled"));
        mannequin.m_6469_(magic(), 100F);
        assertFalse(mannequin.m_6084_());
        tick(LivingEntity.DEATH_TICKS);
        assertTrue(mannequin.isRemoved());
    }

    @Test
    void fireOrADeconstructorPreventsReassembly() {
        MannequinSoldierEntity burning = mannequin();
        // With no day time set, one tick sets the mannequin burning, and a burning mannequin dies
        // from the lethal hit instead of reassembling.
        tick(1);
        assertTrue(burning.m_6060_());
        burning.m_6469_(magic(), 100F);
        assertFalse(burning.m_6084_());
        level.setDayTime(14000L);
        MannequinSoldierEntity byGauntlet = mannequin(), byFocus = mannequin();
        // At 1 health, a player attack with the gauntlet kills it without reassembly; the
        // deconstruction focus held in the off hand does the same for a damage source from the
        // player.
        byGauntlet.m_21153_(1F);
        hold(DECONSTRUCTION_GAUNTLET.get());
        HostActions.attack(player, byGauntlet);
        assertFalse(byGauntlet.m_6084_());
        hold(Items.f_42416_);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(DECONSTRUCTION_FOCUS.get()));
        byFocus.m_6469_(hit(player), 100F);
        assertFalse(byFocus.m_6084_());
    }

    @Test
    void wildMannequinHuntsPlayersBurnsByDayAndTheSiteBossHealsByNight() {
        MannequinSoldierEntity boss = mannequin();
        assertTrue(wouldTarget(boss, player));
        boss.setFailedTransmutationBoss(true);
        boss.m_21153_(10F);
        level.setDayTime(14000L);
        // Advances to the next multiple of 60 of the boss's f_19797_ count, so each later tick(60)
        // covers one heal step: 10, then 11.5, then 13 at night.
        tick(60 - boss.f_19797_ % 60);
        assertEquals(11.5F, hp(boss));
        assertFalse(boss.m_6060_());
        tick(60);
        assertEquals(13F, hp(boss));
        assertTrue(boss.saveWithoutId(new CompoundTag()).m_128471_("EquivalentAlchemyFailedTransmutationBoss"));
        // By day the site boss catches fire and drops from 13 to 10 over 60 ticks instead of
        // healing.
        level.setDayTime(1000L);
        tick(60);
        assertEquals(10F, hp(boss));
        assertTrue(boss.m_6060_());
    }


    /**
     * useOnStone must return CONSUME, and the first mob in the list is taken to be the guardian,
     * so no other mob may exist yet.
     */
    private MannequinSoldierEntity deploy() {
        assertEquals(InteractionResult.CONSUME, useOnStone());
        return (MannequinSoldierEntity) mobs().get(0);
    }

    @Test
    void coreDeploysAGuardianBoundToThePlayer() {
        ItemStack core = hold(MANNEQUIN_GUARDIAN_CORE.get());
        // A stack of two cores shows that one deployment uses exactly one core.
        core.m_41764_(2);
        MannequinSoldierEntity guardian = deploy();
        assertEquals(new Vec3(0.5, 65.0, 0.5), guardian.m_20182_());
        CompoundTag saved = guardian.saveWithoutId(new CompoundTag());
        assertTrue(saved.m_128471_("EquivalentAlchemyGuardian"));
        assertEquals(player.m_20148_(), saved.m_128342_("EquivalentAlchemyGuardianOwner"));
        assertEquals(E + "mannequin_guardian", guardian.getCustomName().getKey());
        assertEquals(1, core.m_41613_());
        assertMessage(player, "action_bar", "guardian_deployed");
        ItemStack dispensed = new ItemStack(MANNEQUIN_GUARDIAN_CORE.get());
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 65.0, 0.5), Direction.UP, new BlockPos(0, 64, 0), false);
        // A use with a null player must PASS, spawn nothing and leave the stack at 1.
        UseOnContext dispenser = new UseOnContext(level, null, InteractionHand.MAIN_HAND, dispensed, hit);
        assertEquals(InteractionResult.PASS, dispensed.m_41720_().m_6225_(dispenser));
        assertEquals(1, mobs().size());
        assertEquals(1, dispensed.m_41613_());
    }

    @Test
    void guardianFollowsItsOwnerAndFightsMonstersOnly() {
        hold(MANNEQUIN_GUARDIAN_CORE.get());
        MannequinSoldierEntity guardian = deploy();
        // The guardian accepts neither its owner nor another player as a target, but does accept a
        // wild mannequin.
        assertFalse(wouldTarget(guardian, player) || wouldTarget(guardian, join("Bob", 0.5, 0.5)));
        assertTrue(wouldTarget(guardian, boss(MANNEQUIN_SOLDIER.get(), 5.5, 0.5)));
        assertFalse(guardian.m_6779_(player));
        guardian.m_6710_(player);
        // With the owner 40 blocks away, 10 ticks leave the guardian at the owner's position with
        // no target; at 45 it has no move target, and at 50 its move target is the owner.
        player.m_6034_(40.5, 64.0, 0.5);
        tick(10);
        assertNull(guardian.m_5448_());
        assertEquals(player.m_20182_(), guardian.m_20182_());
        player.m_6034_(45.5, 64.0, 0.5);
        tick(10);
        assertNull(guardian.m_21573_().getMoveTarget());
        player.m_6034_(50.5, 64.0, 0.5);
        tick(10);
        assertSame(player, guardian.m_21573_().getMoveTarget());
    }

    @Test
    void onlyTheOwnerRepairsAHurtGuardianWithAnIronIngot() {
        hold(MANNEQUIN_GUARDIAN_CORE.get());
        MannequinSoldierEntity guardian = deploy();
        // 10 damage from 36 leaves 26, and one owner ingot heals 8 to reach 34. The next ingot
        // reaches the 36 cap, and a use at full health leaves the stack unchanged.
        guardian.m_6469_(magic(), 10F);
        ItemStack ingots = hold(Items.f_42416_);
        ingots.m_41764_(3);
        assertEquals(InteractionResult.CONSUME, HostActions.interact(player, guardian, InteractionHand.MAIN_HAND));
        assertEquals(34F, hp(guardian));
        assertEquals(2, ingots.m_41613_());
        ServerPlayer bob = join("Bob", 0.5, 0.5);
        bob.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_));
        // Another player's ingot neither heals the guardian nor leaves that player's hand.
        HostActions.interact(bob, guardian, InteractionHand.MAIN_HAND);
        assertEquals(34F, hp(guardian));
        assertEquals(1, bob.m_21205_().m_41613_());
        HostActions.interact(player, guardian, InteractionHand.MAIN_HAND);
        HostActions.interact(player, guardian, InteractionHand.MAIN_HAND);
        assertEquals(36F, hp(guardian));
        assertEquals(1, ingots.m_41613_());
    }
}
