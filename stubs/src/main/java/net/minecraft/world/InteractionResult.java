// Stand-in for net.minecraft.world.InteractionResult (Minecraft/Forge host, not available here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean isClient) {
        return isClient ? SUCCESS : CONSUME;
    }
}
