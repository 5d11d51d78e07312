package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.boss.*;
import dev.tom.equivalentalchemy.entity.*;
import dev.tom.equivalentalchemy.registry.*;
import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.*;
import org.junit.jupiter.api.Test;

/** Jobs I3-I9: each sin's ability on its target, fired by the boss's own server step. */
class BossAbilityTest extends BossTestBase {

    @Test
    void prideStrikesHarderInTheDarkAndTakesMoreFromFire() {
        PrideBossEntity pride = boss(ModEntities.PRIDE.get(), 3.5D, 0.5D);
        pride.m_6710_(player);
        tick(1);
        assertEquals(12.0F, player.m_21223_());
        assertEffect(player, MobEffects.f_216964_, 80, 0);
        assertEffect(player, MobEffects.f_19597_, 50, 1);

        for (int light : new int[] {8, 7}) {
            player.m_21153_(20.0F);
            level.setBrightness(light);
            tick(70);
            assertEquals(light >= 8 ? 12.0F : 8.0F, player.m_21223_(), "light " + light);
        }

        pride.m_6469_(level.m_269111_().inFire(), 10.0F);
        assertEquals(175.0F, pride.m_21223_());
        pride.m_6469_(magic(), 10.0F);
        assertEquals(165.0F, pride.m_21223_());
    }

    @Test
    void lustHitsATargetInSightAndRangeAndWearsItsArmour() {
        LustBossEntity lust = boss(ModEntities.LUST.get(), 6.5D, 0.5D);
        ItemStack chest = new ItemStack(Items.f_42469_), boots = new ItemStack(Items.f_42471_);
        boots.m_41721_(boots.m_41776_() - 3);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        player.m_8061_(EquipmentSlot.FEET, boots);
        setBlock(3, 64, 0, Blocks.f_50069_);
        setBlock(3, 65, 0, Blocks.f_50069_);
        lust.m_6710_(player);
        tick(1);
        assertEquals(20.0F, player.m_21223_());
        setBlock(3, 65, 0, Blocks.f_50016_);
        lust.m_6034_(18.6D, 64.0D, 0.5D);
        tick(55);
        assertEquals(20.0F, player.m_21223_());
        lust.m_6034_(18.4D, 64.0D, 0.5D);
        tick(55);
        assertEquals(9.0F, player.m_21223_());
        assertEquals(8, chest.m_41773_());
        assertEquals(boots.m_41776_(), boots.m_41773_());
    }

    @Test
    void wrathLungesAndHitsOnlyWithinSix() {
        WrathBossEntity wrath = boss(ModEntities.WRATH.get(), 4.5D, 0.5D);
        wrath.m_6710_(player);
        tick(1);
        assertEquals(7.0F, player.m_21223_());
        assertEquals(new Vec3(-1.55D, 0.18D, 0.0D), wrath.m_20184_());
        assertEquals(-1.4D, player.m_20184_().f_82479_, 1e-6);

        player.m_21153_(20.0F);
        wrath.m_6034_(6.5D, 64.0D, 0.5D);
        tick(45);
        assertEquals(20.0F, player.m_21223_());
        assertEquals(new Vec3(-1.55D, 0.18D, 0.0D), wrath.m_20184_());
    }

    @Test
    void wrathShrugsOffSomeHitsButNotBypassingOnes() {
        WrathBossEntity wrath = boss(ModEntities.WRATH.get(), 4.5D, 0.5D);
        int ignored = 0;
        for (int i = 0; i < 200; i++) {
            ignored += wrath.m_6469_(level.m_269111_().m_269075_(player), 0.5F) ? 0 : 1;
        }
        assertTrue(ignored > 18 && ignored < 60, "ignored " + ignored);
        for (int i = 0; i < 50; i++) {
            assertTrue(wrath.m_6469_(magic(), 0.5F));
        }
    }

    @Test
    void slothCrushesEveryLivingThingAroundItsTarget() {
        SlothBossEntity sloth = boss(ModEntities.SLOTH.get(), 5.5D, 0.5D);
        FailedChimeraEntity beside = spawn(ModEntities.FAILED_CHIMERA.get(), 0.5D, 64.0D, 3.0D);
        ServerPlayer far = join("Far", 0.5D, 5.0D);
        sloth.m_6710_(player);
        tick(1);
        assertEquals(new Vec3(-2.0D, 0.12D, 0.0D), sloth.m_20184_());
        assertEquals(5.0F, player.m_21223_());
        assertEquals(15.0F, beside.m_21223_());
        assertEquals(20.0F, far.m_21223_());
        assertEquals(-2.0D, player.m_20184_().f_82479_, 1e-6);
        assertEquals(320.0F, sloth.m_21223_());
    }

