/*
 * Creates the mod's Forge SimpleChannel, registers the two client-to-server packets on it, and
 * offers one send helper for each. register must run before either helper is used. It hands out
 * ids from the shared packetId counter in call order, so AirStepPacket gets 0 and
 * CirclelessAlchemyPacket gets 1. Both sides must register in this same order for the ids to
 * agree.
 */
package dev.tom.equivalentalchemy.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetworking {
    /**
     * Both the client and server predicates accept only this exact string, so a peer reporting any
     * other version is refused by the channel.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("equivalent_alchemy", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    /**
     * Next free discriminator; each messageBuilder call takes the current value and then advances
     * it by one.
     */
    private static int packetId = 0;

    private ModNetworking() {
    }

    public static void register() {
        CHANNEL.messageBuilder(AirStepPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AirStepPacket::encode)
                .decoder(AirStepPacket::decode)
                .consumerMainThread(AirStepPacket::handle)
                .add();
        CHANNEL.messageBuilder(CirclelessAlchemyPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CirclelessAlchemyPacket::encode)
                .decoder(CirclelessAlchemyPacket::decode)
                .consumerMainThread(CirclelessAlchemyPacket::handle)
                .add();
    }

    public static void sendAirStep() {
        CHANNEL.sendToServer(new AirStepPacket());
    }

    public static void sendCircleless(boolean rightClick) {
        CHANNEL.sendToServer(new CirclelessAlchemyPacket(rightClick));
    }
}
