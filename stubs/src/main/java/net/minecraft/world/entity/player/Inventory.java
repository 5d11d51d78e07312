// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.player;

import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

// 41 slots: 0-35 main (0-8 hotbar), 36-39 armour (feet, legs, chest, head), 40 offhand.
public class Inventory {
    public static final int MAIN_SIZE = 36;
    public static final int ARMOR_SIZE = 4;

    // items
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(MAIN_SIZE, ItemStack.f_41583_);
    // armor
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(ARMOR_SIZE, ItemStack.f_41583_);
    // Stub-internal: the offhand slot.
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    // Stub-internal: the selected hotbar slot (0-8).
    public int selected;

    // Stub-internal constructor.
    public Inventory() {
    }

    // getContainerSize
    public int m_6643_() {
        return MAIN_SIZE + ARMOR_SIZE + 1;
    }

    // getItem
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) {
            return ItemStack.f_41583_;
        }
        if (slot < MAIN_SIZE) {
            return f_35974_.get(slot);
        }
        if (slot < MAIN_SIZE + ARMOR_SIZE) {
            return f_35975_.get(slot - MAIN_SIZE);
        }
        return offhand.get(0);
    }

    // setItem
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= m_6643_()) {
            return;
        }
        if (stack == null) {
            stack = ItemStack.f_41583_;
        }
        if (slot < MAIN_SIZE) {
            f_35974_.set(slot, stack);
        } else if (slot < MAIN_SIZE + ARMOR_SIZE) {
            f_35975_.set(slot - MAIN_SIZE, stack);
        } else {
            offhand.set(0, stack);
        }
    }

    // Stub-internal: the stack in the selected hotbar slot.
    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_;
    }

    // add: merges into matching main stacks, then puts the rest (the stack object itself) in the
    // first empty main slot. The stack's count drops by what was merged. False when not all fitted.
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        int max = stack.m_41720_().getMaxStackSize();
        if (max > 1) {
            for (int i = 0; i < MAIN_SIZE && stack.m_41613_() > 0; i++) {
                ItemStack existing = f_35974_.get(i);
                if (!existing.m_41619_() && existing.m_41720_() == stack.m_41720_()
                        && Objects.equals(existing.m_41783_(), stack.m_41783_()) && existing.m_41613_() < max) {
                    int moved = Math.min(max - existing.m_41613_(), stack.m_41613_());
                    existing.m_41764_(existing.m_41613_() + moved);
                    stack.m_41774_(moved);
                }
            }
            if (stack.m_41619_()) {
                return true;
            }
        }
        for (int i = 0; i < MAIN_SIZE; i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack);
                return true;
            }
        }
        return false;
    }

    // Stub-internal: empties every slot.
    public void clear() {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, ItemStack.f_41583_);
        }
    }
}
