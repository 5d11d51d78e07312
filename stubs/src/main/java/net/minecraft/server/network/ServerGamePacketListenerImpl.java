// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft/Forge host, not available here).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// The server side of a player's connection: packets sent to the client are only recorded.
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    // Stub-internal constructor.
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
    }

    // send
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }

    // Stub-internal
    public List<Packet<?>> sentPackets() {
        return Collections.unmodifiableList(sent);
    }

    // Stub-internal
    public ServerPlayer getPlayer() {
        return player;
    }
}
