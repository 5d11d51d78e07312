// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture (Minecraft/Forge host, not available here).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    // NO_OVERLAY; the value is never read in the stand-in.
    public static final int f_118083_ = 0;

    private OverlayTexture() {
    }
}
