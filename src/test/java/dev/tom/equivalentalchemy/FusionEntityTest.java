/*
 * Drives fusion meteor and fusion ultimate entities through the GameFixture world and checks how
 * long they live, what they do to a zombie and which blocks they leave behind. The meteor and
 * ultimate helpers create an entity for the fixture's player, aim it at IMPACT, add it to the
 * level and usually release it. ticksUntilGone then advances the game one tick at a time to
 * measure the entity's lifetime. The assertions read the block column x 0, z -9 through blockAt,
 * and several rely on that column's y 63 block being Blocks.f_50069_ before any impact.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.entity.FusionMeteorEntity;
import dev.tom.equivalentalchemy.entity.FusionUltimateEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;

import java.util.Map;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs H7 and H8: the fusion meteor's fall and landing, and the fusion ultimate's crater. */
class FusionEntityTest extends GameFixture {
    /**
     * The x 0.5 and z -8.5 centre the impact in block column x 0, z -9, which every block
     * assertion reads; y 64 is one above the y 63 surface block.
     */
    static final Vec3 IMPACT = new Vec3(0.5, 64.0, -8.5);

    /**
     * With release false the meteor stays charging and breaks apart on the first tick; with
     * release true it is released at full progress 1.0F.
     */
    FusionMeteorEntity meteor(boolean release) {
        FusionMeteorEntity meteor = ModEntities.FUSION_METEOR.get().m_20615_(level);
        meteor.initialize(player, IMPACT, false);
        level.m_7967_(meteor);
        if (release) {
            meteor.release(IMPACT, 1.0F, false);
        }
        return meteor;
    }

    /**
     * The type decides the crater lining; progress 0.5F equals what the overdrive test's ultimate
     * reports after 40 of 80 charge ticks.
     */
    FusionUltimateEntity ultimate(int type) {
        FusionUltimateEntity ultimate = ModEntities.FUSION_ULTIMATE.get().m_20615_(level);
        ultimate.initialize(player, IMPACT, type, false);
        level.m_7967_(ultimate);
        ultimate.release(IMPACT, 0.5F, false);
        return ultimate;
    }

    /**
     * Returns the 1-based tick on which the entity is removed, or -1 if it outlives limit; an
     * entity removed during the first single tick gives 1.
     */
    int ticksUntilGone(net.minecraft.world.entity.Entity entity, int limit) {
        for (int tick = 1; tick <= limit; tick++) {
            HostActions.tick(game, 1);
            if (entity.isRemoved()) {
                return tick;
            }
        }
        return -1;
    }

    /** The first block that is not air below the impact column (x 0, z -9), from y 64 down. */
    Block floor() {
        // Checks 24 heights, y 64 down to 41, so any crater tested must have its floor inside that
        // range.
        for (int y = 64; y > 40; y--) {
            if (blockAt(0, y, -9) != Blocks.f_50016_) {
                return blockAt(0, y, -9);
            }
        }
        return Blocks.f_50016_;
    }

    @Test
    void h7ReleasedMeteorFallsAndLandsWithACrater() {
        level.setDayTime(14000L); // night: the zombies do not burn in the sun
        Zombie zombie = spawn(EntityType.f_20501_, 0.5, 64, -8.5);
        FusionMeteorEntity meteor = meteor(true);
        // A released meteor starts at 160, which is IMPACT's y 64 plus 96.
        assertEquals(160.0, meteor.m_20186_(), 1.0E-6);

        // The limit of 115 leaves slack past the roughly 75-tick fall; a -1 result fails the range
        // check below.
        int ticks = ticksUntilGone(meteor, 115);

        assertTrue(ticks > 70 && ticks < 80, "lands after about 75 ticks: " + ticks);
        // The zombie at the impact ends at exactly 1.0F health, so the landing hurts it but does
        // not kill it.
        assertEquals(1.0F, zombie.m_21223_(), 1.0E-4F);
        assertTrue(zombie.getRemainingFireTicks() > 200);
        assertTrue(zombie.m_21023_(MobEffects.f_19597_));
        assertTrue(zombie.m_21023_(MobEffects.f_216964_));
        assertEquals(Blocks.f_49991_, blockAt(0, 59, -9), "lava at the centre");
        assertEquals(Blocks.f_50450_, blockAt(0, 58, -9), "magma lining 5 deep");
        assertEquals(Blocks.f_50016_, blockAt(0, 63, -9));
        assertEquals(Blocks.f_50083_, blockAt(7, 63, -9), "fire ring");
        // Blocks.f_50083_ at 7 out and the untouched surface at 9 out bound the crater radius at
        // 8.
        assertEquals(Blocks.f_50069_, blockAt(9, 63, -9), "radius 8");
    }

