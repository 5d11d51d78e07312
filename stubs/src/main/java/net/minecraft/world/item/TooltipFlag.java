// Stand-in for net.minecraft.world.item.TooltipFlag (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
