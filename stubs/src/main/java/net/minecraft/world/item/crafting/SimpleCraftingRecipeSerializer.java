// Stand-in for net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer (Minecraft/Forge host, not available here).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** Serializer of recipes that need nothing but their id and category. */
public class SimpleCraftingRecipeSerializer<T> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T create(ResourceLocation id, CraftingBookCategory category) {
        return factory.create(id, category);
    }

    @FunctionalInterface
    public interface Factory<T> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
