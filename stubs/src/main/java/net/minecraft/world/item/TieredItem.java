// Stand-in for net.minecraft.world.item.TieredItem (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

public class TieredItem extends Item {

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.defaultDurability(tier.getUses()));
    }
}
