// Stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft/Forge host, not available here).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A set of items a recipe slot accepts. */
public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = Collections.unmodifiableList(items);
    }

    /** of */
    public static Ingredient m_43929_(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike like : items) {
            list.add(like.m_5456_());
        }
        return new Ingredient(list);
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public boolean test(ItemStack stack) {
        // An ingredient with no items matches nothing here, whereas the game's empty ingredient
        // matches an empty stack.
        return stack != null && !stack.m_41619_() && items.contains(stack.m_41720_());
    }
}
