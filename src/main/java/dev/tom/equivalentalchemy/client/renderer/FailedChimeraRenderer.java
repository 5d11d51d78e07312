/*
 * Renders FailedChimeraEntity with the vanilla spider model baked from ModelLayers.f_171245_ and
 * the fixed failed_chimera texture, passing 0.75 as the shadow radius.
 */
package dev.tom.equivalentalchemy.client.renderer;

import dev.tom.equivalentalchemy.entity.FailedChimeraEntity;

import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FailedChimeraRenderer extends MobRenderer<FailedChimeraEntity, SpiderModel<FailedChimeraEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("equivalent_alchemy", "textures/entity/failed_chimera.png");

    public FailedChimeraRenderer(EntityRendererProvider.Context context) {
        super(context, new SpiderModel<>(context.m_174023_(ModelLayers.f_171245_)), 0.75F);
    }

    @Override
    public ResourceLocation m_5478_(FailedChimeraEntity entity) {
        return TEXTURE;
    }
}
