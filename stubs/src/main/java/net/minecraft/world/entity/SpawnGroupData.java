// Stand-in for net.minecraft.world.entity.SpawnGroupData (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
