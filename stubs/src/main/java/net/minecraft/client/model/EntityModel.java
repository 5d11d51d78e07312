// Stand-in for net.minecraft.client.model.EntityModel (Minecraft/Forge host, not available here).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {
    }
}
