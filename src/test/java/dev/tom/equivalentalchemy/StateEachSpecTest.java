/*
 * Drives each specialization's techniques through the host's use and attack actions. Each test
 * then checks damage, motion, effects, changed blocks, cost paid, cooldown or ready time, xp and
 * the last message. The helpers choose the rank by skill level and grant the tool and cost: 60
 * gives a basic right click, 400 plus sneaking an advanced one, and 180 a left-click attack.
 * Expected damage is written as base × rank × environment multiplier; for example, the basic air
 * gale expects 6 × 1.1 × 1.15. Xp rises by 4 for a basic technique, 6 for an advanced one and 5
 * for a left click.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/**
 * Jobs F4, F5 and F7 for every specialization not run in StateTechniqueTest: each technique through the host's
 * click, its effect, cost, cooldown or ready time, xp and message. Open sky over stone, no water nearby, so the
 * environment multiplier is stone 1.15, air 1.15, sound 0.85 and 1.0 for the rest. Rank damage: Adept 1.1,
 * Expert 1.2, Master 1.35; cooldowns Adept x.9, Master x.7, ready times Expert x.8. Ice shares water's xp.
 */
class StateEachSpecTest extends StateFixture {
    /**
     * Sets both max and current health, so damage is measured from a known full bar, and 100 or
     * more marks a big target for the ice test.
     */
    private Zombie zombie(double x, double z, float health) {
        Zombie zombie = spawn(EntityType.f_20501_, x, 64.0D, z);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
        zombie.m_21153_(health);
        return zombie;
    }

    /**
     * Skill 60 gives Adept. Returns the tool's item so its cooldown can be read.
     */
    private Item basic(String spec, Item tool, Item cost, int amount) {
        skill(spec, 60);
        give(cost, amount);
        return tool(tool).m_41720_();
    }

    /** Master, sneaking, so the click reaches the advanced technique. */
    private Item advanced(String spec, Item tool, Item cost, int amount) {
        skill(spec, 400);
        give(cost, amount);
        Item item = tool(tool).m_41720_();
        player.setShiftKeyDown(true);
        return item;
    }

    /**
     * Skill 180 gives Expert. The technique fires from HostActions.attack and is timed by a ready
     * key in player data, so no item is returned.
     */
    private void left(String spec, Item tool, Item cost, int amount) {
        skill(spec, 180);
        give(cost, amount);
        tool(tool);
    }

    private void use() {
        // The refusal tests also go through here, so a refused right click must still report
        // SUCCESS.
        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
    }

    private long ready(String spec) {
        // The ready time is stored per key suffix, and ice keeps its own suffix rather than
        // water's. A missing key reads as 0.
        return data(player).m_128454_("EquivalentAlchemyLeftClickReady_" + spec);
    }

    private static void assertHealth(float expected, LivingEntity entity) {
        assertEquals(expected, entity.m_21223_(), 1e-4);
    }

    private static void assertEffect(LivingEntity entity, MobEffect effect, int amplifier) {
        assertTrue(entity.m_21023_(effect), effect.toString());
        assertEquals(amplifier, entity.getEffect(effect).m_19564_());
    }

    // F4: basic techniques (Adept, right click)

    @Test
    void magneticLanceHitsAMetalWearerHarderAndPullsIt() {
        Item bracer = basic("metal", ModItems.WEAPON_TRANSMUTATION_BRACER.get(), Items.f_151052_, 1);
        Zombie zombie = zombie(0.5D, -4.5D, 20.0F);
        zombie.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        use();
        // Base 9 × Adept 1.1 against the zombie in chest armour.
        assertHealth(20.0F - 9.0F * 1.1F, zombie);
        // The pull toward the player at z 0.5 shows as a positive z velocity.
        assertEquals(1.25D, zombie.m_20184_().f_82481_, 1e-6);
        assertEffect(zombie, MobEffects.f_19597_, 2);
        assertEquals(0, count(player, Items.f_151052_));
        assertEquals(22, cooldown(bracer));
        assertEquals(64, xp("metal"));
        assertLast(player, "state_metal_lance");
    }

