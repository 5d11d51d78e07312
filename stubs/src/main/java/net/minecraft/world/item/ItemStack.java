// Stand-in for net.minecraft.world.item.ItemStack (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/** An item with a count and an optional tag; damage lives in the tag under "Damage". */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;
    /** Custom names by the JSON text kept in the tag (display.Name), so a copied tag keeps the name. */
    private static final Map<String, Component> NAMES = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** getItem: air for the empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    /** copy: a new stack with a deep copy of the tag. */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    // ---- damage ----

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().getMaxDamage() > 0;
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        if (this != f_41583_) {
            m_41784_().m_128405_("Damage", Math.max(0, damage));
        }
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().getMaxDamage();
    }

    /**
     * hurtAndBreak: adds damage unless the entity is a player in creative; when the damage reaches the
     * maximum the callback runs, the stack shrinks by one and its damage is reset.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_()) {
            return;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- tag ----

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) {
        if (this != f_41583_) {
            this.tag = tag;
        }
    }

    // ---- name ----

    /** setHoverName (null clears it): stored as display.Name in the tag. */
    public ItemStack m_41714_(@Nullable Component name) {
        if (this == f_41583_) {
            return this;
        }
        if (name == null) {
            if (tag != null && tag.m_128425_("display", 10)) {
                CompoundTag display = tag.getCompound("display");
                display.m_128473_("Name");
                if (display.m_128456_()) {
                    tag.m_128473_("display");
                }
            }
            return this;
        }
        String json = Component.Serializer.m_130703_(name);
        synchronized (NAMES) {
            NAMES.put(json, name);
        }
        CompoundTag display = m_41784_().m_128425_("display", 10) ? tag.getCompound("display") : new CompoundTag();
        display.m_128359_("Name", json);
        tag.m_128365_("display", display);
        return this;
    }

    public boolean hasCustomHoverName() {
        return tag != null && tag.m_128425_("display", 10) && tag.getCompound("display").m_128425_("Name", 8);
    }

    /** getHoverName: the custom name, else the item's name. */
    public Component m_41786_() {
        if (hasCustomHoverName()) {
            String json = tag.getCompound("display").m_128461_("Name");
            Component name;
            synchronized (NAMES) {
                name = NAMES.get(json);
            }
            return name != null ? name : Component.m_237113_(json);
        }
        return m_41720_().m_7626_(this);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
