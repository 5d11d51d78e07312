// Stand-in for net.minecraft.world.level.levelgen.feature.Feature (Minecraft/Forge host, not available here).
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Something placed into a level at a position (the host calls place while decorating chunks). */
public abstract class Feature<FC extends FeatureConfiguration> {

    public Feature(Codec<FC> codec) {
    }

    /** place */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
