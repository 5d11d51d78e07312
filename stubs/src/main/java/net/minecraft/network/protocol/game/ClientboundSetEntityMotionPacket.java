// Stand-in for net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket (Minecraft/Forge host, not available here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Inert: only remembers the entity it was made for. */
public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.entity = entity;
    }

    /** Stub-internal. */
    public Entity getEntity() { return entity; }
}
