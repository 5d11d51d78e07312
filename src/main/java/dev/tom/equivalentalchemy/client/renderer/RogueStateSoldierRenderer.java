/*
 * Renders RogueStateSoldierEntity with a vanilla humanoid model baked from ModelLayers.f_171223_,
 * the fixed rogue_state_soldier texture and a 0.5 shadow radius.
 */
package dev.tom.equivalentalchemy.client.renderer;

import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class RogueStateSoldierRenderer extends HumanoidMobRenderer<RogueStateSoldierEntity, HumanoidModel<RogueStateSoldierEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("equivalent_alchemy", "textures/entity/rogue_state_soldier.png");

    public RogueStateSoldierRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(RogueStateSoldierEntity entity) {
        return TEXTURE;
    }
}
