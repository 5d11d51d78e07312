// Stand-in for net.minecraft.world.level.WorldGenLevel (Minecraft/Forge host, not available here).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
