// Stand-in for net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?>[] ignoreDamageFrom;
    private boolean alertOthers;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        this.mob = mob;
        this.ignoreDamageFrom = ignoreDamageFrom;
    }

    // setAlertOthers
    public HurtByTargetGoal m_26044_(Class<?>... exceptions) {
        this.alertOthers = true;
        return this;
    }

    // Stub-internal
    public boolean isAlertOthers() {
        return alertOthers;
    }
}
