// Stand-in for net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Kept as registered; goals do not run in the stand-in. */
public class HurtByTargetGoal extends Goal {
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
    }

    // setAlertOthers
    public HurtByTargetGoal m_26044_(Class<?>... exceptions) {
        return this;
    }
}
