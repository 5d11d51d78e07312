/*
 * Drives three handlers: the player tick handler that applies each specialization's passive, the
 * knockback handler for stone and the fall handler for air. Tick passives fire on fixed intervals
 * of the player's own tick count. Tests set that count with nextTickIs and then advance the game
 * one tick at a time. Strength depends on the specialization's experience and on wearing the
 * netherite set, and a secondary specialization is also checked.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs E10-E12: the per-tick passives, the stone knockback handler and the air fall handler. */
class PassiveEventsTest extends TechniqueFixture {
    /** Sets the tick count so that the next game tick is the player's tick number {@code next}. */
    private void nextTickIs(int next) {
        // The count rises by one before the handler sees it, so it is set to next - 1.
        player.f_19797_ = next - 1;
    }

    private void wearNetheriteSet() {
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.NETHERITE_STATE_ALCHEMIST_COAT.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.NETHERITE_STATE_ALCHEMIST_TROUSERS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.NETHERITE_STATE_ALCHEMIST_BOOTS.get()));
    }

    @Test
    void flameRenewsFireResistanceEveryHundredTicks() {
        specialize(AlchemySpecialization.FLAME);
        // Tick 100 is an interval tick and gives the effect a duration of 220. On tick 101 it only
        // counts down to 219 and is not renewed.
        nextTickIs(100);

        HostActions.tick(game, 1);
        assertEquals(220, effect(player, MobEffects.f_19607_).m_19557_());
        HostActions.tick(game, 1);
        assertEquals(219, effect(player, MobEffects.f_19607_).m_19557_());
    }

    @Test
    void waterFreezesOpenSourcesUnderfootOnEveryFourthTick() {
        specialize(AlchemySpecialization.WATER);
        setBlock(1, 63, 0, Blocks.f_49990_);
        setBlock(2, 63, 0, Blocks.f_49990_);
        setBlock(0, 63, 1, Blocks.f_49990_);
        setBlock(0, 64, 1, Blocks.f_50069_);
        // Tick 3 freezes nothing. Tick 4 freezes the source at (1, 63, 0) but not the one at (2,
        // 63, 0) further out, nor (0, 63, 1), which has a block placed above it.
        nextTickIs(3);

        HostActions.tick(game, 1);
        assertSame(Blocks.f_49990_, blockAt(1, 63, 0));
        HostActions.tick(game, 1);

        assertSame(Blocks.f_50449_, blockAt(1, 63, 0));
        assertSame(Blocks.f_49990_, blockAt(2, 63, 0));
        assertSame(Blocks.f_49990_, blockAt(0, 63, 1));
        // At this rank the value set through m_146917_ must still be above zero after a tick,
        // unlike the adept case below.
        player.m_146917_(50);
        HostActions.tick(game, 1);
        assertTrue(player.m_146888_() > 0);
    }

    @Test
    void adeptWaterFreezesFurtherAndRunsOnIce() {
        specialize(AlchemySpecialization.WATER);
        // 60 experience reaches the rank that freezes the source two blocks out, clears the
        // m_146888_ value in one tick and grants the effect read back as 30 and 0.
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.WATER, 60);
        setBlock(0, 63, 0, Blocks.f_50449_);
        setBlock(2, 63, 0, Blocks.f_49990_);
        player.m_146917_(50);
        nextTickIs(4);

        HostActions.tick(game, 1);

        assertSame(Blocks.f_50449_, blockAt(2, 63, 0));
        assertEquals(0, player.m_146888_());
        MobEffectInstance speed = effect(player, MobEffects.f_19596_);
        assertEquals(30, speed.m_19557_());
        assertEquals(0, speed.m_19564_());
    }

    @Test
    void metalRepairsWornArmourOnItsInterval() {
        specialize(AlchemySpecialization.METAL);
        ItemStack helmet = new ItemStack(Items.f_42468_);
        helmet.m_41721_(10);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        nextTickIs(399);

        // The helmet's m_41773_ value stays at 10 on tick 399 and drops to 9 on tick 400, one
        // point per interval.
        HostActions.tick(game, 1);
        assertEquals(10, helmet.m_41773_());
        HostActions.tick(game, 1);
        assertEquals(9, helmet.m_41773_());
    }

    @Test
    void sneakingSoundMakesNearbyMobsGlow() {
        specialize(AlchemySpecialization.SOUND);
        // Zombies are placed 6 and 9 blocks ahead; only the nearer one gets the effect, and only
        // while the player sneaks on an interval tick.
        Zombie near = zombieAhead(6);
        Zombie far = zombieAhead(9);
        nextTickIs(10);
        HostActions.tick(game, 1);
        assertNull(effect(near, MobEffects.f_19619_));

        player.setShiftKeyDown(true);
        // The count is set again because the previous tick moved it past 10.
        nextTickIs(10);
        HostActions.tick(game, 1);

        assertNotNull(effect(near, MobEffects.f_19619_));
        assertNull(effect(far, MobEffects.f_19619_));
    }

    @Test
    void deconstructionToolInHandGivesHaste() {
        specialize(AlchemySpecialization.DECONSTRUCTION);
        // Without a deconstruction tool in hand no effect is given; with the gauntlet held, the
        // next tick gives it with a duration of 30.
        HostActions.tick(game, 1);
        assertNull(effect(player, MobEffects.f_19598_));

        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        HostActions.tick(game, 1);

        assertEquals(30, effect(player, MobEffects.f_19598_).m_19557_());
    }

    @Test
    void netheriteSetBuffsPrimaryAndSecondary() {
        specialize(AlchemySpecialization.AIR);
        PlayerAlchemyData.setSecondarySpecialization(player, AlchemySpecialization.FLAME);
        wearNetheriteSet();

        HostActions.tick(game, 1);

        // With the full set, primary AIR gives its effect at amplifier 1 plus a second effect for
        // 50 ticks, secondary FLAME adds its own 50-tick effect, and a further effect must stay
        // absent.
        assertEquals(1, effect(player, MobEffects.f_19596_).m_19564_());
        assertEquals(50, effect(player, MobEffects.f_19591_).m_19557_());
        assertEquals(50, effect(player, MobEffects.f_19607_).m_19557_());
        assertNull(effect(player, MobEffects.f_19600_));
    }

    @Test
    void netheriteWaterPrimaryInWaterRegeneratesEveryFiftyTicks() {
        specialize(AlchemySpecialization.WATER);
        wearNetheriteSet();
        setBlock(0, 64, 0, Blocks.f_49990_);
        player.m_21153_(10.0F);

        // After 52 ticks the player's health must read 12, two above the starting 10.
        HostActions.tick(game, 52);

        assertEquals(12.0F, player.m_21223_(), EPS);
    }

    @Test
    void startPhaseAndClientSideDoNothing() {
        specialize(AlchemySpecialization.FLAME);
        player.f_19797_ = 100;
        // A START phase event must apply nothing even on interval tick 100, and an END event for a
        // client-side player must apply nothing either.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        assertNull(effect(player, MobEffects.f_19607_));

        LocalPlayer client = new LocalPlayer(player);
        client.setLevel(Level.createClient());
        PlayerAlchemyData.setSpecialization(client, AlchemySpecialization.FLAME);
        client.f_19797_ = 100;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, client));
        assertNull(effect(client, MobEffects.f_19607_));
    }

    /**
     * Clears velocity, calls m_147240_ with 1.0, 1.0 and 0.0, and returns the resulting x
     * velocity, which is -1.0 when no handler changes it.
     */
    private double knockedX(LivingEntity entity) {
        entity.m_20334_(0.0D, 0.0D, 0.0D);
        entity.m_147240_(1.0D, 1.0D, 0.0D);
        return entity.m_20184_().f_82479_;
    }

    @Test
    void stoneTakesLessKnockbackByStoneRank() {
        specialize(AlchemySpecialization.STONE);
        // Primary stone scales the -1.0 result to -0.85; the netherite set multiplies that by 0.6;
        // as a secondary with 750 experience the result is -0.40 * 0.8.
        assertEquals(-0.85D, knockedX(player), EPS);
        wearNetheriteSet();
        assertEquals(-0.85D * 0.6D, knockedX(player), EPS);

        specialize(AlchemySpecialization.FLAME);
        PlayerAlchemyData.setSecondarySpecialization(player, AlchemySpecialization.STONE);
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.STONE, 750);
        assertEquals(-0.40D * 0.8D, knockedX(player), EPS);
    }

    @Test
    void knockbackUnchangedWithoutStone() {
        specialize(AlchemySpecialization.FLAME);
        assertEquals(-1.0D, knockedX(player), EPS);
        assertEquals(-1.0D, knockedX(zombieAhead(2)), EPS);
    }

    @Test
    void airFallsSofterByAirRank() {
        specialize(AlchemySpecialization.AIR);
        // A landing of 10 costs 6 health with base air, 2 with the netherite set, and nothing at
        // 750 experience, where land returns false.
        HostActions.land(player, 10.0F);
        assertEquals(20.0F - 6.0F, player.m_21223_(), EPS);

        wearNetheriteSet();
        HostActions.land(player, 10.0F);
        assertEquals(14.0F - 2.0F, player.m_21223_(), EPS);

        PlayerAlchemyData.setExperience(player, AlchemySpecialization.AIR, 750);
        assertFalse(HostActions.land(player, 10.0F));
        assertEquals(12.0F, player.m_21223_(), EPS);
    }

    @Test
    void fallUnchangedWithoutAir() {
        specialize(AlchemySpecialization.STONE);
        HostActions.land(player, 10.0F);
        // Without air, the same landing costs 7 health for a player and for a zombie alike.
        assertEquals(13.0F, player.m_21223_(), EPS);
        Zombie zombie = zombieAhead(2);
        HostActions.land(zombie, 10.0F);
        assertEquals(13.0F, zombie.m_21223_(), EPS);
    }
}
