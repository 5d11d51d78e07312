/*
 * Spawns each sin boss near the fixture's player, gives it a target and advances the shared game
 * by a set number of ticks. It then checks the health, velocity, effects and bar state that the
 * boss's ability leaves behind. BossTestBase helpers supply the numbers: hp and hps read health,
 * tick advances time, and gap measures the ticks between two hits while recording the damage of
 * the latest one in lastHit.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.registry.ModEntities.*;
import static dev.tom.equivalentalchemy.registry.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.alchemy.*;
import dev.tom.equivalentalchemy.boss.*;
import dev.tom.equivalentalchemy.entity.*;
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

/** Jobs I3-I9: each sin's ability. */
class BossAbilityTest extends BossTestBase {

    @Test
    void prideStrikesHarderInTheDarkAndTakesMoreFromFire() {
        PrideBossEntity pride = boss(PRIDE.get(), 3.5, 0.5);
        // Setting the target lets the ability fire on the next tick: 20 health drops to 12, an
        // 8-point hit.
        pride.m_6710_(player);
        tick(1);
        assertEquals(12F, hp(player));
        assertEffect(player, MobEffects.f_216964_, 80, 0);
        assertEffect(player, MobEffects.f_19597_, 50, 1);
        // At brightness 8 the hit stays at 8 (20 → 12); at 7 it grows to 12 (20 → 8), so the dark
        // bonus starts below 8.
        for (int light : new int[] {8, 7}) {
            player.m_21153_(20F);
            level.setBrightness(light);
            // 70 ticks is the ability cooldown measured in BossSinTest, so exactly one more hit
            // lands in each pass.
            tick(70);
            assertEquals(light >= 8 ? 12F : 8F, hp(player));
        }
        // Pride's 190 maximum minus 10 would give 180; 175 means fire damage is taken at 1.5
        // times, so 15 points.
        pride.m_6469_(level.m_269111_().inFire(), 10F);
        assertEquals(175F, hp(pride));
    }

    @Test
    void prideSetOnFireByTheIgnitionBeamLosesOneAndAHalfASecond() {
        PrideBossEntity pride = boss(PRIDE.get(), 3.5, 0.5);
        PlayerAlchemyData.setSpecialization(player, AlchemySpecialization.FLAME);
        hold(IGNITION_GLOVES.get());
        give(Items.f_42413_, 1);
        // Yaw -90 faces +x, toward the boss at x 3.5, so the gloves' beam reaches it.
        look(player, -90F, 0F);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertTrue(pride.m_6060_());
        // Each 20-tick second costs exactly 1.5 health, checked over three seconds so that a
        // one-off hit cannot pass.
        for (int second = 0; second < 3; second++) {
            float before = hp(pride);
            tick(20);
            assertEquals(before - 1.5F, hp(pride));
        }
    }

    @Test
    void lustHitsATargetInSightAndRangeAndWearsItsArmour() {
        LustBossEntity lust = boss(LUST.get(), 6.5, 0.5);
        ItemStack chest = new ItemStack(Items.f_42469_);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        // Two stacked blocks between the player and the boss block sight, so the first tick lands
        // no hit.
        setBlock(3, 64, 0, Blocks.f_50069_);
        setBlock(3, 65, 0, Blocks.f_50069_);
        lust.m_6710_(player);
        tick(1);
        assertEquals(20F, hp(player));
        // Clearing the upper block opens sight again; after this the test checks only range.
        setBlock(3, 65, 0, Blocks.f_50016_);
        // From x 18.6 no hit lands in 55 ticks, but from 18.4 one does, so the range edge lies
        // between those two positions.
        lust.m_6034_(18.6, 64.0, 0.5);
        tick(55);
        assertEquals(20F, hp(player));
        lust.m_6034_(18.4, 64.0, 0.5);
        tick(55);
        // The hit does 11 damage, and the worn chest piece takes 8 durability damage.
        assertEquals(9F, hp(player));
        assertEquals(8, chest.m_41773_());
    }

