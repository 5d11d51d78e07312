// Stand-in for net.minecraft.world.item.UseAnim (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    DRINK
}
