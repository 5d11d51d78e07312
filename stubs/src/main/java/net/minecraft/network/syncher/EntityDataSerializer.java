// Stand-in for net.minecraft.network.syncher.EntityDataSerializer (Minecraft/Forge host, not available here).
package net.minecraft.network.syncher;

/** Type marker for synched values. */
public class EntityDataSerializer<T> {
    private final String name;

    /** Stub-internal. */
    public EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
