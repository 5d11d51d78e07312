// Stand-in for net.minecraft.world.DifficultyInstance (Minecraft/Forge host, not available here).
package net.minecraft.world;

/** Type only. */
public class DifficultyInstance {
    public DifficultyInstance() {
    }
}
