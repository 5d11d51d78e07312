/*
 * Holds per-thread details of an alchemy attack while an action runs: the attacking server player,
 * their specialization, a state-alchemy flag and their rank. Code called from inside that action
 * reads them through current(). Contexts nest, because call saves any outer context and restores
 * it afterwards, even if the action throws.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class AlchemyAttackContext {
    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    private AlchemyAttackContext() {
    }

    public static Context current() {
        return CURRENT.get();
    }

    public static <T> T call(Player player, AlchemySpecialization specialization, boolean stateAlchemy, Supplier<T> action) {
        // Non-server players and NONE run the action without setting a context, so current() then
        // returns any outer context, or null.
        if (!(player instanceof ServerPlayer serverPlayer) || specialization == AlchemySpecialization.NONE) {
            return action.get();
        }

        Context previous = CURRENT.get();
        CURRENT.set(new Context(serverPlayer, specialization, stateAlchemy,
                PlayerAlchemyData.getRank(player, specialization)));
        try {
            return action.get();
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    public static void run(Player player, AlchemySpecialization specialization, boolean stateAlchemy, Runnable action) {
        call(player, specialization, stateAlchemy, () -> {
            action.run();
            return Boolean.TRUE;
        });
    }

    public record Context(
            ServerPlayer attacker,
            AlchemySpecialization specialization,
            boolean stateAlchemy,
            AlchemyRank rank
    ) {
    }
}
