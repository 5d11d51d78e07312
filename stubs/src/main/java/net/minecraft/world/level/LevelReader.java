// Stand-in for net.minecraft.world.level.LevelReader (Minecraft/Forge host, not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    /** isEmptyBlock */
    boolean m_46859_(BlockPos pos);
}