    @Test
    void greedIsShieldedUntilADeconstructorExposesIt() {
        GreedBossEntity greed = boss(ModEntities.GREED.get(), 2.5D, 0.5D);
        greed.m_6469_(magic(), 10.0F);
        assertEquals(246.2F, greed.m_21223_(), 1e-4);
        greed.m_6469_(level.m_269111_().m_269075_(player), 10.0F);
        assertEquals(242.4F, greed.m_21223_(), 1e-4);
        ServerPlayer bob = HostActions.logIn(game, "Bob");
        bob.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.DECONSTRUCTION_GAUNTLET.get()));
        greed.m_6469_(level.m_269111_().m_269075_(bob), 10.0F);
        assertEquals(238.6F, greed.m_21223_(), 1e-4);

        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        assertTrue(HostActions.attack(player, greed));
        assertEquals("entity.equivalent_alchemy.greed_exposed", bar(player).getName().getKey());
        float exposed = greed.m_21223_();
        greed.m_6469_(magic(), 10.0F);
        assertEquals(exposed - 10.0F, greed.m_21223_(), 1e-4);
        greed.m_6710_(bob);
        tick(1);
        assertEquals(11.0F, bob.m_21223_());

        tick(118);
        assertEquals("entity.equivalent_alchemy.greed_exposed", greed.getCustomName().getKey());
        tick(1);
        assertEquals("entity.equivalent_alchemy.greed", bar(player).getName().getKey());
        bob.m_21153_(20.0F);
        tick(65);
        assertEquals(7.0F, bob.m_21223_());
    }

    @Test
    void gluttonyDrawsPlayersInAndBitesTheNearOnes() {
        GluttonyBossEntity gluttony = boss(ModEntities.GLUTTONY.get(), 2.5D, 0.5D);
        ServerPlayer bob = join("Bob", 10.5D, 0.5D), eve = join("Eve", 2.5D, 0.5D);
        gluttony.m_6710_(player);
        tick(1);
        assertEquals(new Vec3(0.75D, 0.18D, 0.0D), player.m_20184_());
        assertEquals(new Vec3(-0.75D, 0.18D, 0.0D), bob.m_20184_());
        assertEquals(Vec3.f_82478_, eve.m_20184_());
        for (ServerPlayer each : new ServerPlayer[] {player, bob, eve}) {
            assertEffect(each, MobEffects.f_19612_, 120, 1);
        }
        assertEquals(10.0F, player.m_21223_());
        assertEquals(20.0F, bob.m_21223_());
        assertEquals(10.0F, eve.m_21223_());
        assertEffect(player, MobEffects.f_216964_, 80, 0);
        assertNull(bob.getEffect(MobEffects.f_216964_));
    }

    @Test
    void envyTakesItsTrueFormOnceAtHalfHealth() {
        EnvyBossEntity envy = boss(ModEntities.ENVY.get(), 2.5D, 0.5D);
        SlothBossEntity target = boss(ModEntities.SLOTH.get(), 0.5D, 0.5D);
        envy.m_21153_(106.0F);
        assertEquals(65, gap(envy, target));
        assertFalse(envy.hasEffect(MobEffects.f_19596_));
        assertTrue(lastHit == 7.0F || lastHit == 8.0F);

        envy.m_21153_(105.0F);
        tick(1);
        assertEffect(envy, MobEffects.f_19596_, 1200, 1);
        assertEffect(envy, MobEffects.f_19600_, 1200, 1);
        envy.m_21195_(MobEffects.f_19596_);
        envy.m_21153_(210.0F);
        assertEquals(40, gap(envy, target));
        assertFalse(envy.hasEffect(MobEffects.f_19596_));
        assertTrue(lastHit >= 10.0F && lastHit <= 12.0F);
    }

    @Test
    void envyPicksOneOfFourAttacks() {
        EnvyBossEntity envy = boss(ModEntities.ENVY.get(), 2.5D, 0.5D);
        Map<String, Float> seen = new HashMap<>();
        for (int i = 0; i < 40 && seen.size() < 4; i++) {
            SlothBossEntity target = boss(ModEntities.SLOTH.get(), 0.5D, 0.5D + i);
            envy.m_6710_(target);
            tick(65);
            String kind = target.m_6060_() ? "fire" : target.m_20184_().f_82480_ > 0 ? "lift"
                    : target.m_146888_() > 0 && target.getEffect(MobEffects.f_19597_).m_19564_() == 2 ? "freeze"
                    : target.getEffect(MobEffects.f_19613_).m_19564_() == 1 ? "weakness" : "?";
            seen.put(kind, 320.0F - target.m_21223_());
            target.m_146870_();
        }
        assertEquals(Map.of("fire", 7.0F, "lift", 8.0F, "freeze", 7.0F, "weakness", 8.0F), seen);
    }
}
