/*
 * Shapeless crafting rule that combines one alchemy focus and one paper into the paper circle for
 * that focus's type, and gives the focus back. findMatch scans the grid once and returns the focus
 * type and the slot holding the focus, or null. matches, assemble and getRemainingItems each call
 * findMatch again, and outputFor maps the type to the result item. Because the grid is scanned
 * anew each time, getRemainingItems returns the focus only if the grid still holds the matching
 * layout.
 */
package dev.tom.equivalentalchemy.recipe;

import dev.tom.equivalentalchemy.item.AlchemyFocusItem;
import dev.tom.equivalentalchemy.registry.ModItems;
import dev.tom.equivalentalchemy.registry.ModRecipeSerializers;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class PaperCircleRecipe extends CustomRecipe {
    public PaperCircleRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        return findMatch(container) != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        Match match = findMatch(container);
        if (match == null) {
            return ItemStack.f_41583_;
        }
        return new ItemStack(outputFor(match.type()));
    }

    // The focus is returned to the grid; only the paper is consumed.
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer container) {
        // Every slot starts empty, so everything but the focus is used up. If the grid no longer
        // matches, nothing at all is returned.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        Match match = findMatch(container);
        if (match != null) {
            // A one-item copy returns exactly the single focus this craft takes from that slot,
            // however many the slot holds.
            ItemStack focus = container.m_8020_(match.focusSlot()).m_41777_();
            focus.m_41764_(1);
            remaining.set(match.focusSlot(), focus);
        }
        return remaining;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two items need two slots, so any grid with at least two slots can hold this recipe.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.PAPER_CIRCLE.get();
    }

    private static Item outputFor(AlchemyFocusItem.FocusType type) {
        // An enum switch expression with no default must cover every constant, so adding a
        // FocusType constant stops this from compiling until a case is added.
        return switch (type) {
            case EARTH -> ModItems.EARTH_PAPER_CIRCLE.get();
            case FLAME -> ModItems.FLAME_PAPER_CIRCLE.get();
            case DECONSTRUCTION -> ModItems.DECONSTRUCTION_PAPER_CIRCLE.get();
        };
    }

    @Nullable
    private static Match findMatch(CraftingContainer container) {
        AlchemyFocusItem.FocusType type = null;
        int focusSlot = -1;
        boolean hasPaper = false;
        int occupied = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            occupied++;
            // Any AlchemyFocusItem counts, whatever its type. A second focus rejects the grid,
            // just as a second paper does below.
            if (stack.m_41720_() instanceof AlchemyFocusItem focus) {
                if (type != null) {
                    return null;
                }
                type = focus.focusType();
                focusSlot = slot;
            } else if (stack.m_150930_(Items.f_42516_)) {
                if (hasPaper) {
                    return null;
                }
                hasPaper = true;
            } else {
                return null;
            }
        }
        // Needs exactly two occupied slots, one focus and one paper. For example, a focus in slot
        // 4 and paper in slot 0 gives Match(type, 4).
        return occupied == 2 && type != null && hasPaper ? new Match(type, focusSlot) : null;
    }

    /**
     * The type picks the output item; the slot tells getRemainingItems where to put the focus
     * back.
     */
    private record Match(AlchemyFocusItem.FocusType type, int focusSlot) {
    }
}