    @Test
    void h7MeteorChargingAboveTheBuildHeightIsStillFound() {
        FusionMeteorEntity meteor = ModEntities.FUSION_METEOR.get().m_20615_(level);
        meteor.initialize(player, new Vec3(0.5, 250.0, -8.5), false);
        level.m_7967_(meteor);

        // findOwned must find the charging meteor by its owner even at y 250, far above the test
        // terrain.
        assertSame(meteor, FusionMeteorEntity.findOwned(level, player.m_20148_()));
    }

    @Test
    void h7MeteorOfAnOfflineOwnerVanishesWithoutChangingBlocks() {
        FusionMeteorEntity meteor = meteor(true);
        // After m_146870_ on the owner the meteor must still go away, yet place and remove no
        // block.
        player.m_146870_();

        assertTrue(ticksUntilGone(meteor, 115) > 0);

        assertEquals(Blocks.f_50069_, blockAt(0, 63, -9));
        assertEquals(Blocks.f_50016_, blockAt(0, 64, -9));
        assertEquals(Blocks.f_50016_, blockAt(7, 64, -9));
    }

    @Test
    void h7UnreleasedMeteorBreaksApartWithoutAStoneFlameCharge() {
        FusionMeteorEntity meteor = meteor(false);
        // An unreleased meteor is removed on the very first tick and leaves y 63 as it was.
        assertEquals(1, ticksUntilGone(meteor, 5));
        assertEquals(Blocks.f_50069_, blockAt(0, 63, -9));
    }

    @Test
    void h8ReleasedUltimateCarvesItsCraterAtReleaseTick24() {
        FusionUltimateEntity ultimate = ultimate(2);
        // After 23 ticks nothing is carved; the whole crater appears on the 24th tick.
        HostActions.tick(game, 23);
        assertEquals(Blocks.f_50069_, blockAt(0, 63, -9));

        HostActions.tick(game, 1);

        assertEquals(Blocks.f_50016_, blockAt(0, 63, -9));
        assertEquals(Blocks.f_50016_, blockAt(0, 62, -9), "depth 2");
        assertEquals(Blocks.f_50069_, blockAt(0, 61, -9), "stone lining");
        assertEquals(Blocks.f_50016_, blockAt(5, 63, -9), "radius 5");
        assertEquals(Blocks.f_50069_, blockAt(6, 63, -9));
        // The entity lives 22 ticks after carving, 24 + 22 = 46 ticks after release.
        assertEquals(22, ticksUntilGone(ultimate, 30), "gone at release tick 46");
    }

    @Test
    void h8EachTypeLinesItsCraterAndUnknownTypesCarveNothing() {
        // All craters are carved at the same impact without a reset in between, so each check
        // reads the lining of the newest crater; types 1 and 13 share a lining.
        Map<Integer, Block> linings = Map.of(1, Blocks.f_220864_, 3, Blocks.f_50080_, 4, Blocks.f_50450_,
                9, Blocks.f_50730_, 13, Blocks.f_220864_, 16, Blocks.f_50723_);
        for (Map.Entry<Integer, Block> lining : linings.entrySet()) {
            ultimate(lining.getKey());
            HostActions.tick(game, 24);
            assertEquals(lining.getValue(), floor(), "type " + lining.getKey());
        }

        // startGame runs before the unknown type because the y 63 check needs a surface that no
        // earlier crater has carved.
        startGame();
        ultimate(99);
        HostActions.tick(game, 24);
        assertEquals(Blocks.f_50069_, blockAt(0, 63, -9));
    }

    @Test
    void h8UltimateWithoutItsOwnerIsRemoved() {
        FusionUltimateEntity ultimate = ultimate(2);
        // With its owner gone the ultimate is removed on the first tick, long before the tick-24
        // carve.
        player.m_146870_();
        assertEquals(1, ticksUntilGone(ultimate, 5));
        assertFalse(blockAt(0, 63, -9) == Blocks.f_50016_);
    }
}
