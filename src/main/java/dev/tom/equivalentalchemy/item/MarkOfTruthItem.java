package dev.tom.equivalentalchemy.item;

import net.minecraft.world.item.Item;

/**
 * The token that accepting the truth gives; its presence in the inventory enables circleless
 * alchemy.
 */
public final class MarkOfTruthItem extends Item {
    public MarkOfTruthItem(Item.Properties properties) {
        super(properties);
    }
}
