// Stand-in for net.minecraft.world.inventory.CraftingContainer (Minecraft/Forge host, not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** A crafting grid, slots row-major. */
public interface CraftingContainer {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** getWidth */
    int m_39347_();

    /** getHeight */
    int m_39346_();
}
