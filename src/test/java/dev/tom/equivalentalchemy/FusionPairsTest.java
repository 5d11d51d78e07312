/*
 * Checks that a normal cast of a glove bound to a specialization pair runs that pair's own effect.
 * Each test calls setUp first, which sets both specializations, binds the held glove, stocks three
 * Items.f_42525_ and spawns the aimed zombie. The test then spawns or equips any extra targets and
 * calls cast, which asserts what every successful cast shares. After that the test checks the
 * pair's own damage, effects, motion, blocks or gear wear through the hurt, effect and motion
 * helpers. Each test runs in a fresh game built by GameFixture, so experience, cooldowns and
 * messages start empty.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.entity.TemporaryIronBastionEntity;
import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/**
 * Job H2 for the 17 pairs besides stone+water: a normal cast of a bound glove runs the pair's own technique.
 * The caster stands at (0.5, 64, 0.5) looking north; the aimed zombie stands 6 ahead at (0.5, 64, -5.5).
 */
class FusionPairsTest extends GameFixture {
    /**
     * Tolerance for the float comparisons of health and motion; it absorbs rounding in expected
     * values such as 6.2F * 1.35F or the square-root pull factors.
     */
    static final float EPS = 1.0E-4F;

    /** A bound glove in hand for the pair, 3 glowstone, and the aimed zombie. */
    Zombie setUp(AlchemySpecialization a, AlchemySpecialization b) {
        // Both specializations are set before binding, and their order matters: cast expects the
        // fusion key built from a and then b.
        PlayerAlchemyData.setSpecialization(player, a);
        PlayerAlchemyData.setSecondarySpecialization(player, b);
        // Binding the stack returned by hold makes the glove in the main hand the bound one that
        // useItem will cast.
        DualCircleGloveItem.bind(hold(ModItems.DUAL_CIRCLE_GLOVE.get()), a, b);
        // give fills a main-inventory slot (9-35) and leaves the glove in hand; cast expects one
        // of these three to be spent, leaving 2.
        give(Items.f_42525_, 3);
        // The caster stands at z 0.5 facing north, so z -5.5 is 6 blocks straight along the aim.
        return zombie(0.5, -5.5);
    }

    Zombie zombie(double x, double z) {
        return spawn(EntityType.f_20501_, x, 64, z);
    }

    /** Casts and checks what every successful normal cast gives: one glowstone, xp +3 each, cooldown 75, the pair's name. */
    void cast(AlchemySpecialization a, AlchemySpecialization b) {
        // SUCCESS is checked first because the later checks mean nothing if the cast was refused.
        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        assertEquals(2, count(player, Items.f_42525_));
        // Experience starts at 0 in each fresh game, so 3 here means the cast gave 3 to each
        // specialization of the pair.
        assertEquals(3, PlayerAlchemyData.getExperience(player, a));
        assertEquals(3, PlayerAlchemyData.getExperience(player, b));
        // The 75-tick cooldown sits on the glove item itself.
        assertEquals(75, player.m_36335_().getRemainingTicks(ModItems.DUAL_CIRCLE_GLOVE.get()));
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_success", message.getKey());
        // The first argument of the success message is the pair's own translation key: the primary
        // id, an underscore, then the secondary id.
        assertEquals("fusion.equivalent_alchemy." + a.id() + "_" + b.id(), ((Component) message.getArgs()[0]).getKey());
    }

    static void hurt(LivingEntity target, float damage) {
        // Health must have dropped by exactly damage from m_21233_(), so hurt(x, 0.0F) asserts
        // that x was not hit at all.
        assertEquals(target.m_21233_() - damage, target.m_21223_(), EPS);
    }

    static void effect(LivingEntity target, MobEffect effect, int duration, int amplifier) {
        // getEffect returns null when the effect is absent, so a missing effect errors here
        // instead of failing an equality.
        assertEquals(duration, target.getEffect(effect).m_19557_());
        assertEquals(amplifier, target.getEffect(effect).m_19564_());
    }

