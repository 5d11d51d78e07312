// Stand-in for net.minecraft.network.protocol.Packet (Minecraft/Forge host, not available here).
package net.minecraft.network.protocol;

/** Type only; packets to clients are inert here. */
public interface Packet<T> {
}
