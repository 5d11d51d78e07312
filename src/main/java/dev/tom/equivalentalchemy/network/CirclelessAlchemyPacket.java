/*
 * Carries one boolean, the rightClick flag, from client to server. encode and decode write and
 * read that single boolean in the same order. handle passes it to
 * CirclelessAlchemyHandler.activate for the sending player.
 */
package dev.tom.equivalentalchemy.network;

import dev.tom.equivalentalchemy.alchemy.CirclelessAlchemyHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CirclelessAlchemyPacket {
    private final boolean rightClick;

    public CirclelessAlchemyPacket(boolean rightClick) {
        this.rightClick = rightClick;
    }

    public static void encode(CirclelessAlchemyPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.rightClick);
    }

    public static CirclelessAlchemyPacket decode(FriendlyByteBuf buffer) {
        return new CirclelessAlchemyPacket(buffer.readBoolean());
    }

    public static void handle(CirclelessAlchemyPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // Under Forge, getSender is null when no server player sent the packet, so activation is
        // skipped there. The packet is still marked handled in either case.
        if (player != null) {
            CirclelessAlchemyHandler.activate(player, packet.rightClick);
        }
        context.setPacketHandled(true);
    }
}
