// Stand-in for net.minecraftforge.event.entity.EntityAttributeCreationEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

/** MOD bus, once at loading: each put lands in the map the loader passed (then copied to DefaultAttributes). */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> target;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> target) {
        this.target = target;
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (target.containsKey(entity)) {
            throw new IllegalStateException("Duplicate attribute registration for " + entity);
        }
        target.put(entity, map);
    }
}
