/*
 * Five uniform tiers, each pairing a string id used in tooltip keys with a cooldown multiplier, a
 * bonus experience chance and a catalyst preservation chance. Across the declared order the
 * multipliers never rise (0.95 down to 0.8) and the experience chances rise from 0.1 to 0.5. GOLD
 * is the only tier with a nonzero preservation chance.
 */
package dev.tom.equivalentalchemy.item;

public enum StateUniformTier {
    STANDARD("standard", 0.95, 0.1F, 0.0F),
    IRON("iron", 0.9, 0.2F, 0.0F),
    GOLD("gold", 0.9, 0.3F, 0.15F),
    DIAMOND("diamond", 0.85, 0.35F, 0.0F),
    NETHERITE("netherite", 0.8, 0.5F, 0.0F);

    private final String id;
    private final double cooldownMultiplier;
    private final float bonusExperienceChance;
    private final float catalystPreservationChance;

    StateUniformTier(String id, double cooldownMultiplier, float bonusExperienceChance,
                     float catalystPreservationChance) {
        this.id = id;
        this.cooldownMultiplier = cooldownMultiplier;
        this.bonusExperienceChance = bonusExperienceChance;
        this.catalystPreservationChance = catalystPreservationChance;
    }

    public String id() {
        return id;
    }

    public double cooldownMultiplier() {
        return cooldownMultiplier;
    }

    public float bonusExperienceChance() {
        return bonusExperienceChance;
    }

    public float catalystPreservationChance() {
        return catalystPreservationChance;
    }
}