    @Test
    void arcBoltJumpsToThreeMoreWithFallingDamage() {
        Item gloves = basic("flame", ModItems.IGNITION_GLOVES.get(), Items.f_42451_, 2);
        Zombie[] chain = new Zombie[5];
        for (int i = 0; i < 5; i++) {
            // Five zombies 3 blocks apart along −z; the arc reaches the first four.
            chain[i] = zombie(0.5D, -4.5D - 3 * i, 20.0F);
        }
        use();
        for (int i = 0; i < 4; i++) {
            // Damage falls by 1.5 per jump: 9, 7.5, 6 and 4.5, each × 1.1.
            assertHealth(20.0F - (9.0F - 1.5F * i) * 1.1F, chain[i]);
        }
        assertHealth(20.0F, chain[4]);
        assertEquals(0, count(player, Items.f_42451_));
        assertEquals(20, cooldown(gloves));
        assertEquals(64, xp("flame"));
        assertLast(player, "state_flame_arc", 4);
    }

    @Test
    void scaldingJetScaldsAndBlindsTheTarget() {
        Item bracer = basic("water", ModItems.WATER_ALCHEMY_BRACER.get(), Items.f_42593_, 1);
        give(Items.f_42447_, 1);
        Zombie zombie = zombie(0.5D, -4.5D, 20.0F);
        // Set on fire first, so the check below shows that the jet puts it out.
        zombie.m_20254_(5);
        use();
        assertHealth(20.0F - 7.0F * 1.1F, zombie);
        assertFalse(zombie.m_6060_());
        assertEffect(zombie, MobEffects.f_19610_, 0);
        assertEffect(zombie, MobEffects.f_19613_, 0);
        assertEquals(0, count(player, Items.f_42593_));
        // The bucket is still there afterwards: it supplies the water the technique needs, and
        // only the other item is paid.
        assertEquals(1, count(player, Items.f_42447_));
        assertEquals(22, cooldown(bracer));
        assertEquals(64, xp("water"));
        assertLast(player, "state_water_jet");
    }

    @Test
    void piercingIceSpearFreezesTheNearestFiveOnTheLine() {
        Item bracer = basic("water", ModItems.ICE_ALCHEMY_BRACER.get(), Items.f_42452_, 3);
        Zombie[] line = new Zombie[6];
        for (int i = 0; i < 6; i++) {
            // Six zombies 2 apart. Only the nearest five are hit, and each is frozen for 120
            // ticks.
            line[i] = zombie(0.5D, -4.5D - 2 * i, 20.0F);
        }
        use();
        for (int i = 0; i < 5; i++) {
            assertHealth(20.0F - 7.0F * 1.1F, line[i]);
            assertEquals(120, line[i].m_146888_());
        }
        assertHealth(20.0F, line[5]);
        assertEquals(0, count(player, Items.f_42452_));
        assertEquals(25, cooldown(bracer));
        assertEquals(64, xp("water"));
        assertLast(player, "state_ice_spear", 5);
    }

    @Test
    void cuttingGaleCutsAndPushesWhatIsAhead() {
        Item gloves = basic("air", ModItems.AIR_PRESSURE_GLOVES.get(), Items.f_42714_, 1);
        Zombie ahead = zombie(0.5D, -6.5D, 20.0F);
        // One zombie ahead on −z and one behind the player. Only the one ahead is cut, and it is
        // pushed further along −z.
        Zombie behind = zombie(0.5D, 4.5D, 20.0F);
        use();
        assertHealth(20.0F - 6.0F * 1.1F * 1.15F, ahead);
        assertEquals(-0.65D, ahead.m_20184_().f_82481_, 1e-6);
        assertHealth(20.0F, behind);
        assertEquals(0, count(player, Items.f_42714_));
        assertEquals(18, cooldown(gloves));
        assertEquals(64, xp("air"));
        assertLast(player, "state_air_gale", 1);
    }

    @Test
    void sonicBoomHitsOnlyTheLineAhead() {
        Item gauntlet = basic("sound", ModItems.RESONANCE_GAUNTLET.get(), Items.f_220224_, 1);
        Zombie ahead = zombie(0.5D, -8.5D, 20.0F);
        // Same depth as the target but 3 blocks to the side, outside the line.
        Zombie aside = zombie(3.5D, -8.5D, 20.0F);
        use();
        assertHealth(20.0F - 7.5F * 1.1F * 0.85F, ahead);
        assertHealth(20.0F, aside);
        assertEquals(0, count(player, Items.f_220224_));
        assertEquals(23, cooldown(gauntlet));
        assertEquals(64, xp("sound"));
        assertLast(player, "state_sound_boom", 1);
    }