    @Test
    void wrathLungesHitsOnlyWithinSixAndShrugsOffSomeHits() {
        WrathBossEntity wrath = boss(WRATH.get(), 4.5, 0.5);
        wrath.m_6710_(player);
        tick(1);
        // 20 → 7 is a 13-point hit on the first tick; the boss lunges toward -x and the player is
        // knocked 1.4 the same way.
        assertEquals(7F, hp(player));
        assertEquals(new Vec3(-1.55, 0.18, 0.0), wrath.m_20184_());
        assertEquals(-1.4, player.m_20184_().f_82479_, 1e-6);
        player.m_21153_(20F);
        // From x 6.5 no hit lands in 45 ticks, which bounds the reach.
        wrath.m_6034_(6.5, 64.0, 0.5);
        tick(45);
        assertEquals(20F, hp(player));
        int ignored = 0;
        // Hurt calls that return false were ignored. The band of 19 to 59 out of 200 leaves room
        // for randomness, and the magic hit afterwards is still taken.
        for (int i = 0; i < 200; i++) {
            ignored += wrath.m_6469_(hit(player), 0.5F) ? 0 : 1;
        }
        assertTrue(ignored > 18 && ignored < 60, "ignored " + ignored);
        assertTrue(wrath.m_6469_(magic(), 0.5F));
    }

    @Test
    void slothCrushesEveryLivingThingAroundItsTarget() {
        SlothBossEntity sloth = boss(SLOTH.get(), 5.5, 0.5);
        // The chimera stands near the player and Far stands 5 along z. After one tick the player
        // has lost 15, the chimera 5, and Far nothing.
        FailedChimeraEntity beside = spawn(FAILED_CHIMERA.get(), 0.5, 64.0, 3.0);
        ServerPlayer far = join("Far", 0.5, 5.0);
        sloth.m_6710_(player);
        tick(1);
        // Both the boss and the player are moving at -2.0 on x.
        assertEquals(new Vec3(-2.0, 0.12, 0.0), sloth.m_20184_());
        assertEquals(List.of(5F, 15F, 20F), hps(player, beside, far));
        assertEquals(-2.0, player.m_20184_().f_82479_, 1e-6);
    }

    @Test
    void greedIsShieldedUntilADeconstructorExposesIt() {
        GreedBossEntity greed = boss(GREED.get(), 2.5, 0.5);
        // While the shield is up, each 10-point hit, whether magic or melee, lowers health by only
        // 3.8.
        greed.m_6469_(magic(), 10F);
        assertEquals(246.2F, hp(greed), 1e-4);
        greed.m_6469_(hit(player), 10F);
        assertEquals(242.4F, hp(greed), 1e-4);
        ServerPlayer bob = join("Bob", 0.5, 0.5);
        hold(DECONSTRUCTION_GAUNTLET.get());
        // A gauntlet hit switches the bar title to the exposed key, and the next 10 magic damage
        // then lands in full.
        assertTrue(HostActions.attack(player, greed));
        assertEquals(E + "greed_exposed", bar(player).getName().getKey());
        float exposed = hp(greed);
        greed.m_6469_(magic(), 10F);
        assertEquals(exposed - 10F, hp(greed), 1e-4);
        greed.m_6710_(bob);
        // As the target while Greed is exposed, Bob loses 9 on the first tick.
        tick(1);
        assertEquals(11F, hp(bob));
        // After 119 ticks the exposed name is still set; one tick later the bar is back to plain
        // greed, so exposure ends on the 120th tick after the gauntlet hit.
        tick(118);
        assertEquals(E + "greed_exposed", greed.getCustomName().getKey());
        tick(1);
        assertEquals(E + "greed", bar(player).getName().getKey());
        bob.m_21153_(20F);
        // Once the shield is back, the next hit on Bob within 65 ticks costs 13 (20 → 7).
        tick(65);
        assertEquals(7F, hp(bob));
    }

