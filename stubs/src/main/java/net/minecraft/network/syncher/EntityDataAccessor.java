// Stand-in for net.minecraft.network.syncher.EntityDataAccessor (Minecraft/Forge host, not available here).
package net.minecraft.network.syncher;

/** Key of a synched value; identity is the key. */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    /** Stub-internal. */
    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override
    public String toString() { return "EntityDataAccessor[" + id + ", " + serializer + "]"; }
}