    static void motion(LivingEntity target, double x, double y, double z) {
        Vec3 motion = target.m_20184_();
        assertEquals(x, motion.f_82479_, EPS);
        assertEquals(y, motion.f_82480_, EPS);
        assertEquals(z, motion.f_82481_, EPS);
    }

    static ItemStack wear(LivingEntity target, EquipmentSlot slot, Item item) {
        // Returns the stack it equips so the test can read that stack's damage after the cast.
        ItemStack stack = new ItemStack(item);
        target.m_8061_(slot, stack);
        return stack;
    }

    @Test
    void stoneMetalHurtsAndSlowsAroundTheCasterAndRaisesTheBastion() {
        // m_146870_ is called on the aimed zombie. near stands 3 blocks ahead and far stands 8
        // ahead, so the area around the caster reaches the first but not the second.
        setUp(STONE, METAL).m_146870_();
        Zombie near = zombie(0.5, -2.5);
        Zombie far = zombie(0.5, -7.5);
        cast(STONE, METAL);
        hurt(near, 7.0F);
        effect(near, MobEffects.f_19597_, 100, 2);
        hurt(far, 0.0F);
        // Exactly one TemporaryIronBastionEntity must exist in the whole level after the cast.
        List<TemporaryIronBastionEntity> bastions = level.getAllEntities().stream()
                .filter(TemporaryIronBastionEntity.class::isInstance).map(TemporaryIronBastionEntity.class::cast).toList();
        assertEquals(1, bastions.size());
        // Both positions are relative to the caster's block (0, 64, 0): 4 east and 4 south, then 4
        // east and 1 south.
        assertSame(Blocks.f_50075_, blockAt(4, 64, 4), "job I19's walls stand around the caster's block");
        assertSame(Blocks.f_50183_, blockAt(4, 64, 1));
    }

    @Test
    void stoneFlameBurnsLaunchesAndRingsTheTargetWithMagma() {
        Zombie target = setUp(STONE, FLAME);
        cast(STONE, FLAME);
        hurt(target, 7.0F);
        assertEquals(80, target.getRemainingFireTicks());
        // The launch is purely vertical, 0.65 up, with no horizontal push.
        motion(target, 0, 0.65, 0);
        assertSame(Blocks.f_50450_, blockAt(3, 64, -6), "7 magma blocks on a ring of radius 2.6 round the impact");
        assertSame(Blocks.f_50450_, blockAt(-2, 64, -7));
        // Counting every f_50450_ in the whole level, not only near the impact, also rules out any
        // placed elsewhere.
        assertEquals(7, level.getBlocks().values().stream().filter(state -> state.m_60713_(Blocks.f_50450_)).count());
    }

    @Test
    void stoneSoundHurtsAndThrowsUp() {
        Zombie target = setUp(STONE, SOUND);
        // side stands 4.5 blocks east of the aimed zombie and outside stands 6 east, which
        // brackets the edge of the area around the impact.
        Zombie side = zombie(5.0, -5.5);
        Zombie outside = zombie(6.5, -5.5);
        cast(STONE, SOUND);
        hurt(target, 6.0F);
        motion(target, 0, 0.8, 0);
        hurt(side, 6.0F);
        hurt(outside, 0.0F);
    }

    @Test
    void stoneDeconstructionWeakensAndCollapsesTheGround() {
        Zombie target = setUp(STONE, DECONSTRUCTION);
        cast(STONE, DECONSTRUCTION);
        hurt(target, 7.0F);
        effect(target, MobEffects.f_19613_, 90, 2);
        // 14 ground columns turn to gravel from the -x side, and the fragile-block sweep then breaks that gravel.
        assertSame(Blocks.f_50016_, blockAt(-4, 63, -6));
        assertSame(Blocks.f_50016_, blockAt(-1, 63, -9));
        // (-1, 63, -8) keeps its f_50069_ while (-1, 63, -9) beside it is emptied, which pins the
        // edge of the collapsed area.
        assertSame(Blocks.f_50069_, blockAt(-1, 63, -8));
        // Each of the 14 columns must drop exactly one item of Blocks.f_49994_, so none is lost
        // and none drops twice.
        assertEquals(14, level.getAllEntities().stream().filter(ItemEntity.class::isInstance)
                .filter(e -> ((ItemEntity) e).getItem().m_150930_(Blocks.f_49994_.m_5456_())).count());
    }

