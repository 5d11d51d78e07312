package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.boss.*;
import dev.tom.equivalentalchemy.registry.*;
import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

/** Jobs I10-I11: Father's phases, regeneration and attacks, and his one-time death reward. */
class BossFatherTest extends BossTestBase {

    private int phaseShown() {
        assertEquals("entity.equivalent_alchemy.father_phase", bar(player).getName().getKey());
        return (Integer) bar(player).getName().getArgs()[0];
    }

    @Test
    void fatherRegeneratesEveryFortyTicksAndStrikesFromTheSky() {
        FatherBossEntity father = boss(ModEntities.FATHER.get(), 10.5D, 0.5D);
        father.m_21153_(400.0F);
        tick(39);
        assertEquals(400.0F, father.m_21223_());
        tick(1);
        assertEquals(401.0F, father.m_21223_());
        assertEquals(BossEvent.BossBarColor.WHITE, bar(player).getColor());
        assertTrue(bar(player).isDarkenScreen());
        assertEquals(1, phaseShown());
        assertEquals(400.0F / 520.0F, bar(player).getProgress(), 1e-6);

        ServerPlayer bob = join("Bob", 2.5D, 0.5D);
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
        tick(39);
        assertEquals(12.0F, bob.m_21223_());
        tick(1);
        assertEquals(4.0F, bob.m_21223_());
    }

    @Test
    void phaseComesFromTheHealthFractionAndSetsRegenAndCooldown() {
        FatherBossEntity father = boss(ModEntities.FATHER.get(), 30.5D, 0.5D);
        Map.of(520F, 1, 391F, 1, 390F, 2, 235F, 2, 234F, 3, 94F, 3, 93F, 4).forEach((health, phase) -> {
            father.m_21153_(health);
            tick(1);
            assertEquals(phase, phaseShown(), "health " + health);
        });
        ServerPlayer target = join("Target", 32.5D, 0.5D);
        Map.of(400F, new int[] {1, 65}, 300F, new int[] {2, 52}, 200F, new int[] {2, 40}, 90F, new int[] {0, 28})
                .forEach((health, expected) -> {
                    father.m_21153_(health);
                    tick(40 - father.f_19797_ % 40);
                    assertEquals(health + expected[0], father.m_21223_(), "regen at " + health);
                    assertEquals(expected[1], gap(father, target), "cooldown at " + health);
                });
        father.m_21153_(520.0F);
        tick(40);
        assertEquals(520.0F, father.m_21223_());
    }

    @Test
    void secondPhasePullsNearPlayersAndLastPhaseLunges() {
        FatherBossEntity father = boss(ModEntities.FATHER.get(), 10.5D, 0.5D);
        ServerPlayer far = join("Far", 40.5D, 0.5D);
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
        FatherBossEntity father = boss(ModEntities.FATHER.get(), 20.5D, 0.5D);
        ServerPlayer full = join("Full", 0.5D, 0.5D);
        full.m_150109_().clear();
        for (int slot = 0; slot < 36; slot++) {
            full.m_150109_().m_6836_(slot, new ItemStack(Items.f_42329_, 64));
        }
        father.m_6469_(magic(), 520.0F);
        assertTrue(data(player).m_128471_("EquivalentAlchemyFatherDefeated"));
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertMessage(player, "chat", "truth_invitation_received");
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, AROUND, drop -> true);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().m_150930_(ModItems.INVITATION_TO_TRUTH.get()));

        int messages = player.messages().size();
        father.m_6667_(magic());
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals(messages, player.messages().size());
    }
}
