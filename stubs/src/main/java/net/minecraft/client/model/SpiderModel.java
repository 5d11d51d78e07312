// Stand-in for net.minecraft.client.model.SpiderModel (Minecraft/Forge host, not available here).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class SpiderModel<T extends Entity> extends EntityModel<T> {
    public SpiderModel(ModelPart root) {
    }
}
