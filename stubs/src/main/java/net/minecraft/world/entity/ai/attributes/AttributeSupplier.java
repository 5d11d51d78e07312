// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    // Stub-internal
    public Set<Attribute> attributes() {
        return baseValues.keySet();
    }

    // Stub-internal: the base value, or the attribute's default when absent.
    public double getBaseValue(Attribute attribute) {
        Double value = baseValues.get(attribute);
        return value == null ? attribute.getDefaultValue() : value;
    }

    // Stub-internal: a builder starting with this supplier's values.
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.values.putAll(baseValues);
        return builder;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        // add: a later value for the same attribute replaces the earlier one
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        // build
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
