// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A dropped stack lying in the level (no pickup, no despawn).
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        this.m_6034_(x, y, z);
        this.stack = stack;
    }

    // setDefaultPickUpDelay
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    // Stub-internal
    public ItemStack getItem() {
        return stack;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }
}
