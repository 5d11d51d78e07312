// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (Minecraft/Forge host, not available here).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final List<ModelLayerLocation> bakedLayers = new ArrayList<>();

        // Stub-internal public constructor.
        public Context() {
        }

        // bakeLayer: a fresh, empty part for any layer.
        public ModelPart m_174023_(ModelLayerLocation layer) {
            bakedLayers.add(layer);
            return new ModelPart();
        }
    }
}
