// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft/Forge host, not available here).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.protocol.Packet;

// The server side of a player's connection: packets sent to the client are only recorded.
public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    // Stub-internal constructor.
    public ServerGamePacketListenerImpl() {
    }

    // send
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }

    // Stub-internal
    public List<Packet<?>> sentPackets() {
        return Collections.unmodifiableList(sent);
    }
}
