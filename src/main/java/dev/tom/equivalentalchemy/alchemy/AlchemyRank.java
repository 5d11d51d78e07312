/*
 * Five ranks with levels 1 to 5, each reached at a cumulative experience threshold; fromExperience
 * maps experience to a rank, and next steps one rank up.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum AlchemyRank {
    NOVICE(1, 0),
    ADEPT(2, 60),
    EXPERT(3, 180),
    MASTER(4, 400),
    GRANDMASTER(5, 750);

    private final int level;
    private final int requiredExperience;

    AlchemyRank(int level, int requiredExperience) {
        this.level = level;
        this.requiredExperience = requiredExperience;
    }

    public int level() {
        return level;
    }

    public int requiredExperience() {
        return requiredExperience;
    }

    public Component displayName() {
        return Component.m_237115_("rank.equivalent_alchemy." + id());
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Relies on thresholds rising in declaration order and keeps the last rank reached: 200 gives
     * EXPERT, since 180 ≤ 200 < 400. Negative experience still yields NOVICE.
     */
    public static AlchemyRank fromExperience(int experience) {
        AlchemyRank result = NOVICE;
        for (AlchemyRank rank : values()) {
            if (experience >= rank.requiredExperience) {
                result = rank;
            }
        }
        return result;
    }

    /**
     * Returns null after GRANDMASTER, the last constant.
     */
    public AlchemyRank next() {
        int nextIndex = ordinal() + 1;
        return nextIndex < values().length ? values()[nextIndex] : null;
    }
}