    // F5: advanced techniques (Master, sneaking right click)

    @Test
    void volcanicWallRaisesMagmaAndBricksThreeAhead() {
        Item gauntlets = advanced("stone", ModItems.STONE_COMBAT_GAUNTLETS.get(), Items.f_42542_, 4);
        use();
        // Along x from −2 to 2 at z −3, the middle three ground blocks become Blocks.f_50450_. The
        // outer two, and both layers above, become Blocks.f_50735_: 3 + 2 + 10 = 15, the message
        // count.
        for (int x = -2; x <= 2; x++) {
            assertSame(Math.abs(x) <= 1 ? Blocks.f_50450_ : Blocks.f_50735_, blockAt(x, 64, -3), "x " + x);
            assertSame(Blocks.f_50735_, blockAt(x, 65, -3));
            assertSame(Blocks.f_50735_, blockAt(x, 66, -3));
        }
        assertEquals(0, count(player, Items.f_42542_));
        assertEquals(59, cooldown(gauntlets));
        assertEquals(406, xp("stone"));
        assertLast(player, "state_stone_wall", 15);
    }

    @Test
    void weaponStormHitsTheNearestSeven() {
        Item bracer = advanced("metal", ModItems.WEAPON_TRANSMUTATION_BRACER.get(), Items.f_151052_, 4);
        Zombie[] crowd = new Zombie[8];
        for (int i = 0; i < 8; i++) {
            // Eight zombies one block apart. The nearest seven each take 5 × Master 1.35 and get
            // the effect at amplifier 1.
            crowd[i] = zombie(0.5D, -3.5D - i, 20.0F);
        }
        use();
        for (int i = 0; i < 7; i++) {
            assertHealth(20.0F - 5.0F * 1.35F, crowd[i]);
            assertEffect(crowd[i], MobEffects.f_19597_, 1);
        }
        assertHealth(20.0F, crowd[7]);
        assertEquals(0, count(player, Items.f_151052_));
        assertEquals(63, cooldown(bracer));
        assertEquals(406, xp("metal"));
        assertLast(player, "state_metal_storm", 7);
    }

    @Test
    void thunderArrayStrikesTheConeAndSetsFire() {
        Item gloves = advanced("flame", ModItems.IGNITION_GLOVES.get(), Items.f_42451_, 6);
        // Off the axis at x 2.5 but still inside the cone; the zombie behind stays untouched.
        Zombie ahead = zombie(2.5D, -8.5D, 20.0F);
        Zombie behind = zombie(0.5D, 4.5D, 20.0F);
        use();
        assertHealth(20.0F - 8.0F * 1.35F, ahead);
        assertTrue(ahead.m_6060_());
        assertHealth(20.0F, behind);
        assertEquals(0, count(player, Items.f_42451_));
        assertEquals(74, cooldown(gloves));
        assertEquals(406, xp("flame"));
        assertLast(player, "state_flame_thunder", 1);
    }

    @Test
    void steamCloudScaldsAndPutsOutFires() {
        Item bracer = advanced("water", ModItems.WATER_ALCHEMY_BRACER.get(), Items.f_42593_, 3);
        give(Items.f_42447_, 1);
        Zombie zombie = zombie(0.5D, -5.5D, 20.0F);
        zombie.m_20254_(5);
        // Placed within the cloud's reach; afterwards it must read as Blocks.f_50016_.
        setBlock(2, 64, -8, Blocks.f_50083_);
        use();
        assertHealth(20.0F - 4.5F * 1.35F, zombie);
        assertFalse(zombie.m_6060_());
        assertEffect(zombie, MobEffects.f_19610_, 0);
        assertEffect(zombie, MobEffects.f_19597_, 0);
        assertSame(Blocks.f_50016_, blockAt(2, 64, -8));
        assertEquals(0, count(player, Items.f_42593_));
        assertEquals(70, cooldown(bracer));
        assertEquals(406, xp("water"));
        assertLast(player, "state_water_cloud", 1);
    }

