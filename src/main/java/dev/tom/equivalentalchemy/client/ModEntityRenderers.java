/*
 * Binds each mod entity type to its client renderer when Forge fires the renderer registration
 * event on the mod bus. Six types get dedicated renderer classes through constructor references.
 * The eight homunculus bosses share HomunculusBossRenderer, and each lambda supplies a texture
 * name under textures/entity/boss/, a shadow radius and a model scale.
 */
package dev.tom.equivalentalchemy.client;

import dev.tom.equivalentalchemy.client.renderer.FailedChimeraRenderer;
import dev.tom.equivalentalchemy.client.renderer.FusionMeteorRenderer;
import dev.tom.equivalentalchemy.client.renderer.FusionUltimateRenderer;
import dev.tom.equivalentalchemy.client.renderer.HomunculusBossRenderer;
import dev.tom.equivalentalchemy.client.renderer.MannequinSoldierRenderer;
import dev.tom.equivalentalchemy.client.renderer.RogueStateSoldierRenderer;
import dev.tom.equivalentalchemy.client.renderer.TemporaryIronBastionRenderer;
import dev.tom.equivalentalchemy.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModEntityRenderers {
    private ModEntityRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.FUSION_METEOR.get(), FusionMeteorRenderer::new);
        event.registerEntityRenderer(ModEntities.FUSION_ULTIMATE.get(), FusionUltimateRenderer::new);
        // TemporaryIronBastionRenderer emits no geometry, so nothing is drawn for this type's
        // body.
        event.registerEntityRenderer(ModEntities.TEMPORARY_IRON_BASTION.get(), TemporaryIronBastionRenderer::new);
        event.registerEntityRenderer(ModEntities.FAILED_CHIMERA.get(), FailedChimeraRenderer::new);
        event.registerEntityRenderer(ModEntities.MANNEQUIN_SOLDIER.get(), MannequinSoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.ROGUE_STATE_SOLDIER.get(), RogueStateSoldierRenderer::new);
        // The third argument goes to the superclass as the shadow radius and the fourth scales the
        // model uniformly. Pride at 0.6 and 1.0 renders at the model's unscaled size.
        event.registerEntityRenderer(ModEntities.PRIDE.get(), context -> new HomunculusBossRenderer<>(context, "pride", 0.6F, 1.0F));
        event.registerEntityRenderer(ModEntities.LUST.get(), context -> new HomunculusBossRenderer<>(context, "lust", 0.6F, 1.0F));
        event.registerEntityRenderer(ModEntities.WRATH.get(), context -> new HomunculusBossRenderer<>(context, "wrath", 0.65F, 1.0F));
        // Sloth is the largest boss here, with a 0.9 shadow radius and a 1.25 scale, so its model
        // draws a quarter larger on each axis than at scale 1.0.
        event.registerEntityRenderer(ModEntities.SLOTH.get(), context -> new HomunculusBossRenderer<>(context, "sloth", 0.9F, 1.25F));
        event.registerEntityRenderer(ModEntities.GREED.get(), context -> new HomunculusBossRenderer<>(context, "greed", 0.65F, 1.05F));
        event.registerEntityRenderer(ModEntities.GLUTTONY.get(), context -> new HomunculusBossRenderer<>(context, "gluttony", 0.8F, 1.15F));
        event.registerEntityRenderer(ModEntities.ENVY.get(), context -> new HomunculusBossRenderer<>(context, "envy", 0.65F, 1.05F));
        event.registerEntityRenderer(ModEntities.FATHER.get(), context -> new HomunculusBossRenderer<>(context, "father", 0.75F, 1.1F));
    }
}