    @Test
    void gluttonyDrawsPlayersInAndBitesTheNearOnes() {
        GluttonyBossEntity gluttony = boss(GLUTTONY.get(), 2.5, 0.5);
        // Bob stands 8 past the boss on +x, and Eve stands at the boss's own x of 2.5.
        ServerPlayer bob = join("Bob", 10.5, 0.5), eve = join("Eve", 2.5, 0.5);
        gluttony.m_6710_(player);
        tick(1);
        // The pull always points toward the boss: +0.75 for the player on the -x side, -0.75 for
        // Bob, and nothing for Eve, who stands level with it.
        assertEquals(new Vec3(0.75, 0.18, 0.0), player.m_20184_());
        assertEquals(new Vec3(-0.75, 0.18, 0.0), bob.m_20184_());
        assertEquals(Vec3.f_82478_, eve.m_20184_());
        for (ServerPlayer each : new ServerPlayer[] {player, bob, eve}) {
            assertEffect(each, MobEffects.f_19612_, 120, 1);
        }
        // Only the player and Eve, close to the boss, lose 10. Bob is pulled and gets the effect
        // but is not bitten, and he lacks f_216964_.
        assertEquals(List.of(10F, 20F, 10F), hps(player, bob, eve));
        assertNull(bob.getEffect(MobEffects.f_216964_));
    }

    @Test
    void envyTakesItsTrueFormOnceAtHalfHealth() {
        EnvyBossEntity envy = boss(ENVY.get(), 2.5, 0.5);
        SlothBossEntity target = boss(SLOTH.get(), 0.5, 0.5);
        // At 106 the change has not happened yet: the gap is 65 ticks, the hit is 7 or 8, and
        // f_19596_ is absent.
        envy.m_21153_(106F);
        assertEquals(65, gap(envy, target));
        assertFalse(envy.m_21023_(MobEffects.f_19596_));
        assertTrue(lastHit == 7F || lastHit == 8F);
        // At 105, half of 210, the change happens on the next tick and adds two 1200-tick effects
        // at amplifier 1.
        envy.m_21153_(105F);
        tick(1);
        assertEffect(envy, MobEffects.f_19596_, 1200, 1);
        assertEffect(envy, MobEffects.f_19600_, 1200, 1);
        // After the effect is removed and health is set back to 210, the faster 40-tick gap and 10
        // to 12 point hits remain but the effect does not come back, so the change happens only
        // once.
        envy.m_21195_(MobEffects.f_19596_);
        envy.m_21153_(210F);
        assertEquals(40, gap(envy, target));
        assertFalse(envy.m_21023_(MobEffects.f_19596_));
        assertTrue(lastHit >= 10F && lastHit <= 12F);
    }

    @Test
    void envyPicksOneOfFourAttacks() {
        EnvyBossEntity envy = boss(ENVY.get(), 2.5, 0.5);
        Map<String, Float> seen = new HashMap<>();
        // Each try uses a fresh Sloth target placed one block further along z, for up to 40 tries
        // or until all four attack kinds have been seen.
        for (int i = 0; seen.size() < 4 && i < 40; i++) {
            SlothBossEntity t = boss(SLOTH.get(), 0.5, 0.5 + i);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0));
            envy.m_6710_(t);
            tick(65);
            // The kind is read from the target in this order: burning, rising, freeze ticks,
            // otherwise weak. Damage is 320 minus the remaining health, which takes a Sloth's full
            // health as 320.
            seen.put(t.m_6060_() ? "fire" : t.m_20184_().f_82480_ > 0 ? "lift" : t.m_146888_() > 0 ? "freeze" : "weak", 320F - hp(t));
            // Discarding the target keeps it out of the next try.
            t.m_146870_();
        }
        assertEquals(Map.of("fire", 7F, "lift", 8F, "freeze", 7F, "weak", 8F), seen);
    }
}
