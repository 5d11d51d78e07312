/*
 * Turns a player's surroundings into combat modifiers for each specialization. damageMultiplier
 * reads the block below, the dimension and nearby blocks. rangeAdjustment and status then sort
 * that multiplier into a range bonus and a message. Every nearby-block test goes through scan,
 * which searches a flat cylinder around the player, and nothing is cached, so each call reads the
 * world again.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class AlchemyEnvironment {
    private AlchemyEnvironment() {
    }

    /**
     * FLAME is blocked by the same two player and level checks that count as a water source in
     * AlchemyCatalysts.
     */
    public static boolean flameBlocked(Player player) {
        return player.m_20072_() || player.m_9236_().m_46758_(player.m_20183_());
    }

    /**
     * Returns 1.0 for a neutral environment; the possible values run from 0.55 to 1.20, and
     * DECONSTRUCTION and NONE never leave 1.0.
     */
    public static float damageMultiplier(Player player, AlchemySpecialization specialization) {
        Level level = player.m_9236_();
        BlockPos position = player.m_20183_();
        BlockState below = level.m_8055_(position.m_7495_());
        return switch (specialization) {
            case STONE -> {
                // This 0.75 penalty is checked before the block below is looked at, so hard stone
                // helps only when m_20096_ is true and m_20072_ is false.
                if (!player.m_20096_() || player.m_20072_()) {
                    yield 0.75F;
                }
                // Hard stone means a block in the f_13061_ tag or one of three listed blocks;
                // anything else below gives plain 1.0.
                boolean hardStone = below.m_204336_(BlockTags.f_13061_)
                        || below.m_60713_(Blocks.f_152550_)
                        || below.m_60713_(Blocks.f_50652_)
                        || below.m_60713_(Blocks.f_50069_);
                yield hardStone ? 1.15F : 1.0F;
            }
            case METAL -> hasNearbyMetal(level, position, 4) ? 1.15F : 1.0F;
            case FLAME -> {
                // Heat is tested before cold, so with both within 4 blocks the result is 1.20,
                // never 0.85.
                if (level.m_46472_() == Level.f_46429_ || hasNearbyHeat(level, position, 4)) {
                    yield 1.20F;
                }
                if (hasNearbyCold(level, position, 4)) {
                    yield 0.85F;
                }
                yield 1.0F;
            }
            case WATER -> {
                // The f_46429_ dimension check comes first and overrides any water, so WATER there
                // always gets 0.75.
                if (level.m_46472_() == Level.f_46429_) {
                    yield 0.75F;
                }
                yield player.m_20072_()
                        || level.m_46758_(position)
                        || hasNearbyWater(level, position, 5) ? 1.20F : 1.0F;
            }
            case ICE -> {
                if (level.m_46472_() == Level.f_46429_ || hasNearbyHeat(level, position, 4)) {
                    yield 0.70F;
                }
                // Cold is searched at radius 5 here, one block wider than the heat check above and
                // than FLAME's cold check.
                yield hasNearbyCold(level, position, 5) ? 1.20F : 1.0F;
            }
            // By priority: 0.55 when m_20072_ is true, otherwise 1.15 or 0.85 depending on
            // m_45527_ at the block above the player's position.
            case AIR -> player.m_20072_()
                    ? 0.55F
                    : level.m_45527_(position.m_7494_()) ? 1.15F : 0.85F;
            // The sky test is the reverse of AIR's: a false m_45527_ gives the 1.20 bonus and a
            // true one gives 0.85, while a block below in tag f_13089_ overrides both with 0.65.
            case SOUND -> below.m_204336_(BlockTags.f_13089_)
                    ? 0.65F
                    : level.m_45527_(position.m_7494_()) ? 0.85F : 1.20F;
            case DECONSTRUCTION, NONE -> 1.0F;
        };
    }

    /**
     * Follows the same checks as AIR damage, with a wider spread: 0.45, 1.20 or 0.82.
     */
    public static double airMovementMultiplier(Player player) {
        if (player.m_20072_()) {
            return 0.45D;
        }
        return player.m_9236_().m_45527_(player.m_20183_().m_7494_()) ? 1.20D : 0.82D;
    }

    /**
     * Uses the same thresholds as status. For example, METAL beside a listed block gives 1.15, so
     * +1.5; AIR with a false sky test gives 0.85, so -0.75; 0.75 or lower gives -1.5; anything
     * from 1.0 up to just under 1.15 gives 0.
     */
    public static double rangeAdjustment(Player player, AlchemySpecialization specialization) {
        float multiplier = damageMultiplier(player, specialization);
        if (multiplier >= 1.15F) {
            return 1.5D;
        }
        if (multiplier <= 0.75F) {
            return -1.5D;
        }
        if (multiplier < 1.0F) {
            return -0.75D;
        }
        return 0.0D;
    }

    public static Component status(Player player, AlchemySpecialization specialization) {
        // FLAME's blocked state is reported before the multiplier is read, because
        // damageMultiplier itself never checks it.
        if (specialization == AlchemySpecialization.FLAME && flameBlocked(player)) {
            return Component.m_237115_("environment.equivalent_alchemy.blocked_wet");
        }
        float multiplier = damageMultiplier(player, specialization);
        if (multiplier >= 1.15F) {
            return Component.m_237115_("environment.equivalent_alchemy.empowered");
        }
        if (multiplier <= 0.75F) {
            return Component.m_237115_("environment.equivalent_alchemy.severely_weakened");
        }
        if (multiplier < 1.0F) {
            return Component.m_237115_("environment.equivalent_alchemy.weakened");
        }
        return Component.m_237115_("environment.equivalent_alchemy.normal");
    }

    /**
     * Public because AlchemyCatalysts and the WATER branch both use it; it matches only the single
     * block f_49990_.
     */
    public static boolean hasNearbyWater(Level level, BlockPos center, int radius) {
        return scan(level, center, radius, state -> state.m_60713_(Blocks.f_49990_));
    }

    private static boolean hasNearbyHeat(Level level, BlockPos center, int radius) {
        return scan(level, center, radius, state ->
                state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_49991_)
                || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50683_));
    }

    private static boolean hasNearbyCold(Level level, BlockPos center, int radius) {
        return scan(level, center, radius, state ->
                state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50127_)
                || state.m_60713_(Blocks.f_152499_)
                || state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(Blocks.f_50568_)
                || state.m_60713_(Blocks.f_50449_));
    }

    private static boolean hasNearbyMetal(Level level, BlockPos center, int radius) {
        return scan(level, center, radius, state ->
                state.m_60713_(Blocks.f_50075_)
                || state.m_60713_(Blocks.f_152598_)
                || state.m_60713_(Blocks.f_50074_)
                || state.m_60713_(Blocks.f_152504_)
                || state.m_60713_(Blocks.f_50322_)
                || state.m_60713_(Blocks.f_50323_)
                || state.m_60713_(Blocks.f_50324_)
                || state.m_60713_(Blocks.f_50183_)
                || state.m_60713_(Blocks.f_50184_));
    }

    /**
     * Walks x and z across the radius and y only from -2 to 2, keeping columns with x² + z² ≤
     * radius². Radius 4 gives 49 columns × 5 layers = 245 block reads at most, and radius 5 gives
     * 81 × 5 = 405. It returns at the first match.
     */
    private static boolean scan(Level level, BlockPos center, int radius, Predicate<BlockState> predicate) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Skips corners outside the circle; the vertical span stays five layers
                    // whatever the radius.
                    if (x * x + z * z > radius * radius) {
                        continue;
                    }
                    if (predicate.test(level.m_8055_(center.m_7918_(x, y, z)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
