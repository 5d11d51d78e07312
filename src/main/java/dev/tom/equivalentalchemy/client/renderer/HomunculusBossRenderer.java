/*
 * Renders a humanoid boss with the vanilla player model baked from ModelLayers.f_171162_. The
 * texture is chosen by name under textures/entity/boss/, and a uniform size scale is applied every
 * frame.
 */
package dev.tom.equivalentalchemy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class HomunculusBossRenderer<T extends Mob> extends HumanoidMobRenderer<T, PlayerModel<T>> {
    private final ResourceLocation texture;
    private final float modelScale;

    public HomunculusBossRenderer(EntityRendererProvider.Context context, String textureName, float shadowRadius, float modelScale) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), shadowRadius);
        // textureName is joined into the path unchanged, so "sloth" resolves to
        // equivalent_alchemy:textures/entity/boss/sloth.png.
        this.texture = new ResourceLocation("equivalent_alchemy", "textures/entity/boss/" + textureName + ".png");
        this.modelScale = modelScale;
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTickTime) {
        // Applies modelScale on all three axes before delegating to super, so a value of 1.25
        // enlarges the model by a quarter in every direction.
        poseStack.m_85841_(modelScale, modelScale, modelScale);
        super.m_7546_(entity, poseStack, partialTickTime);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
