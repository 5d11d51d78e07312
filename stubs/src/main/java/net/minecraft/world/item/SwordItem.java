// Stand-in for net.minecraft.world.item.SwordItem (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float damage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int damage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.damage = damage + tier.getAttackDamageBonus();
        this.attackSpeed = attackSpeed;
    }

    /** Attack damage added to the wielder's base damage. */
    public float getDamage() {
        return damage;
    }

    public float getAttackSpeed() {
        return attackSpeed;
    }
}
