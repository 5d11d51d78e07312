// Stand-in for net.minecraft.world.effect.MobEffectCategory (Minecraft/Forge host, not available here).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
