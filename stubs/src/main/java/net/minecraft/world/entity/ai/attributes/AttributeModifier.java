// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    // Stub-internal
    public UUID getId() {
        return id;
    }

    // Stub-internal
    public String getName() {
        return name;
    }

    // Stub-internal
    public double getAmount() {
        return amount;
    }

    // Stub-internal
    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "AttributeModifier[" + id + ", " + name + ", " + amount + ", " + operation + "]";
    }

    /**
     * The game's enum also maps each operation to an integer id; this stub holds only the
     * constants.
     */
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
