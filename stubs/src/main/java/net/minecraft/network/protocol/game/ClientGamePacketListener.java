// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft/Forge host, not available here).
package net.minecraft.network.protocol.game;

/** Type only. */
public interface ClientGamePacketListener {
}