    @Test
    void blizzardZoneFreezesAndCountsItsSpikes() {
        Item bracer = advanced("water", ModItems.ICE_ALCHEMY_BRACER.get(), Items.f_42452_, 8);
        Zombie zombie = zombie(0.5D, -5.5D, 20.0F);
        use();
        // Expected frozen ticks are 140 + 140 + 48 = 328.
        assertEquals(140 + 140 + 4 * 12, zombie.m_146888_());
        assertEffect(zombie, MobEffects.f_19597_, 2);
        assertEffect(zombie, MobEffects.f_19599_, 1);
        // Damage is (4 + 3 × 0.35) × 1.35 = 5.05 × 1.35, about 6.82.
        assertHealth(20.0F - (4.0F + 3 * 0.35F) * 1.35F, zombie);
        assertEquals(0, count(player, Items.f_42452_));
        assertEquals(81, cooldown(bracer));
        assertEquals(406, xp("water"));
        // one spike per target, a ring of 6 + 6 and 6 loose ones at Master
        assertLast(player, "state_ice_blizzard", 1, 19);
    }

    @Test
    void tornadoPullsTowardItsCentreAndLifts() {
        Item gloves = advanced("air", ModItems.AIR_PRESSURE_GLOVES.get(), Items.f_42714_, 3);
        Zombie zombie = zombie(3.5D, -6.5D, 20.0F);
        use();
        assertHealth(20.0F - 4.0F * 1.35F * 1.15F, zombie);
        // The zombie starts at x 3.5 and is pulled toward a centre at smaller x. It is also lifted
        // at 0.85 + 0.2 = 1.05.
        assertTrue(zombie.m_20184_().f_82479_ < -0.8D);
        assertEquals(0.85D + 4 * 0.05D, zombie.m_20184_().f_82480_, 1e-6);
        assertEquals(0, count(player, Items.f_42714_));
        assertEquals(74, cooldown(gloves));
        assertEquals(406, xp("air"));
        assertLast(player, "state_air_tornado", 1);
    }

    @Test
    void resonanceCollapseShattersGlassAndIceWithinFour() {
        Item gauntlet = advanced("sound", ModItems.RESONANCE_GAUNTLET.get(), Items.f_220224_, 2);
        Zombie zombie = zombie(0.5D, -5.5D, 20.0F);
        // Two blocks lie within four blocks. The one at z −11 lies beyond that and must survive.
        setBlock(2, 64, -6, Blocks.f_50058_);
        setBlock(-3, 65, -9, Blocks.f_50126_);
        setBlock(0, 64, -11, Blocks.f_50058_);
        use();
        assertHealth(20.0F - 5.0F * 1.35F * 0.85F, zombie);
        assertEffect(zombie, MobEffects.f_19613_, 1);
        assertSame(Blocks.f_50016_, blockAt(2, 64, -6));
        assertSame(Blocks.f_50016_, blockAt(-3, 65, -9));
        assertSame(Blocks.f_50058_, blockAt(0, 64, -11));
        assertEquals(0, count(player, Items.f_220224_));
        assertEquals(74, cooldown(gauntlet));
        assertEquals(406, xp("sound"));
        assertLast(player, "state_sound_collapse", 1, 2);
    }

    // F7: left-click techniques (Expert, attack)

    /** Also the silent ground refusal: airborne, the click costs nothing, says nothing and the plain hit lands. */
    @Test
    void eruptionBurnsLiftsAndRingsTheTargetWithMagma() {
        left("stone", ModItems.STONE_COMBAT_GAUNTLETS.get(), Items.f_42542_, 2);
        Zombie zombie = zombie(0.5D, -2.5D, 20.0F);
        // Raised to y 66, off the ground. The attack is then only a plain hit: no message and no
        // cost.
        player.m_6034_(0.5D, 66.0D, 0.5D);
        int said = player.messages().size();
        HostActions.attack(player, zombie);
        assertEquals(said, player.messages().size());
        assertEquals(2, count(player, Items.f_42542_));
        // Health after the plain hit is the baseline for the technique's damage.
        float before = zombie.m_21223_();

        player.m_6034_(0.5D, 64.0D, 0.5D);
        HostActions.attack(player, zombie);
        assertHealth(before - 7.0F * 1.2F * 1.15F, zombie);
        assertTrue(zombie.m_6060_());
        assertEquals(1.05D, zombie.m_20184_().f_82480_, 1e-6);
        // These ground blocks lie around the target at (0.5, −2.5) and are replaced with
        // Blocks.f_50450_.
        assertSame(Blocks.f_50450_, blockAt(3, 64, -3));
        assertSame(Blocks.f_50450_, blockAt(-2, 64, -3));
        assertEquals(0, count(player, Items.f_42542_));
        // Ready time is the current game time plus 36 ticks.
        assertEquals(level.m_46467_() + 36, ready("stone"));
        assertEquals(185, xp("stone"));
        assertLast(player, "state_stone_eruption", 1);
    }

