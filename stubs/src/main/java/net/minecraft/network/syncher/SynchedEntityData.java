// Stand-in for net.minecraft.network.syncher.SynchedEntityData (Minecraft/Forge host, not available here).
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** A plain map from accessor to value; nothing is sent anywhere. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    /** Stub-internal. */
    public SynchedEntityData(Entity owner) {
    }

    /**
     * The owner class is ignored and ids come from one counter shared by all classes, unlike
     * Minecraft, which numbers ids per entity class.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    /** define: first value of an accessor. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate synched data " + key);
        values.put(key, value);
    }

    /**
     * The owning entity is never told of the change and the value is not marked dirty, unlike
     * Minecraft's set.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Synched data not defined: " + key);
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Synched data not defined: " + key);
        return (T) values.get(key);
    }
}
