// Stand-in for net.minecraft.world.entity.ai.goal.FloatGoal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {

    public FloatGoal(Mob mob) {
    }
}
