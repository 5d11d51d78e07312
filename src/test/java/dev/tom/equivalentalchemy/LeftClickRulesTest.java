/*
 * Checks the gates shared by left-click techniques and the detonation of a resonance mark. Tests
 * act through HostActions.attack and leftClickBlock. When attack returns true, the ordinary hit
 * went ahead; when it returns false, a technique took the click. Health, messages, experience and
 * material counts are read before and after each action to show whether a technique ran.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock.Action;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** The shared left-click gates (owner, ready time, which clicks reach a technique) and job E9, the mark's detonation. */
class LeftClickRulesTest extends TechniqueFixture {
    /**
     * The caster's f_22281_ attribute value, which the tests expect as the damage of an ordinary
     * hit.
     */
    private float fist() {
        return (float) player.m_21051_(Attributes.f_22281_).getValue();
    }

    @Test
    void beforeTheReadyTimeTheOrdinaryHitLands() {
        level.setDayTime(14000L); // night: the zombies do not burn in the sun
        specialize(AlchemySpecialization.METAL);
        hold(ModItems.WEAPON_TRANSMUTATION_BRACER.get());
        give(Items.f_42416_, 2);
        Zombie zombie = zombieAhead(2);
        // The first attack runs the lance, so health and the message count are read afterwards as
        // the baseline for the plain hit.
        assertFalse(HostActions.attack(player, zombie));
        float afterLance = zombie.m_21223_();
        int messages = player.messages().size();

        // 23 ticks is one short of the 24-tick metal ready time checked in LeftClickTechniqueTest,
        // so the next attack is an ordinary hit.
        HostActions.tick(game, 23);
        assertTrue(HostActions.attack(player, zombie));

        // Only the fist damage lands: no material spent, no new message, and experience still at
        // the 2 from the lance.
        assertEquals(afterLance - fist(), zombie.m_21223_(), EPS);
        assertEquals(1, count(player, Items.f_42416_));
        assertEquals(messages, player.messages().size());
        assertEquals(2, PlayerAlchemyData.getExperience(player, AlchemySpecialization.METAL));

        // The 24th tick reaches the ready time, so the next attack runs the lance again and spends
        // the last material item.
        HostActions.tick(game, 1);
        assertFalse(HostActions.attack(player, zombie));
        assertEquals(0, count(player, Items.f_42416_));
    }

    @Test
    void aToolOfAnUnownedSpecializationIsAnOrdinaryHit() {
        // The caster is FLAME but holds the stone gauntlets.
        specialize(AlchemySpecialization.FLAME);
        hold(ModItems.STONE_COMBAT_GAUNTLETS.get());
        give(Items.f_42594_, 1);
        Zombie zombie = zombieAhead(2);

        assertTrue(HostActions.attack(player, zombie));

        // The full-health zombie takes only the plain hit.
        assertEquals(20.0F - fist(), zombie.m_21223_(), EPS);
        assertEquals("message.equivalent_alchemy.wrong_specialization_dual", lastMessage(player).text().getKey());
        // The wrong-specialization message carries three arguments, and the material stays
        // untouched.
        assertEquals(3, lastMessage(player).text().getArgs().length);
        assertEquals(1, count(player, Items.f_42594_));
    }

