// Stand-in for net.minecraft.world.entity.MobCategory (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    MISC
}
