/*
 * Shapeless crafting rule that turns a bound dual circle glove into an overcharged copy when the
 * grid also holds exactly one philosopher's stone. matches and assemble both call findGlove.
 * findGlove scans every slot and returns the glove stack only for that exact two-item layout.
 * assemble then copies the glove, trims the copy to one item and flags it through
 * DualCircleGloveItem.markOvercharged, so the stack in the grid is not altered.
 */
package dev.tom.equivalentalchemy.recipe;

import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.registry.ModItems;
import dev.tom.equivalentalchemy.registry.ModRecipeSerializers;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class OverchargedFusionGloveRecipe extends CustomRecipe {
    public OverchargedFusionGloveRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        return findGlove(container) != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        ItemStack glove = findGlove(container);
        // assemble may be asked about a grid that no longer matches, so it returns the empty stack
        // instead of failing.
        if (glove == null) {
            return ItemStack.f_41583_;
        }
        // The copy keeps the glove's existing data, including its binding. The count is then
        // forced to 1, even if the slot holds more.
        ItemStack result = glove.m_41777_();
        result.m_41764_(1);
        DualCircleGloveItem.markOvercharged(result);
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two items need two slots, so any grid with at least two slots, such as 1x2 or 2x2, can
        // hold this recipe.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.OVERCHARGED_FUSION_GLOVE.get();
    }

    // Exactly one bound, not yet overcharged glove plus one philosopher's stone.
    @Nullable
    private static ItemStack findGlove(CraftingContainer container) {
        ItemStack glove = null;
        boolean hasStone = false;
        int occupied = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            occupied++;
            if (stack.m_150930_(ModItems.DUAL_CIRCLE_GLOVE.get())) {
                // Stops the search at once for a second glove, an unbound glove, or one already
                // overcharged. This means an overcharged glove can't be charged again.
                if (glove != null || !DualCircleGloveItem.isBound(stack) || DualCircleGloveItem.isOvercharged(stack)) {
                    return null;
                }
                glove = stack;
                continue;
            }
            if (stack.m_150930_(ModItems.PHILOSOPHERS_STONE.get())) {
                if (hasStone) {
                    return null;
                }
                hasStone = true;
                continue;
            }
            // Any item other than the glove or the stone rejects the whole grid.
            return null;
        }
        // Two occupied slots plus one glove and one stone means nothing else is present. A glove
        // alone gives occupied 1 and fails.
        return occupied == 2 && glove != null && hasStone ? glove : null;
    }
}
