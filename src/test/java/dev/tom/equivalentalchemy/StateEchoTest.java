/*
 * Checks the echo mark left by the Expert sound left click. The setup marks one zombie at game
 * time 100, writing an owner, a detonation time and a position into that zombie's data. Each test
 * then sets the mark off by waiting, by moving or hurting the target, or by removing the owner.
 * assertDetonated checks that all five keys are cleared. It also checks that the marked zombie
 * lost the blast, and that a bystander two blocks away lost 55 percent of it and gained an effect.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job F8: the echo mark of the state sound left click, detonating on time, on movement or when hurt. */
class StateEchoTest extends StateFixture {
    /**
     * Every key the mark writes on its target; a detonation must clear all of them.
     */
    private static final List<String> KEYS = List.of("EquivalentAlchemyStateEchoOwner", "EquivalentAlchemyStateEchoTime",
            "EquivalentAlchemyStateEchoX", "EquivalentAlchemyStateEchoY", "EquivalentAlchemyStateEchoZ");
    private Zombie marked;
    private Zombie bystander;

    private Zombie zombie(double x, double z) {
        Zombie zombie = spawn(EntityType.f_20501_, x, 64.0D, z);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        zombie.m_21153_(100.0F);
        return zombie;
    }

    /** An Expert sound alchemist indoors at night marks a still zombie at t=100. */
    @BeforeEach
    void mark() {
        level.setDayTime(14000L); // night: the zombies do not burn in the sun
        // A block overhead at y 70 puts the player indoors.
        setBlock(0, 70, 0, Blocks.f_50069_);
        skill("sound", 180);
        tool(ModItems.RESONANCE_GAUNTLET.get());
        give(Items.f_220224_, 1);
        marked = zombie(0.5D, -2.5D);
        bystander = zombie(2.5D, -2.5D);
        level.setGameTime(100);
        HostActions.attack(player, marked);
        assertLast(player, "state_sound_echo_mark");
        // Detonation is due 35 ticks after marking at t=100, and the next left click is allowed 30
        // ticks after it.
        assertEquals(135L, data(marked).m_128454_("EquivalentAlchemyStateEchoTime"));
        assertEquals(130L, data(player).m_128454_("EquivalentAlchemyLeftClickReady_sound"));
        assertEquals(0, count(player, Items.f_220224_));
        assertEquals(185, xp("sound"));
        assertTrue(marked.m_21023_(MobEffects.f_19619_));
        // The marking hit itself deals no damage.
        assertEquals(100.0F, marked.m_21223_());
    }

    private void assertDetonated(float blast) {
        KEYS.forEach(key -> assertFalse(data(marked).m_128441_(key), key));
        assertEquals(100.0F - blast, marked.m_21223_(), 1e-4);
        assertEquals(100.0F - blast * 0.55F, bystander.m_21223_(), 1e-4);
        assertTrue(bystander.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void markDetonatesWhenItsTimeComes() {
        // 34 ticks bring the clock to t=134, one short of the stored time, so the mark is still in
        // place.
        HostActions.tick(game, 34);
        assertTrue(data(marked).m_128441_("EquivalentAlchemyStateEchoOwner"));
        assertEquals(100.0F, marked.m_21223_());

        HostActions.tick(game, 1);

        // The blast is 7 × 1.2 × 1.2 = 10.08, the same figure the moved and hurt cases use. The
        // caster is neither hurt nor affected.
        assertDetonated(7.0F * 1.2F * 1.2F);
        assertEquals(20.0F, player.m_21223_());
        assertFalse(player.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void markDetonatesWhenMovedOrHurt() {
        // Moving the marked zombie half a block sets the mark off on the next tick.
        marked.m_6034_(0.5D, 64.0D, -3.0D);
        HostActions.tick(game, 1);
        assertDetonated(10.08F);

        give(Items.f_220224_, 1);
        // t=200 is past the ready time of 130, so a second mark lands on the old bystander and a
        // new bystander is spawned.
        level.setGameTime(200);
        HostActions.attack(player, bystander);
        marked = bystander;
        bystander = zombie(2.5D, -4.5D);
        float before = marked.m_21223_();
        // One point of damage sets the mark off at once, so the 10.08 blast is added to the hit.
        marked.m_6469_(level.m_269111_().m_269425_(), 1.0F);
        assertFalse(data(marked).m_128441_("EquivalentAlchemyStateEchoOwner"));
        assertEquals(before - 1.0F - 10.08F, marked.m_21223_(), 1e-4);
    }

    /** F8 MISTAKE: with the owner gone from the server the mark still detonates, at a flat 6. */
    @Test
    void ownerOfflineGivesFlatBlast() {
        // With the owner removed, the blast no longer uses the owner's multipliers and falls to a
        // flat 6.
        game.server().m_6846_().removePlayer(player);

        HostActions.tick(game, 35);

        assertDetonated(6.0F);
    }
}
