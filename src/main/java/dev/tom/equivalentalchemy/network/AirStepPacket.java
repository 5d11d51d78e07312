package dev.tom.equivalentalchemy.network;

import dev.tom.equivalentalchemy.event.AlchemyLeftClickEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server message with no payload: the client attacked empty air with the air pressure
 * gloves.
 */
public class AirStepPacket {
    public AirStepPacket() {
    }

    public static void encode(AirStepPacket packet, FriendlyByteBuf buffer) {
    }

    public static AirStepPacket decode(FriendlyByteBuf buffer) {
        return new AirStepPacket();
    }

    public static void handle(AirStepPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // getSender is null when the packet did not come from a player; the step is skipped but
        // the packet is still marked handled.
        if (player != null) {
            AlchemyLeftClickEvents.tryAirStepFromPacket(player);
        }
        context.setPacketHandled(true);
    }
}