    @Test
    void polarityShiftPullsOnlyMetalWearers() {
        left("metal", ModItems.WEAPON_TRANSMUTATION_BRACER.get(), Items.f_151052_, 2);
        Zombie armoured = zombie(0.5D, -2.5D, 20.0F);
        armoured.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        // A zombie without metal, 3 blocks to the side, takes nothing.
        Zombie plain = zombie(3.5D, -2.5D, 20.0F);
        HostActions.attack(player, armoured);
        assertHealth(20.0F - 3.0F * 1.2F, armoured);
        assertEquals(1.1D, armoured.m_20184_().f_82481_, 1e-6);
        assertHealth(20.0F, plain);
        assertEquals(0, count(player, Items.f_151052_));
        assertEquals(level.m_46467_() + 28, ready("metal"));
        assertEquals(185, xp("metal"));
        assertLast(player, "state_metal_attract", 1);
    }

    @Test
    void plasmaDetonationBurnsAllAroundAndLocksShields() {
        left("flame", ModItems.IGNITION_GLOVES.get(), Items.f_42451_, 3);
        Zombie zombie = zombie(0.5D, -2.5D, 20.0F);
        // A second player stands near the target. They are burned for the same 7.5 × 1.2 and get a
        // 60-tick cooldown on Items.f_42740_, while the caster is unharmed.
        ServerPlayer ally = HostActions.logIn(game, "Blake");
        ally.m_6034_(2.5D, 64.0D, -2.5D);
        HostActions.attack(player, zombie);
        assertHealth(20.0F - 7.5F * 1.2F, zombie);
        assertTrue(zombie.m_6060_());
        assertHealth(20.0F - 7.5F * 1.2F, ally);
        assertEquals(60, ally.m_36335_().getRemainingTicks(Items.f_42740_));
        assertHealth(20.0F, player);
        assertEquals(0, count(player, Items.f_42451_));
        assertEquals(level.m_46467_() + 34, ready("flame"));
        assertEquals(185, xp("flame"));
        assertLast(player, "state_flame_plasma", 2);
    }

    @Test
    void boilerBurstPushesAndWeakensTheTarget() {
        left("water", ModItems.WATER_ALCHEMY_BRACER.get(), Items.f_42593_, 2);
        give(Items.f_42447_, 1);
        Zombie zombie = zombie(0.5D, -2.5D, 20.0F);
        HostActions.attack(player, zombie);
        assertHealth(20.0F - 5.5F * 1.2F, zombie);
        // Pushed away from the player along −z at 1.35.
        assertEquals(-1.35D, zombie.m_20184_().f_82481_, 1e-6);
        assertEffect(zombie, MobEffects.f_19613_, 1);
        assertEquals(0, count(player, Items.f_42593_));
        assertEquals(level.m_46467_() + 30, ready("water"));
        assertEquals(185, xp("water"));
        assertLast(player, "state_water_burst");
    }

