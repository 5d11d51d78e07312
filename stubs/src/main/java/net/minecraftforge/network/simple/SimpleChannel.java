// Stand-in for net.minecraftforge.network.simple.SimpleChannel (Minecraft/Forge host, not available here).
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Messages by id and class. sendToServer encodes (id + payload) into a fresh buffer, decodes it again and runs the
 * handler with the bound server player as sender, on this thread.
 */
public class SimpleChannel {
    /** Stub-internal: one registered message, as listed by {@link #getMessages()}. */
    public record MessageInfo(int id, Class<?> type, NetworkDirection direction) {
    }

    private static final class Registration<M> {
        final int id;
        final Class<M> type;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        Registration(int id, Class<M> type, NetworkDirection direction) {
            this.id = id;
            this.type = type;
            this.direction = direction;
        }
    }

    private static Supplier<ServerPlayer> clientSender = () -> null;

    private final ResourceLocation name;
    private final List<Registration<?>> registrations = new ArrayList<>();

    /** Stub-internal: made by NetworkRegistry.newSimpleChannel. */
    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
    }

    /** Stub-internal: which server player the (single) client's packets come from; null supplier or value = none. */
    public static void bindClientSender(Supplier<ServerPlayer> sender) {
        clientSender = sender == null ? () -> null : sender;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, new Registration<>(id, type, direction));
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Registration<M> registration;

        private MessageBuilder(SimpleChannel channel, Registration<M> registration) {
            this.channel = channel;
            this.registration = registration;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            registration.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            registration.decoder = decoder;
            return this;
        }

        /** The handler runs through Context.enqueueWork, then the packet is marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            registration.consumer = (message, context) -> {
                NetworkEvent.Context ctx = context.get();
                ctx.enqueueWork(() -> handler.accept(message, context));
                ctx.setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.add(registration);
        }
    }

    private synchronized void add(Registration<?> registration) {
        // Forge lets a message leave out its encoder or decoder, keeping them optional, while this
        // stub throws unless the encoder, decoder and consumer were all set before add.
        if (registration.encoder == null || registration.decoder == null || registration.consumer == null) {
            throw new IllegalStateException("Message " + registration.type.getName() + " on " + name
                    + " needs an encoder, a decoder and a consumer");
        }
        for (Registration<?> existing : registrations) {
            if (existing.id == registration.id) {
                throw new IllegalStateException("Message id " + registration.id + " used twice on " + name);
            }
            if (existing.type == registration.type) {
                throw new IllegalStateException("Message " + registration.type.getName() + " registered twice on " + name);
            }
        }
        registrations.add(registration);
    }

    /** Sends a client message to the server: fails loudly when its class is not registered for PLAY_TO_SERVER. */
    public void sendToServer(Object message) {
        Registration<?> registration = find(message.getClass());
        deliver(registration, message);
    }

    private synchronized Registration<?> find(Class<?> type) {
        for (Registration<?> registration : registrations) {
            if (registration.type == type) {
                return registration;
            }
        }
        throw new IllegalArgumentException("No message registered for " + type.getName() + " on channel " + name);
    }

    private synchronized Registration<?> findById(int id) {
        for (Registration<?> registration : registrations) {
            if (registration.id == id) {
                return registration;
            }
        }
        throw new IllegalStateException("No message with id " + id + " on channel " + name);
    }

    private <M> void deliver(Registration<M> registration, Object message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeInt(registration.id);
        registration.encoder.accept(registration.type.cast(message), buffer);

        Registration<?> received = findById(buffer.readInt());
        handle(received, buffer);
    }

    private <M> void handle(Registration<M> registration, FriendlyByteBuf buffer) {
        M decoded = registration.decoder.apply(buffer);
        if (registration.direction != NetworkDirection.PLAY_TO_SERVER) {
            throw new IllegalStateException("Message " + registration.type.getName() + " is "
                    + registration.direction + ", not sendable to the server");
        }
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, clientSender.get());
        registration.consumer.accept(decoded, () -> context);
        context.setPacketHandled(true);
    }

    /** Stub-internal: the registered messages in registration order. */
    public synchronized List<MessageInfo> getMessages() {
        List<MessageInfo> out = new ArrayList<>();
        for (Registration<?> registration : registrations) {
            out.add(new MessageInfo(registration.id, registration.type, registration.direction));
        }
        return out;
    }

    /** Stub-internal. */
    public ResourceLocation getName() {
        return name;
    }
}
