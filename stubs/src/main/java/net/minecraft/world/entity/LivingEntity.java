// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public class LivingEntity extends Entity {
    // Stub-internal: ticks a dead non-player entity stays in the level before it is removed.
    public static final int DEATH_TICKS = 20;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private int deathTime;
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private boolean blocking;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for entity type " + type);
        }
        for (Attribute attribute : supplier.attributes()) {
            // A lower MAX_HEALTH leaves the health as it is until it is next set (the mod clamps where it means to).
            attributes.put(attribute, new AttributeInstance(attribute, supplier.getBaseValue(attribute), null));
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.f_41583_);
        }
        this.health = (float) maxHealthValue();
    }

    private double maxHealthValue() {
        AttributeInstance instance = attributes.get(Attributes.f_22276_);
        return instance == null ? 0.0D : instance.getValue();
    }

    // ---- health and damage ----

    // hurt: LivingHurtEvent first (cancel = no damage), then the event's amount comes off the health;
    // die is called when this hit brings health to 0. No invulnerability frames, no armour maths.
    public boolean m_6469_(DamageSource source, float amount) {
        if (isRemoved() || health <= 0.0F) {
            return false;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        float finalAmount = event.getAmount();
        if (finalAmount <= 0.0F) {
            return false;
        }
        if (health <= 0.0F) {
            // a listener already killed it during the event
            return true;
        }
        m_21153_(health - finalAmount);
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    // die (base: nothing beyond being dead; a dead non-player leaves the level DEATH_TICKS later)
    public void m_6667_(DamageSource source) {
    }

    // Stub-internal
    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    // getHealth
    public float m_21223_() {
        return health;
    }

    // setHealth, clamped to 0..max
    public void m_21153_(float value) {
        float max = (float) maxHealthValue();
        this.health = Math.max(0.0F, Math.min(max, value));
        if (health > 0.0F) {
            deathTime = 0;
        }
    }

    // getMaxHealth
    public float m_21233_() {
        return (float) maxHealthValue();
    }

    // heal, capped at max; the dead do not heal
    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    // getAttribute
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    // Stub-internal: the attribute's value, 0 when the entity lacks it.
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0D : instance.getValue();
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !isRemoved();
    }

    // ---- effects ----

    // addEffect: a new effect is added; an existing one is replaced by a higher amplifier, or by a
    // longer duration at the same amplifier
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance existing = effects.get(instance.m_19544_());
        if (existing == null
                || instance.m_19564_() > existing.m_19564_()
                || (instance.m_19564_() == existing.m_19564_() && instance.m_19557_() > existing.m_19557_())) {
            effects.put(instance.m_19544_(), instance);
            return true;
        }
        return false;
    }

    // getActiveEffects
    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableCollection(effects.values());
    }

    // removeEffect
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    // Stub-internal
    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    // hasEffect
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    // Stub-internal: fire resistance keeps burning from hurting
    @Override
    protected boolean isFireImmune() {
        return m_21023_(MobEffects.f_19607_);
    }

    // ---- equipment and hands ----

    // getItemBySlot
    public ItemStack m_6844_(EquipmentSlot slot) {
        ItemStack stack = equipment.get(slot);
        return stack == null ? ItemStack.f_41583_ : stack;
    }

    // setItemSlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    // getArmorSlots: feet, legs, chest, head (the live stacks)
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>(4);
        armor.add(m_6844_(EquipmentSlot.FEET));
        armor.add(m_6844_(EquipmentSlot.LEGS));
        armor.add(m_6844_(EquipmentSlot.CHEST));
        armor.add(m_6844_(EquipmentSlot.HEAD));
        return armor;
    }

    // getMainHandItem
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    // getOffhandItem
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // getItemInHand
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? m_21206_() : m_21205_();
    }

    // setItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND, stack);
    }

    // broadcastBreakEvent (inert)
    public void m_21166_(EquipmentSlot slot) {
    }

    // broadcastBreakEvent (inert)
    public void m_21190_(InteractionHand hand) {
    }

    // startUsingItem: the item in the hand is used for its use duration, then finishUsingItem runs
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || usedHand != null) {
            return;
        }
        this.usedHand = hand;
        this.useItem = stack;
        this.useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    // isBlocking
    public boolean m_21254_() {
        return blocking;
    }

    // stopUsingItem
    public void m_5810_() {
        this.usedHand = null;
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        this.blocking = false;
    }

    private void tickItemUse() {
        if (usedHand == null) {
            return;
        }
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        if (--useItemRemaining <= 0) {
            InteractionHand hand = usedHand;
            ItemStack stack = useItem;
            m_5810_();
            ItemStack result = stack.m_41720_().m_5922_(stack, m_9236_(), this);
            if (result != stack) {
                m_21008_(hand, result);
            }
        }
    }

    // ---- movement and senses ----

    // knockback: LivingKnockBackEvent first (cancel = none); then the event's strength pushes the
    // entity away from the direction (x, z), which points towards the source
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        double power = event.getStrength();
        double dx = event.getRatioX();
        double dz = event.getRatioZ();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (power <= 0.0D || length < 1.0E-7D) {
            return;
        }
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ - dx / length * power, motion.f_82480_, motion.f_82481_ - dz / length * power);
        this.f_19812_ = true;
    }

    // Stub-internal: the landing entry point. LivingFallEvent first (cancel = nothing); damage
    // ceil((distance - 3) * multiplier) from the fall source when positive. Returns whether it hurt.
    public boolean causeFallDamage(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance, 1.0F);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        this.f_19789_ = 0.0F;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) {
            return false;
        }
        return m_6469_(m_269291_().fall(), damage);
    }

    // hasLineOfSight: no colliding block on the eye-to-eye ray
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    // getRandom: the level's random
    public RandomSource m_217043_() {
        return m_9236_().m_213780_();
    }

    // isBaby
    public boolean m_6162_() {
        return false;
    }

    // canAttack
    public boolean m_6779_(LivingEntity target) {
        return true;
    }

    // doHurtTarget: a mob attack for ATTACK_DAMAGE
    public boolean m_7327_(Entity target) {
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    // ---- ticking ----

    // tick: LivingTickEvent (cancel = skip the rest), the entity tick, then aiStep; a dead
    // non-player leaves the level after DEATH_TICKS
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (isRemoved()) {
            return;
        }
        if (health <= 0.0F) {
            if (++deathTime >= DEATH_TICKS && !(this instanceof Player)) {
                m_146870_();
            }
            return;
        }
        tickItemUse();
        m_8107_();
    }

    // aiStep: effect durations count down, expired effects are removed; regeneration heals 1 when
    // its remaining duration is a multiple of 50 >> amplifier
    public void m_8107_() {
        List<MobEffect> expired = new ArrayList<>();
        for (Map.Entry<MobEffect, MobEffectInstance> entry : new ArrayList<>(effects.entrySet())) {
            MobEffectInstance instance = entry.getValue();
            if (entry.getKey() == MobEffects.f_19605_
                    && instance.m_19557_() % Math.max(1, 50 >> instance.m_19564_()) == 0) {
                m_5634_(1.0F);
            }
            if (!instance.tick()) {
                expired.add(entry.getKey());
            }
        }
        for (MobEffect effect : expired) {
            effects.remove(effect);
        }
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.health = tag.m_128457_("Health");
        }
    }
}