    /** The ready time keeps its own ice key; a target of 80+ max health is held shorter and hurt less. */
    @Test
    void absoluteFreezeHoldsTheTargetFrozen() {
        left("water", ModItems.ICE_ALCHEMY_BRACER.get(), Items.f_42452_, 8);
        Zombie small = zombie(0.5D, -2.5D, 20.0F);
        Zombie big = zombie(3.5D, -2.5D, 100.0F);
        HostActions.attack(player, small);
        // The small target is frozen for 140 + 260 ticks and takes 8 × 1.2 damage.
        assertEquals(140 + 260, small.m_146888_());
        assertHealth(20.0F - 8.0F * 1.2F, small);
        assertEffect(small, MobEffects.f_19597_, 8);
        assertEquals(level.m_46467_() + 38, ready("ice"));
        // The water key stays unset: ice's ready time does not block water's left click.
        assertEquals(0L, ready("water"));
        assertEquals(185, xp("water"));
        assertLast(player, "state_ice_absolute");

        // Moves the clock to exactly the stored ready time, so the second attack is allowed.
        level.setGameTime(level.m_46467_() + 38);
        HostActions.attack(player, big);
        // At 100 max health the hold drops to 140 + 100 ticks and the damage to 5 × 1.2.
        assertEquals(140 + 100, big.m_146888_());
        assertHealth(100.0F - 5.0F * 1.2F, big);
        assertEquals(0, count(player, Items.f_42452_));
    }

    @Test
    void cycloneStepDashesThroughWhatIsAhead() {
        left("air", ModItems.AIR_PRESSURE_GLOVES.get(), Items.f_42714_, 2);
        Zombie zombie = zombie(0.5D, -2.5D, 20.0F);
        HostActions.attack(player, zombie);
        assertHealth(20.0F - 4.0F * 1.2F * 1.15F, zombie);
        assertEquals(-1.0D, zombie.m_20184_().f_82481_, 1e-6);
        // The caster dashes along −z at 2.25 × 1.2 with a 0.45 lift.
        assertEquals(-2.25D * 1.2D, player.m_20184_().f_82481_, 1e-6);
        assertEquals(0.45D, player.m_20184_().f_82480_, 1e-6);
        assertEquals(0, count(player, Items.f_42714_));
        assertEquals(level.m_46467_() + 22, ready("air"));
        assertEquals(185, xp("air"));
        assertLast(player, "state_air_cyclone", 1);
    }

    // Refusals of their own: flame needs dry, water needs water.

    /** Wet: both right-click flame techniques say so, the left click fails silently; nothing is paid. */
    @Test
    void flameTechniquesRefuseWhenWet() {
        skill("flame", 400);
        give(Items.f_42451_, 6);
        Item gloves = tool(ModItems.IGNITION_GLOVES.get()).m_41720_();
        Zombie zombie = zombie(0.5D, -2.5D, 20.0F);
        int said = player.messages().size();
        // Placing this block at the player's own position makes the player wet for every flame
        // technique.
        setBlock(0, 64, 0, Blocks.f_49990_);
        use();
        assertLast(player, "ignition_gloves_wet");
        player.setShiftKeyDown(true);
        use();
        assertLast(player, "ignition_gloves_wet");
        // Both right clicks send a refusal, but the attack adds none, and nothing is paid or
        // timed.
        assertEquals(2, player.messages().size() - said);
        HostActions.attack(player, zombie);
        assertEquals(2, player.messages().size() - said);
        assertEquals(6, count(player, Items.f_42451_));
        assertEquals(0, cooldown(gloves));
        assertEquals(0L, ready("flame"));
        assertEquals(400, xp("flame"));
    }

    /** Without water nearby, rain or a water bucket each water technique says state_need_water and pays nothing. */
    @Test
    void waterTechniquesNeedWater() {
        skill("water", 400);
        give(Items.f_42593_, 3);
        Item bracer = tool(ModItems.WATER_ALCHEMY_BRACER.get()).m_41720_();
        Zombie zombie = zombie(0.5D, -2.5D, 20.0F);
        int said = player.messages().size();
        use();
        assertLast(player, "state_need_water");
        player.setShiftKeyDown(true);
        use();
        assertLast(player, "state_need_water");
        // Sneaking is cleared before the attack, so the left click runs without it.
        player.setShiftKeyDown(false);
        HostActions.attack(player, zombie);
        assertLast(player, "state_need_water");
        // All three routes refuse with a message, unlike flame's silent left click.
        assertEquals(3, player.messages().size() - said);
        assertEquals(3, count(player, Items.f_42593_));
        assertEquals(0, cooldown(bracer));
        assertEquals(0L, ready("water"));
        assertEquals(400, xp("water"));
    }
}
