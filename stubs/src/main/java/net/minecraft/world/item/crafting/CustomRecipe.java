// Stand-in for net.minecraft.world.item.crafting.CustomRecipe (Minecraft/Forge host, not available here).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A crafting recipe whose matching and result are worked out in code. */
public abstract class CustomRecipe {
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
    }

    public abstract boolean matches(CraftingContainer container, Level level);

    public abstract ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess);

    /** Per slot the item's crafting remainder, else EMPTY. */
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer container) {
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_() && stack.m_41720_().hasCraftingRemainingItem(stack)) {
                remaining.set(slot, stack.m_41720_().getCraftingRemainingItem(stack));
            }
        }
        return remaining;
    }

    /** canCraftInDimensions */
    public abstract boolean m_8004_(int width, int height);

    /** getSerializer */
    public abstract RecipeSerializer<?> m_7707_();
}
