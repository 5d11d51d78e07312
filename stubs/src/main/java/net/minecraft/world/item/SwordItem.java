// Stand-in for net.minecraft.world.item.SwordItem (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

public class SwordItem extends TieredItem {

    public SwordItem(Tier tier, int damage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
    }
}
