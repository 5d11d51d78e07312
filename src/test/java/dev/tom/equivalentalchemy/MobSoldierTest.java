package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.*;
import dev.tom.equivalentalchemy.registry.*;
import net.minecraft.nbt.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.goal.*;
import net.minecraft.world.entity.ai.goal.target.*;
import net.minecraft.world.item.*;
import net.minecraftforge.fml.*;
import org.junit.jupiter.api.Test;

/** Jobs I15-I16: the failed chimera's hit and the wild mannequin soldier's one-time reassembly. */
class MobSoldierTest extends BossTestBase {

    private MannequinSoldierEntity mannequin() {
        return spawn(ModEntities.MANNEQUIN_SOLDIER.get(), 3.5D, 64.0D, 0.5D);
    }

    /** Whether one of the mob's registered target goals would pick this candidate. */
    static boolean wouldTarget(Mob mob, LivingEntity candidate) {
        for (GoalSelector.Entry entry : mob.f_21346_.getGoals()) {
            if (entry.goal() instanceof NearestAttackableTargetGoal<?> goal && goal.accepts(candidate)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void chimeraHitSlowsItsTarget() {
        FailedChimeraEntity chimera = spawn(ModEntities.FAILED_CHIMERA.get(), 1.5D, 64.0D, 0.5D);
        chimera.m_6710_(player);
        HostActions.mobAttack(chimera);
        assertEquals(14.0F, player.m_21223_());
        assertEffect(player, MobEffects.f_19597_, 50, 0);
    }

    @Test
    void chimeraMissLeavesNoEffect() {
        FailedChimeraEntity chimera = spawn(ModEntities.FAILED_CHIMERA.get(), 1.5D, 64.0D, 0.5D);
        ServerPlayer bob = HostActions.logIn(game, "Bob");
        bob.m_6469_(magic(), 100.0F);
        chimera.m_6710_(bob);
        HostActions.mobAttack(chimera);
        assertNull(bob.getEffect(MobEffects.f_19597_));
    }

    @Test
    void wildMannequinReassemblesOnceThenDies() {
        level.setDayTime(14000L);
        MannequinSoldierEntity mannequin = mannequin();
        mannequin.m_6469_(magic(), 100.0F);
        assertTrue(mannequin.m_6084_());
        assertEquals(15.12F, mannequin.m_21223_(), 1e-4);
        assertTrue(mannequin.saveWithoutId(new CompoundTag()).m_128471_("EquivalentAlchemyReassembled"));
        mannequin.m_6469_(magic(), 100.0F);
        assertFalse(mannequin.m_6084_());
        HostActions.tick(game, LivingEntity.DEATH_TICKS);
        assertTrue(mannequin.isRemoved());
    }

    @Test
    void reloadedMannequinKeepsItsSpentReassembly() {
        MannequinSoldierEntity mannequin = mannequin();
        mannequin.m_6469_(magic(), 100.0F);
        CompoundTag saved = mannequin.saveWithoutId(new CompoundTag());
        MannequinSoldierEntity reloaded = ModEntities.MANNEQUIN_SOLDIER.get().m_20615_(level);
        reloaded.load(saved);
        level.m_7967_(reloaded);
        reloaded.m_6469_(magic(), 100.0F);
        assertFalse(reloaded.m_6084_());
    }

    @Test
    void fireOrADeconstructorPreventsReassembly() {
        MannequinSoldierEntity burning = mannequin();
        HostActions.tick(game, 1);
        assertTrue(burning.m_6060_());
        burning.m_6469_(magic(), 100.0F);
        assertFalse(burning.m_6084_());

        level.setDayTime(14000L);
        MannequinSoldierEntity gauntletKill = mannequin();
        gauntletKill.m_21153_(1.0F);
        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        HostActions.attack(player, gauntletKill);
        assertFalse(gauntletKill.m_6084_());

        MannequinSoldierEntity focusKill = mannequin();
        hold(net.minecraft.world.item.Items.f_42416_);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.DECONSTRUCTION_FOCUS.get()));
        focusKill.m_6469_(level.m_269111_().m_269075_(player), 100.0F);
        assertFalse(focusKill.m_6084_());
    }

    @Test
    void wildMannequinHuntsPlayersAndBurnsInDaylight() {
        MannequinSoldierEntity mannequin = mannequin();
        assertTrue(wouldTarget(mannequin, player));
        assertFalse(wouldTarget(mannequin, spawn(ModEntities.PRIDE.get(), 8.5D, 64.0D, 0.5D)));
        level.setDayTime(14000L);
        HostActions.tick(game, 1);
        assertFalse(mannequin.m_6060_());
        level.setDayTime(6000L);
        HostActions.tick(game, 1);
        assertTrue(mannequin.m_6060_());
    }

    @Test
    void failedTransmutationBossHealsAtNightOnly() {
        MannequinSoldierEntity boss = mannequin();
        boss.setFailedTransmutationBoss(true);
        boss.m_21153_(10.0F);
        level.setDayTime(14000L);
        HostActions.tick(game, 60 - boss.f_19797_ % 60);
        assertEquals(11.5F, boss.m_21223_());
        HostActions.tick(game, 59);
        assertEquals(11.5F, boss.m_21223_());
        HostActions.tick(game, 1);
        assertEquals(13.0F, boss.m_21223_());

        CompoundTag saved = boss.saveWithoutId(new CompoundTag());
        assertTrue(saved.m_128471_("EquivalentAlchemyFailedTransmutationBoss"));
        level.setDayTime(1000L);
        HostActions.tick(game, 60);
        assertEquals(13.0F, boss.m_21223_());
    }
}
