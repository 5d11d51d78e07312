/*
 * Registers three custom crafting recipe serializers under the "equivalent_alchemy" namespace,
 * each a SimpleCraftingRecipeSerializer built from a recipe class constructor. Such a serializer
 * reads only the id and category, so all matching and result logic lives in the recipe class
 * itself.
 */
package dev.tom.equivalentalchemy.registry;

import dev.tom.equivalentalchemy.recipe.OverchargedFusionGloveRecipe;
import dev.tom.equivalentalchemy.recipe.PaperCircleRecipe;
import dev.tom.equivalentalchemy.recipe.UniformUpgradeRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipeSerializers {

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(
            ForgeRegistries.RECIPE_SERIALIZERS,
            "equivalent_alchemy"
    );

    /**
     * Each constructor reference must fit the serializer's factory shape. The registered name,
     * such as equivalent_alchemy:uniform_upgrade, is what a recipe JSON gives as its type.
     */
    public static final RegistryObject<RecipeSerializer<UniformUpgradeRecipe>> UNIFORM_UPGRADE = RECIPE_SERIALIZERS.register(
            "uniform_upgrade",
            () -> new SimpleCraftingRecipeSerializer<>(UniformUpgradeRecipe::new)
    );
    public static final RegistryObject<RecipeSerializer<PaperCircleRecipe>> PAPER_CIRCLE = RECIPE_SERIALIZERS.register(
            "paper_circle",
            () -> new SimpleCraftingRecipeSerializer<>(PaperCircleRecipe::new)
    );
    public static final RegistryObject<RecipeSerializer<OverchargedFusionGloveRecipe>> OVERCHARGED_FUSION_GLOVE = RECIPE_SERIALIZERS.register(
            "overcharged_fusion_glove",
            () -> new SimpleCraftingRecipeSerializer<>(OverchargedFusionGloveRecipe::new)
    );

    private ModRecipeSerializers() {
    }
}
