// Stand-in for net.minecraft.world.entity.ai.goal.Goal (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal;

// Goals are kept but never run.
public abstract class Goal {
}
