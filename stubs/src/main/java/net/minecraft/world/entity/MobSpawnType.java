// Stand-in for net.minecraft.world.entity.MobSpawnType (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    STRUCTURE,
    MOB_SUMMONED,
    SPAWN_EGG,
    COMMAND
}
