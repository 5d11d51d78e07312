package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.boss.FatherBossEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs I10-I11: Father's phases, regeneration and attacks, and his one-time death reward. */
class BossFatherTest extends BossTestBase {

    private FatherBossEntity father(double x) {
        return boss(ModEntities.FATHER.get(), x, 0.5D);
    }

    private int phaseShown() {
        ServerBossEvent bar = bar(player);
        assertEquals("entity.equivalent_alchemy.father_phase", bar.getName().getKey());
        return (Integer) bar.getName().getArgs()[0];
    }

    @Test
    void fatherRegeneratesEveryFortyTicksAndStrikesFromTheSky() {
        FatherBossEntity father = father(10.5D);
        father.m_21153_(400.0F);
        tick(39);
        assertEquals(400.0F, father.m_21223_());
        tick(1);
        assertEquals(401.0F, father.m_21223_());
        ServerBossEvent bar = bar(player);
        assertEquals(BossEvent.BossBarColor.WHITE, bar.getColor());
        assertTrue(bar.isDarkenScreen());
        assertEquals(1, phaseShown());
        assertEquals(400.0F / 520.0F, bar.getProgress(), 1e-6);

        ServerPlayer bob = HostActions.logIn(game, "Bob");
        bob.m_6034_(2.5D, 64.0D, 0.5D);
        father.m_21153_(200.0F);
        father.m_6710_(player);
        tick(1);
        assertEquals(3, phaseShown());
        assertEquals(4.0F, player.m_21223_());
        assertEquals(12.0F, bob.m_21223_());
        assertEffect(player, MobEffects.f_19613_, 100, 1);
        List<LightningBolt> bolts = level.m_6443_(LightningBolt.class, AROUND, bolt -> true);
        assertEquals(1, bolts.size());
        assertTrue(bolts.get(0).isVisualOnly());
        assertEquals(0.5D, bolts.get(0).m_20185_());
        tick(39);
        assertEquals(12.0F, bob.m_21223_());
        tick(1);
        assertEquals(4.0F, bob.m_21223_());
    }

    @Test
    void phaseComesFromTheHealthFractionAndSetsRegenAndCooldown() {
        FatherBossEntity father = father(30.5D);
        Map<Float, Integer> phases = Map.of(520.0F, 1, 391.0F, 1, 390.0F, 2, 235.0F, 2, 234.0F, 3, 94.0F, 3, 93.0F, 4);
        phases.forEach((health, phase) -> {
            father.m_21153_(health);
            tick(1);
            assertEquals(phase, phaseShown(), "health " + health);
        });

        Map<Float, float[]> regenAndGap = Map.of(400.0F, new float[] {1, 65}, 300.0F, new float[] {2, 52},
                200.0F, new float[] {2, 40}, 90.0F, new float[] {0, 28});
        regenAndGap.forEach((health, expected) -> {
            father.m_21153_(health);
            tick(40 - father.f_19797_ % 40);
            assertEquals(health + expected[0], father.m_21223_(), "regen at " + health);
            assertEquals((int) expected[1], attackGap(father), "cooldown at " + health);
        });
        father.m_21153_(520.0F);
        tick(40);
        assertEquals(520.0F, father.m_21223_());
    }

    @Test
    void secondPhasePullsNearPlayersAndLastPhaseLunges() {
        FatherBossEntity father = father(10.5D);
        ServerPlayer far = HostActions.logIn(game, "Far");
        far.m_6034_(40.5D, 64.0D, 0.5D);
        father.m_21153_(300.0F);
        father.m_6710_(far);
        tick(1);
        assertEquals(new Vec3(1.0D, 0.28D, 0.0D), player.m_20184_());
        assertEquals(13.0F, player.m_21223_());
        assertEquals(20.0F, far.m_21223_());

        father.m_21153_(50.0F);
        father.m_6710_(player);
        father.m_6034_(6.5D, 64.0D, 0.5D);
        tick(52);
        assertEquals(new Vec3(-1.7D, 0.2D, 0.0D), father.m_20184_());
        assertFalse(player.m_6084_());
    }

    @Test
    void deathInvitesEveryPlayerNearOnce() {
        FatherBossEntity father = father(20.5D);
        ServerPlayer full = HostActions.logIn(game, "Full");
        full.m_150109_().clear();
        for (int slot = 0; slot < 36; slot++) {
            full.m_150109_().m_6836_(slot, new ItemStack(Items.f_42329_, 64));
        }
        father.m_6469_(magic(), 520.0F);

        assertTrue(data(player).m_128471_("EquivalentAlchemyFatherDefeated"));
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals("message.equivalent_alchemy.truth_invitation_received", lastMessage(player).text().getKey());
        assertEquals("chat", lastMessage(player).channel());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, AROUND, drop -> true);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().m_150930_(ModItems.INVITATION_TO_TRUTH.get()));

        int messages = player.messages().size();
        father.m_6667_(magic());
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals(messages, player.messages().size());
    }

    /** Ticks with a fresh player target two blocks from Father and returns the ticks between two of his attacks. */
    private int attackGap(FatherBossEntity father) {
        ServerPlayer target = HostActions.logIn(game, "Target");
        target.m_6034_(father.m_20185_() + 2.0D, 64.0D, 0.5D);
        father.m_6710_(target);
        int first = -1;
        for (int t = 0; t < 200; t++) {
            target.m_21153_(20.0F);
            tick(1);
            if (target.m_21223_() < 20.0F) {
                if (first >= 0) {
                    father.m_6710_(null);
                    target.m_146870_();
                    return t - first;
                }
                first = t;
            }
        }
        return -1;
    }
}
