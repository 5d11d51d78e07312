// Stand-in for net.minecraft.world.inventory.TransientCraftingContainer (Minecraft/Forge host, not available here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A plain crafting grid holding the given stacks (missing slots are empty). */
public class TransientCraftingContainer implements CraftingContainer {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    public TransientCraftingContainer(int width, int height, List<ItemStack> stacks) {
        this.width = width;
        this.height = height;
        this.items = new ArrayList<>();
        for (int i = 0; i < width * height; i++) {
            // Stacks beyond width × height are ignored and nulls become empty; Minecraft's
            // constructors also take the owning menu.
            ItemStack s = i < stacks.size() ? stacks.get(i) : null;
            items.add(s == null ? ItemStack.f_41583_ : s);
        }
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public int m_39347_() {
        return width;
    }

    @Override
    public int m_39346_() {
        return height;
    }
}
