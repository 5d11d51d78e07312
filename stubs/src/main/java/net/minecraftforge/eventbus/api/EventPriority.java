// Stand-in for net.minecraftforge.eventbus.api.EventPriority (Minecraft/Forge host, not available here).
package net.minecraftforge.eventbus.api;

/** Listeners run in declaration order of these constants: HIGHEST first. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
