/*
 * Tests the water bracer, the ice bracer and the air gloves. Both bracers are driven by the water
 * specialization, so ice abilities rank and gain experience as water. Each test sets
 * specialization and experience, gives material, then places zombies, villagers, fire or pool
 * blocks. It then uses the tool and checks damage, motion, extinguished fire, frozen blocks,
 * effects, item counts, the message, experience and cooldown. Refusals keep material, experience
 * and cooldown unchanged.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.AIR;
import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.WATER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs D5-D10: water bracer (jet, mist), ice bracer (lance, glacial field), air pressure gloves (cone, burst). */
class ToolWaterAirTest extends ToolFixture {
    private Item water() {
        return ModItems.WATER_ALCHEMY_BRACER.get();
    }

    private Item ice() {
        return ModItems.ICE_ALCHEMY_BRACER.get();
    }

    private Item air() {
        return ModItems.AIR_PRESSURE_GLOVES.get();
    }

    @Test
    void d5JetPutsOutAndPushesTheZombie() {
        spec(WATER, 0);
        give(Items.f_42447_, 1);
        // Zombie six blocks north at z = -5.5, set burning so the jet can put it out.
        Zombie zombie = zombieAhead(6);
        zombie.m_20254_(8);
        use(water());
        // The jet deals 5 damage and pushes -0.98 on z; the item count stays at 1, so the jet does
        // not consume its material.
        assertEquals(15.0F, zombie.m_21223_(), 1.0E-4F);
        assertFalse(zombie.m_6060_());
        assertEquals(-0.98D, zombie.m_20184_().f_82481_, 1.0E-6D);
        assertEquals(1, count(player, Items.f_42447_));
        said("water_jet_success");
        assertEquals(1, xp(WATER));
        assertEquals(10, cooldown(water()));
    }

    @Test
    void jetWithoutTargetOrWaterIsFree() {
        spec(WATER, 0);
        // Without material the refusal is for material; with it but no zombie the no-target
        // refusal follows, and neither spends, rewards nor cools down.
        use(water());
        said("need_water_jet_material");
        give(Items.f_42447_, 1);
        use(water());
        said("no_water_jet_target");
        assertEquals(1, count(player, Items.f_42447_));
        assertEquals(0, xp(WATER));
        assertFalse(player.m_36335_().m_41519_(water()));
    }

    @Test
    void d6MistClearsFiresAndBurningLiving() {
        spec(WATER, 60);
        give(Items.f_42447_, 1);
        // Fire blocks placed three blocks east, west and south, a burning zombie three blocks
        // north, and another twelve blocks north outside the mist's reach.
        setBlock(3, 64, 0, Blocks.f_50083_);
        setBlock(-3, 64, 0, Blocks.f_50083_);
        setBlock(0, 64, 3, Blocks.f_50083_);
        Zombie zombie = zombieAhead(3);
        zombie.m_20254_(8);
        Zombie farAway = zombieAhead(12);
        farAway.m_20254_(8);
        sneakUse(water());
        assertFalse(zombie.m_6060_());
        assertEquals(Blocks.f_50016_, blockAt(3, 64, 0));
        assertEquals(Blocks.f_50016_, blockAt(0, 64, 3));
        assertEquals(true, farAway.m_6060_());
        // The reported count is 4: the three placed blocks and the near zombie, while the far
        // zombie keeps burning.
        said("water_mist_success", 4);
        assertEquals(65, xp(WATER));
        // The mist grants 5 experience and starts a 72-tick cooldown.
        assertEquals(72, cooldown(water()));
    }

    @Test
    void mistCountsABurningCasterAndNeedsWater() {
        spec(WATER, 60);
        sneakUse(water());
        said("need_water_mist_material");
        assertFalse(player.m_36335_().m_41519_(water()));
        give(Items.f_42447_, 1);
        // The caster is set burning and is the only thing extinguished, so the count is 1.
        player.m_20254_(5);
        sneakUse(water());
        assertFalse(player.m_6060_());
        said("water_mist_success", 1);
    }

    @Test
    void d7LanceSlowsAndFreezesTheZombie() {
        spec(WATER, 60);
        give(Items.f_42452_, 1);
        Zombie zombie = zombieAhead(8);
        use(ice());
        // The lance deals 5.5 damage; the effect read back lasts 75 ticks at amplifier 1, and the
        // frozen counter also reads 75.
        assertEquals(14.5F, zombie.m_21223_(), 1.0E-4F);
        MobEffectInstance slow = zombie.getEffect(MobEffects.f_19597_);
        assertEquals(75, slow.m_19557_());
        assertEquals(1, slow.m_19564_());
        assertEquals(75, zombie.m_146888_());
        assertEquals(0, count(player, Items.f_42452_));
        said("ice_lance_success");
        // The lance grants 1 experience, 60 to 61, and starts an 8-tick cooldown.
        assertEquals(61, xp(WATER));
        assertEquals(8, cooldown(ice()));
    }

    @Test
    void lanceNeedsAdeptASnowballAndATarget() {
        spec(WATER, 0);
        give(Items.f_42452_, 1);
        use(ice());
        // Each of the three refusals keeps the material and experience and starts no cooldown.
        said("advanced_locked", "rank.equivalent_alchemy.adept", 60);
        spec(WATER, 60);
        use(ice());
        said("no_ice_lance_target");
        assertEquals(1, count(player, Items.f_42452_));
        player.m_150109_().clear();
        zombieAhead(8);
        use(ice());
        said("need_ice_lance_material");
        assertEquals(60, xp(WATER));
        assertFalse(player.m_36335_().m_41519_(ice()));
    }

