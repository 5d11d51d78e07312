// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

// Value = (base + additions) * (1 + sum of base multipliers) * product of (1 + total multipliers).
public class AttributeInstance {
    private final Runnable onChange;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    // Stub-internal constructor; onChange runs after every change (may be null).
    public AttributeInstance(Attribute attribute, double baseValue, @Nullable Runnable onChange) {
        this.baseValue = baseValue;
        this.onChange = onChange;
    }

    // setBaseValue
    public void m_22100_(double value) {
        this.baseValue = value;
        changed();
    }

    // getModifier
    @Nullable
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    // addPermanentModifier: a second modifier with the same id is an error, as in the host
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getId())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier);
        }
        modifiers.put(modifier.getId(), modifier);
        changed();
    }

    // removeModifier
    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            changed();
        }
    }

    // Stub-internal
    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers.values());
    }

    // Stub-internal
    public double getValue() {
        // Recomputed on every call, whereas the game caches the value until a change marks it
        // dirty.
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.ADDITION) {
                value += modifier.getAmount();
            }
        }
        double result = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * modifier.getAmount();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0D + modifier.getAmount();
            }
        }
        // The game passes this through the attribute's sanitizeValue, so ranged attributes get
        // clamped; this stub returns it unclamped.
        return result;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
