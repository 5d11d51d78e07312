// Stand-in for net.minecraft.client.color.item.ItemColor (Minecraft/Forge host, not available here).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    // getColor for one tint layer
    int m_92671_(ItemStack stack, int tintIndex);
}
