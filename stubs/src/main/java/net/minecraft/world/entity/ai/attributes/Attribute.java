// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.attributes;

/**
 * Keeps no bounds, unlike the game's ranged attributes.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    // Stub-internal constructor.
    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    // Stub-internal
    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
