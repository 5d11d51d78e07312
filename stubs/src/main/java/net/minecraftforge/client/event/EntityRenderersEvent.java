// Stand-in for net.minecraftforge.client.event.EntityRenderersEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** MOD bus, client, once at loading: records one renderer factory per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            renderers.put(entityType, provider);
        }

        /** Stub-internal: type -> provider, in registration order. */
        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
            return Collections.unmodifiableMap(renderers);
        }

        /** Stub-internal: the provider registered for the type, or null. */
        @SuppressWarnings("unchecked")
        public <T extends Entity> EntityRendererProvider<T> getRenderer(EntityType<? extends T> entityType) {
            return (EntityRendererProvider<T>) renderers.get(entityType);
        }
    }
}
