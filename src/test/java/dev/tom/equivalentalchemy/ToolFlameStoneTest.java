/*
 * Runs the flame and stone right-click tools in GameFixture's world. Each test sets a
 * specialization and experience, stocks items and places zombies or blocks north of the player. It
 * then uses the tool, plainly or sneaking, and checks health, fire, motion, blocks, item counts,
 * the last message, experience gained and the tool cooldown. Refusal cases check that no material
 * is spent, no experience is given and, except for the wet refusal, no cooldown starts. Experience
 * 60 is the level the tests use to unlock the sneak abilities, which are refused below it.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.FLAME;
import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs D1-D4: ignition gloves (beam, fire cone) and stone combat gauntlets (surge, wall). */
class ToolFlameStoneTest extends ToolFixture {
    private Item gloves() {
        return ModItems.IGNITION_GLOVES.get();
    }

    private Item gauntlets() {
        return ModItems.STONE_COMBAT_GAUNTLETS.get();
    }

    /**
     * Reads the integer fuel counter the gloves keep in the held stack's tag.
     */
    private int fuel() {
        return player.m_21205_().m_41784_().m_128451_("EquivalentAlchemyIgnitionFuel");
    }

    @Test
    void d1BeamBurnsTheZombieAndRefuelsFromCoal() {
        spec(FLAME, 0);
        // Two material items: the test expects one to be used for refuelling and one to remain.
        give(Items.f_42413_, 2);
        // The zombie stands five blocks north at z = -4.5, in the beam's path.
        Zombie zombie = zombieAhead(5);
        use(gloves());
        // The zombie started at 20 health, so the beam dealt 7 and set 80 fire ticks.
        assertEquals(13.0F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(80, zombie.getRemainingFireTicks());
        assertEquals(1, count(player, Items.f_42413_));
        // One item refuels to 8, the number the message reports, and the shot spends one unit,
        // leaving 7.
        assertEquals(7, fuel());
        said("ignition_gloves_refueled", 8);
        assertEquals(1, xp(FLAME));
        assertEquals(10, cooldown(gloves()));
    }

    @Test
    void beamSpendsStoredFuelEvenOnAMissAndStopsAtWalls() {
        spec(FLAME, 0);
        give(Items.f_42413_, 1);
        Zombie zombie = zombieAhead(5);
        // Two stacked blocks at z = -2 stand between the player and the zombie at z = -4.5, so the
        // beam must not reach it.
        setBlock(0, 64, -2, Blocks.f_50069_);
        setBlock(0, 65, -2, Blocks.f_50069_);
        use(gloves());
        assertEquals(20.0F, zombie.m_21223_());
        // Fuel is spent although nothing was hit: 8 from the single item, minus one shot.
        assertEquals(7, fuel());
        // Ten ticks let the 10-tick cooldown from the first shot run out, so the second use is
        // accepted.
        HostActions.tick(game, 10);
        HostActions.useItem(player, net.minecraft.world.InteractionHand.MAIN_HAND);
        // The second shot draws only stored fuel, 7 down to 6, without taking more material, and
        // each shot still adds one experience.
        assertEquals(6, fuel());
        assertEquals(0, count(player, Items.f_42413_));
        assertEquals(2, xp(FLAME));
    }

    @Test
    void wetOrRainOrFuellessGlovesRefuse() {
        spec(FLAME, 0);
        give(Items.f_42413_, 2);
        // The block placed in the player's own cell leads to the wet refusal, which keeps the
        // material but still starts the 10-tick cooldown.
        setBlock(0, 64, 0, Blocks.f_49990_);
        use(gloves());
        said("ignition_gloves_wet");
        assertEquals(10, cooldown(gloves()));
        assertEquals(2, count(player, Items.f_42413_));
        setBlock(0, 64, 0, Blocks.f_50016_);
        // The wet refusal's cooldown has to be cleared by hand, or the next use would be stopped
        // by it before reaching the rain check.
        player.m_36335_().removeCooldown(gloves());
        level.setRaining(true);
        use(gloves());
        said("ignition_gloves_wet");
        level.setRaining(false);
        // With no material left, the refusal names the missing material and, unlike the wet
        // refusals, starts no cooldown or experience.
        player.m_150109_().clear();
        player.m_36335_().removeCooldown(gloves());
        use(gloves());
        said("need_ignition_focused_material");
        assertEquals(0, xp(FLAME));
        assertFalse(player.m_36335_().m_41519_(gloves()));
    }

    @Test
    void glovesNeedTheFlameSpecialization() {
        spec(STONE, 0);
        give(Items.f_42413_, 2);
        use(gloves());
        // said() compares Component arguments by key, so the three arguments are the flame, stone
        // and none specialization keys in that order; no fuel is taken.
        said("wrong_specialization_dual", "specialization.equivalent_alchemy.flame",
                "specialization.equivalent_alchemy.stone", "specialization.equivalent_alchemy.none");
        assertEquals(2, count(player, Items.f_42413_));
    }

    @Test
    void d2ConeBurnsThreeZombiesAndSetsGroundFires() {
        // Experience 60 meets the adept rank the sneak cone requires.
        spec(FLAME, 60);
        give(Items.f_42413_, 2);
        // Three zombies four blocks north at z = -3.5: one straight ahead and one a block to each
        // side.
        List<Zombie> zombies = List.of(
                spawn(net.minecraft.world.entity.EntityType.f_20501_, -0.5D, 64.0D, -3.5D),
                zombieAhead(4),
                spawn(net.minecraft.world.entity.EntityType.f_20501_, 1.5D, 64.0D, -3.5D));
        sneakUse(gloves());
        assertEquals(0, count(player, Items.f_42413_));
        for (Zombie zombie : zombies) {
            // Each takes 4.4 damage, leaving 15.6, and burns for 140 ticks against the beam's 80.
            assertEquals(20.0F - 4.4F, zombie.m_21223_(), 1.0E-4F);
            assertEquals(140, zombie.getRemainingFireTicks());
        }
        // Counts every tracked block of the kind the cone places, then checks that each lies from
        // z = -2 to z = -8, ahead of the player.
        long fires = level.getBlocks().entrySet().stream().filter(e -> e.getValue().m_60713_(Blocks.f_50083_)).count();
        for (BlockPos pos : level.getBlocks().keySet()) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50083_)) {
                assertTrue(pos.m_123343_() <= -2 && pos.m_123343_() >= -8, pos.toString());
            }
        }
        assertTrue(fires > 0 && fires <= 14);
        // The message reports the 3 zombies hit and the actual fire count, which must be between 1
        // and 14.
        said("ignition_cone_success", 3, (int) fires);
        // The cone grants 5 experience, 60 to 65, and starts a 90-tick cooldown.
        assertEquals(65, xp(FLAME));
        assertEquals(90, cooldown(gloves()));
    }

    @Test
    void coneNeedsAdeptAndTwoFuel() {
        spec(FLAME, 0);
        give(Items.f_42413_, 2);
        sneakUse(gloves());
        // Below adept, the refusal names the adept rank and its threshold of 60; nothing is spent
        // and no cooldown starts.
        said("advanced_locked", "rank.equivalent_alchemy.adept", 60);
        assertEquals(2, count(player, Items.f_42413_));
        assertFalse(player.m_36335_().m_41519_(gloves()));
        spec(FLAME, 60);
        player.m_150109_().clear();
        give(Items.f_42413_, 1);
        sneakUse(gloves());
        // At adept, a single item is short of the two the cone needs, so the use refuses and keeps
        // it.
        said("need_ignition_cone_material");
        assertEquals(1, count(player, Items.f_42413_));
    }

    private void standOnDirt() {
        // Ground block under the player's feet; the mid-air case below shows the gauntlets refuse
        // without ground.
        setBlock(0, 63, 0, Blocks.f_50493_);
    }

    @Test
    void d3SurgeRaisesASpikeUnderTheZombie() {
        spec(STONE, 0);
        standOnDirt();
        give(Items.f_42594_, 1);
        // Zombie two blocks north at z = -1.5, standing in block column z = -2 where the spike
        // rises.
        Zombie zombie = zombieAhead(2);
        use(gauntlets());
        assertEquals(Blocks.f_50652_, blockAt(0, 64, -2));
        assertEquals(0, count(player, Items.f_42594_));
        // Surge deals 4.5 damage, 20 down to 15.5, and pushes -0.6 on z (away from the player) and
        // 0.25 upward.
        assertEquals(15.5F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(-0.6D, zombie.m_20184_().f_82481_, 1.0E-6D);
        assertEquals(0.25D, zombie.m_20184_().f_82480_, 1.0E-6D);
        said("stone_surge_success_ranked", 1, 1);
        assertEquals(1, xp(STONE));
        assertEquals(10, cooldown(gauntlets()));
    }

    @Test
    void surgeRefusesInTheAirWithoutStoneOrWithoutASpot() {
        spec(STONE, 0);
        give(Items.f_42594_, 1);
        // Two blocks above the ground gives the ground refusal before any other check.
        player.m_6034_(0.5D, 66.0D, 0.5D);
        use(gauntlets());
        said("stone_requires_ground");
        player.m_6034_(0.5D, 64.0D, 0.5D);
        standOnDirt();
        // Replacing the block under the target spot at (0, 63, -2) leaves the surge no spot, so it
        // refuses and keeps the material.
        setBlock(0, 63, -2, Blocks.f_50016_);
        use(gauntlets());
        said("no_stone_surge_space_ranked", 1);
        assertEquals(1, count(player, Items.f_42594_));
        player.m_150109_().clear();
        use(gauntlets());
        // With the spot still missing but no material, the material refusal is what the test
        // expects, so the surge checks material before space.
        said("need_stone_surge_material_ranked", 1);
        assertEquals(0, xp(STONE));
        assertFalse(player.m_36335_().m_41519_(gauntlets()));
    }

    @Test
    void d4WallOfSixCobblestone() {
        spec(STONE, 60);
        standOnDirt();
        give(Items.f_42594_, 6);
        sneakUse(gauntlets());
        // The wall is 3 wide (x -1 to 1) and 2 high (y 64 to 65) at z = -3, one material item per
        // block.
        for (int x = -1; x <= 1; x++) {
            for (int y = 64; y <= 65; y++) {
                assertEquals(Blocks.f_50652_, blockAt(x, y, -3), x + "," + y);
            }
        }
        assertEquals(0, count(player, Items.f_42594_));
        said("stone_wall_success", 6);
        assertEquals(65, xp(STONE));
        // The wall grants 5 experience and starts a 72-tick cooldown.
        assertEquals(72, cooldown(gauntlets()));
    }

    @Test
    void wallRefusesWhenBlockedOrShort() {
        spec(STONE, 60);
        standOnDirt();
        // Five items are one short of the six the wall needs.
        give(Items.f_42594_, 5);
        sneakUse(gauntlets());
        said("need_stone_wall_material", 6);
        for (int x = -1; x <= 1; x++) {
            setBlock(x, 64, -3, Blocks.f_50069_);
            setBlock(x, 65, -3, Blocks.f_50069_);
        }
        // With all six cells filled and still only five items, the space refusal comes first, the
        // reverse of the surge's order.
        sneakUse(gauntlets());
        said("no_stone_wall_space");
        assertEquals(5, count(player, Items.f_42594_));
        assertEquals(60, xp(STONE));
        assertFalse(player.m_36335_().m_41519_(gauntlets()));
    }
}
