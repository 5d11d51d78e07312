/*
 * Holds the shared building steps used by the three structure features: filling boxes, hollowing
 * them, placing chests with seeded loot, spawning mobs, and testing ground under a site. Every
 * block write passes flag 3 to m_7731_. The class is final with a private constructor and is only
 * called statically.
 */
package dev.tom.equivalentalchemy.worldgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class StructureFeatureHelper {
    private StructureFeatureHelper() {
    }

    /**
     * The corners may come in any order, because each axis is normalised with min and max. Both
     * ends are inclusive, so (-1, 1, -5) to (1, 3, -5) writes 3 by 3 by 1 = 9 blocks, and equal
     * corners write one.
     */
    static void fill(WorldGenLevel level, BlockPos from, BlockPos to, BlockState state) {
        int minX = Math.min(from.m_123341_(), to.m_123341_());
        int maxX = Math.max(from.m_123341_(), to.m_123341_());
        int minY = Math.min(from.m_123342_(), to.m_123342_());
        int maxY = Math.max(from.m_123342_(), to.m_123342_());
        int minZ = Math.min(from.m_123343_(), to.m_123343_());
        int maxZ = Math.max(from.m_123343_(), to.m_123343_());
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    level.m_7731_(new BlockPos(x, y, z), state, 3);
                }
            }
        }
    }

    static void hollowBox(WorldGenLevel level, BlockPos min, BlockPos max, BlockState wall) {
        fill(level, min, max, wall);
        // The interior is rewritten only when every axis spans at least 3 blocks. If max lies
        // below min on any axis, the difference is negative, this test fails, and the box stays
        // solid.
        if (max.m_123341_() - min.m_123341_() > 1 && max.m_123342_() - min.m_123342_() > 1 && max.m_123343_() - min.m_123343_() > 1) {
            fill(level, min.m_7918_(1, 1, 1), max.m_7918_(-1, -1, -1), Blocks.f_50016_.m_49966_());
        }
    }

    static void placeChest(WorldGenLevel level, BlockPos pos, ResourceLocation lootTable, long seed) {
        // The block is set first so the block entity exists for the lookup. If that entity is not
        // a RandomizableContainerBlockEntity, no loot table is assigned.
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof RandomizableContainerBlockEntity container) {
            container.m_59626_(lootTable, seed);
        }
    }

    static void spawn(WorldGenLevel level, Mob mob, BlockPos pos) {
        // The mob is centred on the block in x and z, with y left unchanged. Its yaw is a random
        // draw from the level's random, scaled by 360.
        mob.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, level.m_213780_().m_188501_() * 360.0F, 0.0F);
        // Both m_6518_ and m_21530_ run before m_7967_ adds the mob.
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.STRUCTURE, null, null);
        mob.m_21530_();
        level.m_7967_(mob);
    }

    // Samples the block below each corner, edge midpoint and the centre; at most one may be non-solid.
    static boolean hasSolidGround(WorldGenLevel level, BlockPos origin, int radius) {
        int solid = 0;
        int total = 0;
        // Stepping by the radius gives offsets -r, 0 and r on each axis, which is 9 samples for
        // any positive radius. Radius 0 gives one sample, and a negative radius gives none.
        for (int x = -radius; x <= radius; x += Math.max(1, radius)) {
            for (int z = -radius; z <= radius; z += Math.max(1, radius)) {
                total++;
                if (level.m_8055_(origin.m_7918_(x, -1, z)).m_280555_()) {
                    solid++;
                }
            }
        }
        // With 9 samples, 8 must pass. With none, this requires 1, so the result is false.
        return solid >= Math.max(1, total - 1);
    }
}