    @Test
    void metalFlameLanceBurnsTheAimedTargetAndItsArmour() {
        Zombie target = setUp(METAL, FLAME);
        ItemStack helmet = wear(target, EquipmentSlot.HEAD, Items.f_42468_);
        cast(METAL, FLAME);
        hurt(target, 10.0F);
        assertEquals(120, target.getRemainingFireTicks());
        // A new stack starts with 0 damage, so the 10 counted by m_41773_ is wear from this cast
        // alone.
        assertEquals(10, helmet.m_41773_());
    }

    @Test
    void metalWaterChainsFromTheAimedTargetWithFallingDamage() {
        Zombie first = setUp(METAL, WATER);
        // Layout of the chain: second stands 3 east of first, third stands 5 north of second, and
        // beyond stands 7 further north, past the chain's reach.
        Zombie second = zombie(3.5, -5.5);
        Zombie third = zombie(3.5, -10.5);
        Zombie beyond = zombie(3.5, -17.5);
        wear(second, EquipmentSlot.CHEST, Items.f_42469_);
        cast(METAL, WATER);
        hurt(first, 7.0F);
        // Each hop deals 0.8 less (7.0, 6.2, 5.4). The f_42469_ chest piece worn by second raises
        // its hit by a factor of 1.35, to about 8.37.
        hurt(second, 6.2F * 1.35F);
        hurt(third, 5.4F);
        hurt(beyond, 0.0F);
        // Only the third link's f_19597_ is checked: 55 ticks at amplifier 1.
        effect(third, MobEffects.f_19597_, 55, 1);
    }

