// Stand-in for net.minecraftforge.network.NetworkRegistry (Minecraft/Forge host, not available here).
package net.minecraftforge.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    /** Works during class initialisation; the version is checked against both predicates at once. */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                              Predicate<String> clientAcceptedVersions,
                                                              Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) {
            throw new IllegalStateException("Network channel " + name + " already exists");
        }
        String version = networkProtocolVersion.get();
        // Forge does not test the predicates against the channel's own version when it creates a
        // channel, while this stub throws here if either predicate refuses that version.
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Network channel " + name + " refuses its own version " + version);
        }
        SimpleChannel channel = new SimpleChannel(name, version);
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Stub-internal: every channel made, by name. */
    public static synchronized Map<ResourceLocation, SimpleChannel> getChannels() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(CHANNELS));
    }
}
