/*
 * Draws a fusion meteor as a cluster of small block models inside one pushed pose that spins and
 * scales with the entity. Points from a cube grid are kept or dropped by squared distance, and
 * block states are picked by draw order. Cataclysmic meteors use a larger lattice and also draw a
 * drifting ring of 18 smaller blocks.
 */
package dev.tom.equivalentalchemy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.tom.equivalentalchemy.entity.FusionMeteorEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FusionMeteorRenderer extends EntityRenderer<FusionMeteorEntity> {
    public FusionMeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 12.0F;
    }

    @Override
    public void m_7392_(
            FusionMeteorEntity meteor,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        float scale = meteor.getVisualScale(partialTick);
        // Spin grows with age plus partialTick, so the motion interpolates between ticks. A
        // released meteor turns four times faster: age 10 gives 26 rather than 6.5.
        float spin = (meteor.f_19797_ + partialTick) * (meteor.isReleased() ? 2.6F : 0.65F);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.35F));
        poseStack.m_85841_(scale, scale, scale);

        int blockIndex = 0;
        int radius = meteor.isCataclysmic() ? 3 : 2;
        // The squared cutoff trims the cube's corners. With radius 2 and a limit of 6.75, offset
        // (2,1,1) at 6 is drawn while (2,2,0) at 8 is skipped.
        double radiusSquared = meteor.isCataclysmic() ? 11.5D : 6.75D;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    double distanceSquared = x * x + y * y + z * z;
                    if (distanceSquared > radiusSquared) {
                        continue;
                    }

                    // Points beyond squared distance 4, or 8 when cataclysmic, shrink to 0.68. A
                    // normal meteor's (2,0,0) sits at exactly 4 and keeps the 0.92 scale.
                    float blockScale = distanceSquared > (meteor.isCataclysmic() ? 8.0D : 4.0D) ? 0.68F : 0.92F;
                    // blockIndex counts drawn blocks only, so the variant pattern follows drawing
                    // order, not position. The cataclysmic override takes precedence over the
                    // state-evolved one.
                    BlockState state = blockIndex % 4 == 0 ? Blocks.f_50450_.m_49966_() : Blocks.f_50730_.m_49966_();
                    if (meteor.isCataclysmic() && blockIndex % 5 == 0) {
                        state = blockIndex % 10 == 0
                                ? Blocks.f_50330_.m_49966_()
                                : Blocks.f_50723_.m_49966_();
                    } else if (meteor.isStateEvolved() && blockIndex % 7 == 0) {
                        state = Blocks.f_50723_.m_49966_();
                    }
                    poseStack.m_85836_();
                    // Points are spaced 0.78 apart, so 0.92 core blocks overlap their neighbours
                    // while 0.68 shell blocks leave gaps. The -0.5 shift after scaling centres
                    // each unit block on its point.
                    poseStack.m_85837_(x * 0.78D, y * 0.78D, z * 0.78D);
                    poseStack.m_85841_(blockScale, blockScale, blockScale);
                    poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
                    Minecraft.m_91087_().m_91289_().m_110912_(
                            state,
                            poseStack,
                            buffer,
                            15728880,
                            OverlayTexture.f_118083_
                    );
                    poseStack.m_85849_();
                    blockIndex++;
                }
            }
        }

        if (meteor.isCataclysmic()) {
            int accretionBlocks = 18;
            for (int i = 0; i < accretionBlocks; i++) {
                // Ring blocks sit 2π/18 apart, and the whole ring drifts 0.065 radians per tick of
                // age.
                double angle = (Math.PI * 2.0D * i / accretionBlocks) + (meteor.f_19797_ + partialTick) * 0.065D;
                // As the angle advances, the radius wobbles between 3.5 and 4.9 and the height
                // between -2.1 and 2.1. At angle 0 a block sits at radius 4.2 and height 0.
                double ring = 4.2D + Math.sin(angle * 2.0D) * 0.7D;
                double height = Math.sin(angle * 3.0D) * 2.1D;
                // Three states cycle by index, so each appears six times among the 18 blocks.
                BlockState state = i % 3 == 0
                        ? Blocks.f_50723_.m_49966_()
                        : i % 3 == 1 ? Blocks.f_50330_.m_49966_() : Blocks.f_50135_.m_49966_();
                poseStack.m_85836_();
                poseStack.m_85837_(Math.cos(angle) * ring, height, Math.sin(angle) * ring);
                poseStack.m_85841_(0.42F, 0.42F, 0.42F);
                poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
                Minecraft.m_91087_().m_91289_().m_110912_(
                        state,
                        poseStack,
                        buffer,
                        15728880,
                        OverlayTexture.f_118083_
                );
                poseStack.m_85849_();
            }
        }

        // The outer pose is popped before calling super, so the parent call gets the stack without
        // the meteor's spin and scale.
        poseStack.m_85849_();
        super.m_7392_(meteor, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FusionMeteorEntity meteor) {
        return InventoryMenu.f_39692_;
    }
}
