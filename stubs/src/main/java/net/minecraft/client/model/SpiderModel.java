// Stand-in for net.minecraft.client.model.SpiderModel (Minecraft/Forge host, not available here).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class SpiderModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root;

    public SpiderModel(ModelPart root) {
        this.root = root;
    }

    // Stub-internal: the baked part this model was built from.
    public ModelPart root() {
        return root;
    }
}
