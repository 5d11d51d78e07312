/*
 * Gives TemporaryIronBastionEntity a renderer whose render method emits no geometry, and the
 * constructor sets f_114477_ to 0.0.
 */
package dev.tom.equivalentalchemy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.tom.equivalentalchemy.entity.TemporaryIronBastionEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public final class TemporaryIronBastionRenderer extends EntityRenderer<TemporaryIronBastionEntity> {
    public TemporaryIronBastionRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    /**
     * Overrides without calling super, so no parent rendering step runs for this entity.
     */
    @Override
    public void m_7392_(
            TemporaryIronBastionEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Intentionally draws nothing.
    }

    @Override
    public ResourceLocation m_5478_(TemporaryIronBastionEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
