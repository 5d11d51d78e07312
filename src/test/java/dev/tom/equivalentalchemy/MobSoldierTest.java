package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.*;
import dev.tom.equivalentalchemy.registry.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.item.*;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs I15-I16: the failed chimera's hit and the wild mannequin soldier's one-time reassembly. */
class MobSoldierTest extends BossTestBase {

    private MannequinSoldierEntity mannequin() {
        return boss(ModEntities.MANNEQUIN_SOLDIER.get(), 3.5D, 0.5D);
    }

    /** Whether one of the mob's registered target goals would pick this candidate. */
    static boolean wouldTarget(Mob mob, LivingEntity candidate) {
        return mob.f_21346_.getGoals().stream().anyMatch(entry ->
                entry.goal() instanceof NearestAttackableTargetGoal<?> goal && goal.accepts(candidate));
    }

    @Test
    void chimeraHitSlowsItsTargetButAMissDoesNot() {
        FailedChimeraEntity chimera = boss(ModEntities.FAILED_CHIMERA.get(), 1.5D, 0.5D);
        chimera.m_6710_(player);
        HostActions.mobAttack(chimera);
        assertEquals(14.0F, player.m_21223_());
        assertEffect(player, MobEffects.f_19597_, 50, 0);

        LivingEntity dead = join("Bob", 0.5D, 0.5D);
        dead.m_6469_(magic(), 100.0F);
        chimera.m_6710_(dead);
        HostActions.mobAttack(chimera);
        assertNull(dead.getEffect(MobEffects.f_19597_));
    }

    @Test
    void wildMannequinReassemblesOnceEvenAcrossAReload() {
        level.setDayTime(14000L);
        MannequinSoldierEntity mannequin = mannequin();
        mannequin.m_6469_(magic(), 100.0F);
        assertEquals(15.12F, mannequin.m_21223_(), 1e-4);
        CompoundTag saved = mannequin.saveWithoutId(new CompoundTag());
        assertTrue(saved.m_128471_("EquivalentAlchemyReassembled"));
        mannequin.m_6469_(magic(), 100.0F);
        assertFalse(mannequin.m_6084_());

        MannequinSoldierEntity reloaded = ModEntities.MANNEQUIN_SOLDIER.get().m_20615_(level);
        reloaded.load(saved);
        level.m_7967_(reloaded);
        reloaded.m_6469_(magic(), 100.0F);
        assertFalse(reloaded.m_6084_());
    }

    @Test
    void fireOrADeconstructorPreventsReassembly() {
        MannequinSoldierEntity burning = mannequin();
        tick(1);
        assertTrue(burning.m_6060_());
        burning.m_6469_(magic(), 100.0F);
        assertFalse(burning.m_6084_());

        level.setDayTime(14000L);
        MannequinSoldierEntity byGauntlet = mannequin(), byFocus = mannequin();
        byGauntlet.m_21153_(1.0F);
        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        HostActions.attack(player, byGauntlet);
        assertFalse(byGauntlet.m_6084_());
        hold(Items.f_42416_);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.DECONSTRUCTION_FOCUS.get()));
        byFocus.m_6469_(level.m_269111_().m_269075_(player), 100.0F);
        assertFalse(byFocus.m_6084_());
    }

    @Test
    void wildMannequinHuntsPlayersBurnsByDayAndTheSiteBossHealsByNight() {
        MannequinSoldierEntity boss = mannequin();
        assertTrue(wouldTarget(boss, player));
        assertFalse(wouldTarget(boss, boss(ModEntities.PRIDE.get(), 8.5D, 0.5D)));
        boss.setFailedTransmutationBoss(true);
        boss.m_21153_(10.0F);
        level.setDayTime(14000L);
        tick(60 - boss.f_19797_ % 60);
        assertEquals(11.5F, boss.m_21223_());
        assertFalse(boss.m_6060_());
        tick(60);
        assertEquals(13.0F, boss.m_21223_());
        assertTrue(boss.saveWithoutId(new CompoundTag()).m_128471_("EquivalentAlchemyFailedTransmutationBoss"));

        level.setDayTime(1000L);
        tick(60);
        assertEquals(13.0F, boss.m_21223_());
        assertTrue(boss.m_6060_());
    }
}