    @Test
    void d8GlacialFieldFreezesThePoolAndChillsLiving() {
        spec(WATER, 60);
        give(Items.f_42452_, 7);
        // The player is raised one block, to y = 65; the 3×3 pool lies east at y = 64, over x 2 to
        // 4 and z -1 to 1.
        player.m_6034_(0.5D, 65.0D, 0.5D);
        for (int x = 2; x <= 4; x++) {
            for (int z = -1; z <= 1; z++) {
                setBlock(x, 64, z, Blocks.f_49990_);
            }
        }
        // Zombie three blocks west, away from the pool.
        Zombie zombie = spawn(EntityType.f_20501_, -2.5D, 64.0D, 0.5D);
        sneakUse(ice());
        for (int x = 2; x <= 4; x++) {
            for (int z = -1; z <= 1; z++) {
                assertEquals(Blocks.f_50449_, blockAt(x, 64, z));
            }
        }
        // The field uses six of the seven items.
        assertEquals(1, count(player, Items.f_42452_));
        // ice ranks and scales as water: the pool nearby gives the water environment's 1.2
        assertEquals(20.0F - 3.0F * 1.1F * 1.2F, zombie.m_21223_(), 1.0E-4F);
        MobEffectInstance slow = zombie.getEffect(MobEffects.f_19597_);
        // The effect lasts 130 ticks at amplifier 2, and the frozen counter is also set to 130.
        assertEquals(130, slow.m_19557_());
        assertEquals(2, slow.m_19564_());
        assertEquals(130, zombie.m_146888_());
        // Message arguments: 1 entity chilled and 9 blocks frozen.
        said("glacial_field_success", 1, 9);
        assertEquals(65, xp(WATER));
        // The field grants 5 experience and starts an 81-tick cooldown.
        assertEquals(81, cooldown(ice()));
    }

    @Test
    void glacialFieldNeedsSixSnowballs() {
        spec(WATER, 60);
        // Five items are short of six, so nothing is spent and the block at (2, 64, 0) stays
        // unfrozen.
        give(Items.f_42452_, 5);
        setBlock(2, 64, 0, Blocks.f_49990_);
        sneakUse(ice());
        said("need_glacial_field_material");
        assertEquals(5, count(player, Items.f_42452_));
        assertEquals(Blocks.f_49990_, blockAt(2, 64, 0));
        assertFalse(player.m_36335_().m_41519_(ice()));
    }

    @Test
    void d9ConeBlowsTheZombieBack() {
        spec(AIR, 0);
        give(Items.f_42402_, 1);
        Zombie zombie = zombieAhead(4);
        use(air());
        // The cone deals 3.45 damage and pushes -1.08 on z, using the one material item.
        assertEquals(20.0F - 3.45F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(-1.08D, zombie.m_20184_().f_82481_, 1.0E-6D);
        assertEquals(0, count(player, Items.f_42402_));
        said("air_cone_success", 1);
        assertEquals(1, xp(AIR));
        assertEquals(10, cooldown(air()));
    }

    @Test
    void coneWithoutFeatherDoesNothing() {
        spec(AIR, 0);
        Zombie zombie = zombieAhead(4);
        use(air());
        said("need_air_cone_material");
        assertEquals(20.0F, zombie.m_21223_());
        assertEquals(0, xp(AIR));
        assertFalse(player.m_36335_().m_41519_(air()));
    }

    @Test
    void d10BurstThrowsBothVillagers() {
        spec(AIR, 60);
        give(Items.f_42402_, 2);
        // Two villagers three blocks away, east and north, so each is pushed along a different
        // axis.
        Villager east = spawn(EntityType.VILLAGER, 3.5D, 64.0D, 0.5D);
        Villager north = spawn(EntityType.VILLAGER, 0.5D, 64.0D, -3.5D);
        float health = east.m_21223_();
        sneakUse(air());
        for (Villager villager : new Villager[] {east, north}) {
            // Damage 2.0 × 1.1 × 1.15 = 2.53, taken from the villager's starting health rather
            // than a fixed 20.
            assertEquals(health - 2.0F * 1.1F * 1.15F, villager.m_21223_(), 1.0E-4F);
            assertEquals(0.25D, villager.m_20184_().f_82480_, 1.0E-6D);
        }
        // Horizontal speed is 1.66 on +x for the east villager and on -z for the north one, each
        // also lifted to 0.25.
        assertEquals(1.66D, east.m_20184_().f_82479_, 1.0E-6D);
        assertEquals(-1.66D, north.m_20184_().f_82481_, 1.0E-6D);
        assertEquals(0, count(player, Items.f_42402_));
        said("air_burst_success", 2);
        assertEquals(65, xp(AIR));
        assertEquals(72, cooldown(air()));
    }

    @Test
    void burstNeedsAdeptAndTwoFeathers() {
        spec(AIR, 0);
        give(Items.f_42402_, 2);
        // Below adept the rank refusal comes first; at 60, one item is short of two, so nothing is
        // spent and experience stays 60.
        sneakUse(air());
        said("advanced_locked", "rank.equivalent_alchemy.adept", 60);
        spec(AIR, 60);
        player.m_150109_().clear();
        give(Items.f_42402_, 1);
        sneakUse(air());
        said("need_air_burst_material");
        assertEquals(1, count(player, Items.f_42402_));
        assertEquals(60, xp(AIR));
        assertFalse(player.m_36335_().m_41519_(air()));
    }
}
