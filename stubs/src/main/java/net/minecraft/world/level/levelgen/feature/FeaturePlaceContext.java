// Stand-in for net.minecraft.world.level.levelgen.feature.FeaturePlaceContext (Minecraft/Forge host, not available here).
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final WorldGenLevel level;
    private final BlockPos origin;
    private final RandomSource random;

    /**
     * The config is dropped, with no getter; Minecraft's context keeps it and a chunk generator.
     */
    public FeaturePlaceContext(WorldGenLevel level, BlockPos origin, RandomSource random, FC config) {
        this.level = level;
        this.origin = origin;
        this.random = random;
    }

    /** level */
    public WorldGenLevel m_159774_() {
        return level;
    }

    /** origin */
    public BlockPos m_159777_() {
        return origin;
    }

    /** random */
    public RandomSource m_225041_() {
        return random;
    }
}
