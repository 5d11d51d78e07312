// Stand-in for net.minecraft.world.item.crafting.CraftingBookCategory (Minecraft/Forge host, not available here).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
