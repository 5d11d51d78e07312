// Stand-in for net.minecraft.world.damagesource.DamageType (Minecraft/Forge host, not available here).
package net.minecraft.world.damagesource;

// Type parameter of damage tags; the stand-in identifies a damage type by its id string.
public final class DamageType {
    private final String msgId;

    // Stub-internal constructor.
    public DamageType(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return msgId;
    }
}