    @Test
    void blockClicksReachStoneFlameAndAirOnAStart() {
        BlockPos ground = new BlockPos(0, 63, -2);
        Zombie zombie = zombieAhead(2);
        specialize(AlchemySpecialization.FLAME);
        hold(ModItems.IGNITION_GLOVES.get());
        give(Items.f_42413_, 2);

        // A STOP click returns false and spends nothing.
        assertFalse(HostActions.leftClickBlock(player, ground, Direction.UP, Action.STOP));
        assertEquals(2, count(player, Items.f_42413_));
        // A default click on the top face runs the flame explosion: one item spent, and the zombie
        // 2 ahead drops to 15.
        assertTrue(HostActions.leftClickBlock(player, ground, Direction.UP));
        assertEquals(1, count(player, Items.f_42413_));
        assertEquals(15.0F, zombie.m_21223_(), EPS);
        assertMessage("left_flame_success", 1);

        specialize(AlchemySpecialization.AIR);
        hold(ModItems.AIR_PRESSURE_GLOVES.get());
        give(Items.f_42402_, 1);
        assertTrue(HostActions.leftClickBlock(player, ground, Direction.UP));
        // The air click drives the caster 1.8 north, along its look.
        assertEquals(-1.8D, player.m_20184_().f_82481_, EPS);

        specialize(AlchemySpecialization.WATER);
        hold(ModItems.WATER_ALCHEMY_BRACER.get());
        give(Items.f_42447_, 1);
        int messages = player.messages().size();
        // Water and metal block clicks return false, add no message and keep the metal material,
        // so neither tool reacts to block clicks.
        assertFalse(HostActions.leftClickBlock(player, ground, Direction.UP));
        specialize(AlchemySpecialization.METAL);
        hold(ModItems.WEAPON_TRANSMUTATION_BRACER.get());
        give(Items.f_42416_, 1);
        assertFalse(HostActions.leftClickBlock(player, ground, Direction.UP));
        assertEquals(messages, player.messages().size());
        assertEquals(1, count(player, Items.f_42416_));
    }

    private Zombie[] markAWithBBeside() {
        specialize(AlchemySpecialization.SOUND);
        hold(ModItems.RESONANCE_GAUNTLET.get());
        give(Items.f_151049_, 1);
        Zombie a = zombieAhead(2);
        // b stands one block east of a, inside the detonation's reach.
        Zombie b = spawn(EntityType.f_20501_, 1.5D, 64.0D, -1.5D);
        // The first attack places the mark on a without damage.
        assertFalse(HostActions.attack(player, a));
        return new Zombie[] {a, b};
    }

    private static boolean marked(Zombie zombie) {
        CompoundTag tag = zombie.getPersistentData();
        // Either key counts as a mark, so a false result means both keys were removed.
        return tag.m_128441_("EquivalentAlchemyResonanceOwner") || tag.m_128441_("EquivalentAlchemyResonanceExpires");
    }

    @Test
    void aMarkedTargetDetonatesWhenHurt() {
        Zombie[] ab = markAWithBBeside();

        // A generic 1-point hit on the marked a sets off the detonation.
        ab[0].m_6469_(level.m_269111_().generic(), 1.0F);

        // Sound under open sky works at 0.85: 3.5 x 0.85 on the mark, 2.25 x 0.85 on each neighbour.
        assertFalse(marked(ab[0]));
        assertEquals(20.0F - 1.0F - 2.975F, ab[0].m_21223_(), EPS);
        assertEquals(20.0F - 1.9125F, ab[1].m_21223_(), EPS);
        // Only the neighbour gets f_19613_, for 45 ticks; the marked zombie does not, and the
        // caster keeps full health.
        assertEquals(45, effect(ab[1], MobEffects.f_19613_).m_19557_());
        assertNull(effect(ab[0], MobEffects.f_19613_));
        assertEquals(20.0F, player.m_21223_());
        assertMessage("left_sound_detonated", 2);
        // 2 experience comes from placing the mark and 1 from the detonation.
        assertEquals(3, PlayerAlchemyData.getExperience(player, AlchemySpecialization.SOUND));
    }

    @Test
    void anExpiredMarkIsOnlyCleared() {
        Zombie[] ab = markAWithBBeside();
        // The game time is set one tick past the stored expiry.
        level.setGameTime(ab[0].getPersistentData().m_128454_("EquivalentAlchemyResonanceExpires") + 1);

        ab[0].m_6469_(level.m_269111_().generic(), 1.0F);

        assertFalse(marked(ab[0]));
        // a takes only the 1 point, b is untouched, the last message is still the mark's, and
        // experience stays at 2.
        assertEquals(19.0F, ab[0].m_21223_(), EPS);
        assertEquals(20.0F, ab[1].m_21223_());
        assertMessage("left_sound_success");
        assertEquals(2, PlayerAlchemyData.getExperience(player, AlchemySpecialization.SOUND));
    }
}
