// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (Minecraft/Forge host, not available here).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private int renderCount;

    // Stub-internal public constructor.
    public BlockRenderDispatcher() {
    }

    // renderSingleBlock: draws nothing, only counted.
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        renderCount++;
    }

    // Stub-internal: number of m_110912_ calls since the last reset.
    public int renderCount() {
        return renderCount;
    }

    public void resetRenderCount() {
        renderCount = 0;
    }
}
