// Stand-in for net.minecraft.network.syncher.EntityDataSerializers (Minecraft/Forge host, not available here).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {
    }

    /**
     * These are name-only markers here; Minecraft's serializers also encode values.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean");
}
