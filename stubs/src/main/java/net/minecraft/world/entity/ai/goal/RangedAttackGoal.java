// Stand-in for net.minecraft.world.entity.ai.goal.RangedAttackGoal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.RangedAttackMob;

// Keeps its mob so a run can make the ranged attack itself (RangedAttackMob.m_6504_).
public class RangedAttackGoal extends Goal {
    private final RangedAttackMob mob;

    public RangedAttackGoal(RangedAttackMob mob, double speed, int attackInterval, float attackRadius) {
        this.mob = mob;
    }

    // Stub-internal
    public RangedAttackMob getMob() {
        return mob;
    }
}
