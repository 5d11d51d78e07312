// Stand-in for net.minecraft.world.entity.player.Abilities (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.player;

public class Abilities {
    // instabuild (creative)
    public boolean f_35937_;
}
