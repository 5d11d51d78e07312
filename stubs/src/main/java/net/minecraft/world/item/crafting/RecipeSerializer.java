// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer (Minecraft/Forge host, not available here).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** Reads a recipe of one type from its data. Here: builds it from its id and crafting category. */
public interface RecipeSerializer<T> {
    T create(ResourceLocation id, CraftingBookCategory category);
}
