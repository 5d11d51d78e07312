// Stand-in for net.minecraft.world.item.Tier (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

/** A tool material. */
public interface Tier {
    int getUses();
}
