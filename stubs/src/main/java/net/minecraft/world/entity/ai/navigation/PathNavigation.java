// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

// No pathfinding: a move request is only remembered.
public class PathNavigation {
    private Entity moveTarget;

    // Stub-internal constructor.
    public PathNavigation() {
    }

    // moveTo(entity, speed)
    public boolean m_5624_(Entity target, double speed) {
        this.moveTarget = target;
        return true;
    }

    // Stub-internal: the last entity a move was requested to.
    @Nullable
    public Entity getMoveTarget() {
        return moveTarget;
    }
}
