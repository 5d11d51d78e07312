// Stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft/Forge host, not available here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    // Stub-internal: an instance that takes nothing.
    MultiBufferSource NONE = new MultiBufferSource() {
    };
}