    @Test
    void metalAirHitsAtMostSevenInTheCone() {
        setUp(METAL, AIR).m_146870_();
        List<Zombie> row = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // The eight zombies alternate 1.5 blocks west and east of the caster's line, from 3 to
            // 10 blocks ahead, so each one is farther than the one before.
            row.add(zombie(i % 2 == 0 ? -1.0 : 2.0, -2.5 - i));
        }
        // behind stands 4 blocks south, opposite the look, and so outside the cone.
        Zombie behind = zombie(0.5, 4.5);
        cast(METAL, AIR);
        // Only the first seven are hit, so the cap of seven leaves out the farthest one,
        // row.get(7).
        for (int i = 0; i < 7; i++) {
            hurt(row.get(i), 5.0F);
            effect(row.get(i), MobEffects.f_19597_, 60, 1);
        }
        hurt(row.get(7), 0.0F);
        hurt(behind, 0.0F);
    }

    @Test
    void metalSoundHitsMetalHarderAndLocksPlayersShields() {
        Zombie target = setUp(METAL, SOUND);
        ItemStack helmet = wear(target, EquipmentSlot.HEAD, Items.f_42468_);
        // A second player is logged in and placed at the aimed zombie's z, 3 blocks east of it.
        ServerPlayer other = HostActions.logIn(game, "Steve");
        other.m_6034_(3.5, 64, -5.5);
        cast(METAL, SOUND);
        hurt(target, 9.0F);
        // The helmeted target takes 9 damage and 8 helmet wear, against 6 damage for the other
        // player.
        assertEquals(8, helmet.m_41773_());
        hurt(other, 6.0F);
        // The cooldown lands on the other player's Items.f_42740_ for 60 ticks.
        assertEquals(60, other.m_36335_().getRemainingTicks(Items.f_42740_));
        assertFalse(player.m_36335_().m_41519_(Items.f_42740_), "the caster is left out");
    }

    @Test
    void flameAirPullsInLiftsAndBurns() {
        Zombie target = setUp(FLAME, AIR);
        Zombie side = zombie(3.5, -5.5);
        cast(FLAME, AIR);
        hurt(target, 7.0F);
        // The aimed zombie is the centre of the pull, so it is only lifted.
        motion(target, 0, 0.55, 0);
        assertEquals(100, side.getRemainingFireTicks());
        // side stands 3 east of the target and is pulled along -x: -3 divided by the length of (3,
        // 0.975), times 0.8, gives about -0.761. z stays 0 because both stand at z -5.5.
        double pull = -3.0 / Math.sqrt(9.0 + 0.975 * 0.975) * 0.8;
        motion(side, pull, 0.55, 0);
    }

    @Test
    void flameSoundBlastsOutwardBurnsAndWearsArmour() {
        Zombie target = setUp(FLAME, SOUND);
        Zombie side = zombie(3.5, -5.5);
        ItemStack chest = wear(side, EquipmentSlot.CHEST, Items.f_42469_);
        cast(FLAME, SOUND);
        hurt(target, 8.0F);
        // The aimed zombie sits at the blast centre and gets no outward push, while side, 3 east,
        // is pushed +1.0 along x and its chest piece takes 6 wear.
        motion(target, 0, 0, 0);
        hurt(side, 8.0F);
        assertEquals(100, side.getRemainingFireTicks());
        assertEquals(6, chest.m_41773_());
        motion(side, 1.0, 0, 0);
    }

    @Test
    void flameDeconstructionBreaksTheAimedTargetsGearAndBurns() {
        Zombie target = setUp(FLAME, DECONSTRUCTION);
        ItemStack shield = wear(target, EquipmentSlot.MAINHAND, Items.f_42740_);
        Zombie side = zombie(3.5, -5.5);
        cast(FLAME, DECONSTRUCTION);
        hurt(target, 9.0F);
        assertEquals(140, target.getRemainingFireTicks());
        // The shield held in the main hand takes 12 wear. side, 3 blocks east, is left untouched,
        // so only the aimed target is hit.
        assertEquals(12, shield.m_41773_());
        hurt(side, 0.0F);
    }

    @Test
    void waterAirLiftsPullsInAndPutsOutFire() {
        Zombie target = setUp(WATER, AIR);
        // m_20254_(10) is called on the target before the cast, and the cast must then leave
        // m_6060_() false.
        target.m_20254_(10);
        Zombie side = zombie(3.5, -5.5);
        cast(WATER, AIR);
        hurt(target, 5.0F);
        assertFalse(target.m_6060_());
        motion(target, 0, 0.85, 0);
        // The same pull as in the flame and air pair, but with a 0.65 factor: about -0.618 along
        // x, plus a 0.85 lift.
        motion(side, -3.0 / Math.sqrt(9.0 + 0.975 * 0.975) * 0.65, 0.85, 0);
    }

    @Test
    void waterSoundPushesOutAndBlinds() {
        Zombie target = setUp(WATER, SOUND);
        Zombie side = zombie(3.5, -5.5);
        cast(WATER, SOUND);
        hurt(target, 6.0F);
        effect(target, MobEffects.f_19610_, 50, 0);
        hurt(side, 6.0F);
        // side, 3 east, takes the same 6 damage as the target and is pushed 1.25 outward along +x.
        motion(side, 1.25, 0, 0);
    }

    @Test
    void waterDeconstructionErodesGearAndFragileBlocks() {
        Zombie target = setUp(WATER, DECONSTRUCTION);
        ItemStack helmet = wear(target, EquipmentSlot.HEAD, Items.f_42468_);
        // Two blocks are placed near the impact, on and above the floor, so the erosion has
        // something to remove.
        setBlock(2, 64, -7, Blocks.f_50058_);
        setBlock(-2, 65, -4, Blocks.f_50652_);
        cast(WATER, DECONSTRUCTION);
        hurt(target, 6.0F);
        effect(target, MobEffects.f_19613_, 100, 2);
        assertEquals(8, helmet.m_41773_());
        assertSame(Blocks.f_50016_, blockAt(2, 64, -7));
        assertSame(Blocks.f_50016_, blockAt(-2, 65, -4));
        assertSame(Blocks.f_50069_, blockAt(0, 63, -6), "stone is not fragile");
    }

    @Test
    void airSoundBoomHitsANarrowConeAndDrivesAlongTheAim() {
        Zombie target = setUp(AIR, SOUND);
        // far stands 21 blocks ahead on the aim line and is still hit. side stands 3 east at the
        // target's distance and is not hit, so the cone is long and narrow.
        Zombie far = zombie(0.5, -20.5);
        Zombie side = zombie(3.5, -5.5);
        cast(AIR, SOUND);
        hurt(target, 8.0F);
        // The push follows the aim, 1.2 north (-z), with 0.3 up.
        motion(target, 0, 0.3, -1.2);
        hurt(far, 8.0F);
        hurt(side, 0.0F);
    }

    @Test
    void airDeconstructionShearsTheConeWithWeaknessAndSlowness() {
        Zombie target = setUp(AIR, DECONSTRUCTION);
        // far stands 18 blocks ahead on the aim line; it takes the same 9 damage and gets f_19597_
        // for 55 ticks at amplifier 1.
        Zombie far = zombie(0.5, -17.5);
        cast(AIR, DECONSTRUCTION);
        hurt(target, 9.0F);
        effect(target, MobEffects.f_19613_, 75, 2);
        effect(far, MobEffects.f_19597_, 55, 1);
        hurt(far, 9.0F);
    }

    @Test
    void soundDeconstructionDisintegratesGearAndFragileBlocks() {
        Zombie target = setUp(SOUND, DECONSTRUCTION);
        ItemStack chest = wear(target, EquipmentSlot.CHEST, Items.f_42469_);
        // Placed near the impact; the cast must leave f_50016_ at this spot.
        setBlock(3, 64, -8, Blocks.f_49992_);
        cast(SOUND, DECONSTRUCTION);
        hurt(target, 9.0F);
        effect(target, MobEffects.f_19613_, 100, 3);
        assertEquals(11, chest.m_41773_());
        assertSame(Blocks.f_50016_, blockAt(3, 64, -8));
    }

    @Test
    void damageScalesWithTheLowerRankOfThePair() {
        Zombie target = setUp(SOUND, DECONSTRUCTION);
        // With 750 in SOUND and 180 in DECONSTRUCTION, the expected hit is the unscaled 9 from
        // soundDeconstruction times 1.24, about 11.16, a factor taken from the lower of the two.
        PlayerAlchemyData.setExperience(player, SOUND, 750);
        PlayerAlchemyData.setExperience(player, DECONSTRUCTION, 180);
        // The result is checked directly rather than through cast, because cast assumes experience
        // started at 0.
        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        hurt(target, 9.0F * 1.24F);
    }

    @Test
    void aimedPairsWithNoTargetFailAfterTakingTheGlowstone() {
        for (AlchemySpecialization[] pair : new AlchemySpecialization[][] {{METAL, FLAME}, {METAL, WATER}, {FLAME, DECONSTRUCTION}}) {
            // Clearing the inventory each round lets give put the three items into the same first
            // slot again, so the count of 2 reflects only this round's cast.
            player.m_150109_().clear();
            // m_146870_ is called on the freshly spawned aimed zombie, which leaves these aimed
            // pairs with nothing to target.
            setUp(pair[0], pair[1]).m_146870_();
            assertEquals(InteractionResult.FAIL, HostActions.useItem(player, InteractionHand.MAIN_HAND));
            assertEquals("message.equivalent_alchemy.state_no_target", lastMessage(player).text().getKey());
            // The material is taken even though the cast fails: 3 given, 2 left.
            assertEquals(2, count(player, Items.f_42525_));
            assertEquals(0, PlayerAlchemyData.getExperience(player, pair[0]));
            // The failed cast leaves the glove without a cooldown.
            assertFalse(player.m_36335_().m_41519_(ModItems.DUAL_CIRCLE_GLOVE.get()));
        }
    }
}
