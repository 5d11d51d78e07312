// Stand-in for net.minecraft.world.entity.ai.goal.RangedAttackGoal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    public RangedAttackGoal(RangedAttackMob mob, double speed, int attackInterval, float attackRadius) {
    }
}
