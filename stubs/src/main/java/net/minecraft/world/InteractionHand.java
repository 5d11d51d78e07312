// Stand-in for net.minecraft.world.InteractionHand (Minecraft/Forge host, not available here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
