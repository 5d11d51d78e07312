/*
 * Mod entry point: the constructor fetches the mod event bus once and hands it to each registry
 * holder in turn, from blocks through creative tabs, then sets up networking.
 */
package dev.tom.equivalentalchemy;

import dev.tom.equivalentalchemy.network.ModNetworking;
import dev.tom.equivalentalchemy.registry.ModBlocks;
import dev.tom.equivalentalchemy.registry.ModCreativeTabs;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModFeatures;
import dev.tom.equivalentalchemy.registry.ModItems;
import dev.tom.equivalentalchemy.registry.ModRecipeSerializers;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(EquivalentAlchemy.MOD_ID)
public final class EquivalentAlchemy {
    /**
     * The same string is hard-coded as the namespace in the translation keys built by AlchemyRank
     * and AlchemySpecialization, so renaming it means changing those too.
     */
    public static final String MOD_ID = "equivalent_alchemy";

    public EquivalentAlchemy() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModFeatures.FEATURES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        ModNetworking.register();
    }
}
