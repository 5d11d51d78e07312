// Stand-in for net.minecraft.world.entity.ai.goal.RandomStrollGoal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
    }
}
