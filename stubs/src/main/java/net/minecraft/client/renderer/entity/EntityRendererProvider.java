// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (Minecraft/Forge host, not available here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        // Stub-internal public constructor.
        public Context() {
        }

        // bakeLayer: a fresh, empty part for any layer.
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return new ModelPart();
        }
    }
}
