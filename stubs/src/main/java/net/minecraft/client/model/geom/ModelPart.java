// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft/Forge host, not available here).
package net.minecraft.client.model.geom;

public final class ModelPart {
    // Stub-internal constructor; a part has no cubes here.
    public ModelPart() {
    }
}
