// Stand-in for net.minecraft.world.level.ItemLike (Minecraft/Forge host, not available here).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
