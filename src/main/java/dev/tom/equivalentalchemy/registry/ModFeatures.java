/*
 * Registers three world-generation features under the mod namespace. Each is typed
 * Feature<NoneFeatureConfiguration> and built with NoneFeatureConfiguration.f_67815_, so none
 * carries configuration values.
 */
package dev.tom.equivalentalchemy.registry;

import dev.tom.equivalentalchemy.worldgen.feature.AbandonedAlchemyLaboratoryFeature;
import dev.tom.equivalentalchemy.worldgen.feature.FailedTransmutationSiteFeature;
import dev.tom.equivalentalchemy.worldgen.feature.RogueMilitaryCheckpointFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModFeatures {
    /**
     * The suppliers below run only once FEATURES is attached to the mod event bus. Each registry
     * path becomes an id such as "equivalent_alchemy:rogue_military_checkpoint".
     */
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "equivalent_alchemy");

    /**
     * Each supplier creates a new feature instance only when registration runs, so no feature
     * constructor runs when this class loads.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ABANDONED_ALCHEMY_LABORATORY =
            FEATURES.register("abandoned_alchemy_laboratory", () -> new AbandonedAlchemyLaboratoryFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ROGUE_MILITARY_CHECKPOINT =
            FEATURES.register("rogue_military_checkpoint", () -> new RogueMilitaryCheckpointFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FAILED_TRANSMUTATION_SITE =
            FEATURES.register("failed_transmutation_site", () -> new FailedTransmutationSiteFeature(NoneFeatureConfiguration.f_67815_));

    private ModFeatures() {
    }
}
