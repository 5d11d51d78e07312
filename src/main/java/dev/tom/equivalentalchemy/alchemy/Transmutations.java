/*
 * Carries out the world effects of the three focus types around a circle position. perform picks
 * the full circle and performPaper the paper circle, and a switch on the focus type routes to the
 * earth, flame or deconstruction routine. Each routine first checks space or blocking conditions,
 * then takes materials from the player, then changes blocks or entities and plays particles and a
 * sound, and it reports the outcome through tell. Paper circles use shorter reach and smaller
 * areas in each routine, and the boolean result says whether the transmutation went ahead.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.item.AlchemyFocusItem;
import dev.tom.equivalentalchemy.registry.ModBlocks;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Transmutations {
    private Transmutations() {
    }

    public static boolean perform(
            AlchemyFocusItem.FocusType focusType,
            ServerLevel level,
            BlockPos center,
            Player player
    ) {
        return perform(focusType, level, center, player, false);
    }

    public static boolean performPaper(
            AlchemyFocusItem.FocusType focusType,
            ServerLevel level,
            BlockPos center,
            Player player
    ) {
        return perform(focusType, level, center, player, true);
    }

    /**
     * The switch has no default branch, so a new focus type needs its own case here or the switch
     * expression will not compile.
     */
    private static boolean perform(
            AlchemyFocusItem.FocusType focusType,
            ServerLevel level,
            BlockPos center,
            Player player,
            boolean usePaperCircle
    ) {
        return switch (focusType) {
            case EARTH -> performEarth(level, center, player, usePaperCircle);
            case FLAME -> performFlame(level, center, player, usePaperCircle);
            case DECONSTRUCTION -> performDeconstruction(
                    level,
                    center,
                    player,
                    usePaperCircle
            );
        };
    }

    /**
     * Builds a wall three cells wide along a side direction derived from the facing. The wall
     * stands 3 blocks ahead of the circle and 3 blocks high for a full circle, or 2 blocks ahead
     * and 1 block high for paper, which gives at most 9 or 3 cells. Only cells whose state passes
     * m_247087_ are kept.
     */
    private static boolean performEarth(
            ServerLevel level,
            BlockPos center,
            Player player,
            boolean usePaperCircle
    ) {
        Direction facing = player.m_6350_();
        Direction side = facing.m_122427_();
        List<BlockPos> wallPositions = new ArrayList<>();

        BlockPos base = center.m_5484_(facing, usePaperCircle ? 2 : 3);
        int maximumHeight = usePaperCircle ? 0 : 2;

        for (int horizontal = -1; horizontal <= 1; horizontal++) {
            for (int height = 0; height <= maximumHeight; height++) {
                BlockPos position = base.m_5484_(side, horizontal).m_6630_(height);

                if (level.m_8055_(position).m_247087_()) {
                    wallPositions.add(position);
                }
            }
        }

        // With no usable cell, the player's materials are never checked or taken.
        if (wallPositions.isEmpty()) {
            tell(player, "message.equivalent_alchemy.no_space");
            return false;
        }

        Item materialItem;
        Block wallBlock;

        // The whole count must come from a single material. With 9 open cells, holding 5 of the
        // first material and 6 of the second picks the second branch, but holding 5 and 4 fails
        // even though 9 are held in total.
        if (AlchemyInventory.has(player, Items.f_42594_, wallPositions.size())) {
            materialItem = Items.f_42594_;
            wallBlock = Blocks.f_50652_;
        } else if (AlchemyInventory.has(player, Items.f_42329_, wallPositions.size())) {
            materialItem = Items.f_42329_;
            wallBlock = Blocks.f_50493_;
        } else {
            tell(
                    player,
                    "message.equivalent_alchemy.need_earth_material",
                    wallPositions.size()
            );
            return false;
        }

        // Blocks are placed only after the consume succeeds, so a failed consume leaves the world
        // unchanged.
        if (!AlchemyInventory.consume(player, materialItem, wallPositions.size())) {
            return false;
        }

        BlockState wallState = wallBlock.m_49966_();

        for (BlockPos position : wallPositions) {
            level.m_46597_(position, wallState);
        }

        transmutationEffects(level, center, ParticleTypes.f_175830_);
        level.m_5594_(
                null,
                center,
                SoundEvents.f_12447_,
                SoundSource.BLOCKS,
                1.0F,
                0.7F
        );

        tell(
                player,
                "message.equivalent_alchemy.earth_success",
                wallPositions.size()
        );

        return true;
    }

    private static boolean performFlame(
            ServerLevel level,
            BlockPos center,
            Player player,
            boolean usePaperCircle
    ) {
        // The environment is checked before any fuel is touched, so a blocked cast costs the
        // player nothing.
        if (AlchemyEnvironment.flameBlocked(player)) {
            tell(player, "message.equivalent_alchemy.flame_blocked_wet");
            level.m_5594_(
                    null,
                    center,
                    SoundEvents.f_11937_,
                    SoundSource.PLAYERS,
                    0.8F,
                    1.2F
            );
            return false;
        }

        // The fuel argument is 1 for paper circles and 2 for full circles.
        int maximumFuel = usePaperCircle ? 1 : 2;

        if (!AlchemyCatalysts.consumeFlameFuel(player, maximumFuel)) {
            tell(
                    player,
                    "message.equivalent_alchemy.need_flame_material"
            );
            return false;
        }

        Direction facing = player.m_6350_();
        Direction side = facing.m_122427_();
        int placedFires = 0;
        int maximumDistance = usePaperCircle ? 3 : 5;

        // Spreads a cone outward from the circle. A full circle uses a half-width of distance/2,
        // so distances 1 to 5 give widths 0, 1, 1, 2, 2 and 1+3+3+5+5 = 17 candidate cells. Paper
        // caps the width at 1, so distances 1 to 3 give 0, 1, 1 and 7 cells.
        for (int distance = 1; distance <= maximumDistance; distance++) {
            int width = usePaperCircle
                    ? Math.min(1, distance / 2)
                    : Math.max(0, distance / 2);

            for (int lateral = -width; lateral <= width; lateral++) {
                BlockPos position = center.m_5484_(facing, distance).m_5484_(side, lateral);
                BlockState fireState = Blocks.f_50083_.m_49966_();

                // A cell is skipped unless m_46859_ holds there and m_60710_ accepts the fire
                // state. Only placed cells are counted, and the method still returns true after
                // spending fuel when the count is zero.
                if (!level.m_46859_(position)) {
                    continue;
                }

                if (!fireState.m_60710_(level, position)) {
                    continue;
                }

                level.m_46597_(position, fireState);
                placedFires++;
            }
        }

        // The ignition box is centered 3 blocks ahead (2 for paper), reaches out by range
        // horizontally, and runs from 2 below to 3 above that center.
        Vec3 targetCenter = Vec3.m_82512_(
                center.m_5484_(facing, usePaperCircle ? 2 : 3)
        );

        double range = usePaperCircle ? 2.5D : 4.0D;
        AABB area = new AABB(
                targetCenter.f_82479_ - range,
                targetCenter.f_82480_ - 2.0D,
                targetCenter.f_82481_ - range,
                targetCenter.f_82479_ + range,
                targetCenter.f_82480_ + 3.0D,
                targetCenter.f_82481_ + range
        );

        Vec3 look = player.m_20154_().m_82541_();

        for (LivingEntity entity : level.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate != player && candidate.m_6084_()
        )) {
            // Both vectors are normalized, so the dot product is the cosine of the angle between
            // the look and the direction to the entity; a value above 0.25 means within about 75.5
            // degrees. m_20254_ then gets 5, or 3 for paper.
            Vec3 toEntity = entity.m_20182_()
                    .m_82546_(player.m_20182_())
                    .m_82541_();

            // Only entities roughly in front of the caster catch fire
            if (toEntity.m_82526_(look) > 0.25D) {
                entity.m_20254_(usePaperCircle ? 3 : 5);
            }
        }

        level.m_8767_(
                ParticleTypes.f_123744_,
                center.m_123341_() + 0.5D,
                center.m_123342_() + 0.35D,
                center.m_123343_() + 0.5D,
                45,
                0.8D,
                0.25D,
                0.8D,
                0.05D
        );

        level.m_5594_(
                null,
                center,
                SoundEvents.f_11874_,
                SoundSource.PLAYERS,
                1.2F,
                0.9F
        );

        tell(
                player,
                "message.equivalent_alchemy.flame_success",
                placedFires
        );

        return true;
    }

    private static boolean performDeconstruction(
            ServerLevel level,
            BlockPos center,
            Player player,
            boolean usePaperCircle
    ) {
        // A sneaking player with a full circle first tries the villager rite; the block breaking
        // runs only when that rite finds no villager.
        if (!usePaperCircle
                && player.m_6144_()
                && performForbiddenVillagerTransmutation(level, center, player)) {
            return true;
        }

        Direction facing = player.m_6350_();
        Direction side = facing.m_122427_();
        List<BlockPos> targets = new ArrayList<>();
        int maximumTargets = usePaperCircle ? 1 : 4;
        BlockPos base = center.m_5484_(
                facing,
                usePaperCircle ? 1 : 2
        );

        // Scans a face 3 cells wide and 2 high, placed 2 blocks ahead (1 for paper), column by
        // column with the bottom cell first. The break leaves only the inner loop, but the size
        // check runs again on every later cell, so the list never exceeds the cap of 4 (1 for
        // paper).
        for (int horizontal = -1; horizontal <= 1; horizontal++) {
            for (int height = 0; height <= 1; height++) {
                if (targets.size() >= maximumTargets) {
                    break;
                }

                BlockPos position = base.m_5484_(side, horizontal).m_6630_(height);
                BlockState state = level.m_8055_(position);
                float hardness = state.m_60800_(level, position);

                // Rejects cells where m_60795_ is true, the circle block itself, any cell with a
                // block entity, negative hardness, and hardness above 10 (5 for paper).
                boolean valid = !state.m_60795_()
                        && !state.m_60713_(ModBlocks.TRANSMUTATION_CIRCLE.get())
                        && level.m_7702_(position) == null
                        && hardness >= 0.0F
                        && hardness <= (usePaperCircle ? 5.0F : 10.0F);

                if (valid) {
                    targets.add(position);
                }
            }
        }

        if (targets.isEmpty()) {
            tell(
                    player,
                    "message.equivalent_alchemy.no_deconstruction_target"
            );
            return false;
        }

        // Exactly one unit is taken once targets exist, whether one cell or four are listed.
        if (!AlchemyInventory.consume(player, Items.f_42692_, 1)) {
            tell(
                    player,
                    "message.equivalent_alchemy.need_deconstruction_material"
            );
            return false;
        }

        int destroyed = 0;

        // Only breaks that m_46953_ reports as successful are counted, and the method returns
        // false when none succeed, after the unit has been spent.
        for (BlockPos position : targets) {
            if (level.m_46953_(position, true, player)) {
                destroyed++;
            }
        }

        transmutationEffects(level, center, ParticleTypes.f_123762_);

        level.m_5594_(
                null,
                center,
                SoundEvents.f_144108_,
                SoundSource.BLOCKS,
                1.1F,
                0.65F
        );

        tell(
                player,
                "message.equivalent_alchemy.deconstruction_success",
                destroyed
        );

        return destroyed > 0;
    }

    /**
     * Searches a box slightly wider than the circle block and 2.5 high for a villager with m_6084_
     * true and m_6162_ false. It drops one fragment at that villager's bounding-box center and
     * then removes the villager with m_146870_.
     */
    private static boolean performForbiddenVillagerTransmutation(
            ServerLevel level,
            BlockPos center,
            Player player
    ) {
        AABB sacrificeArea = new AABB(
                center.m_123341_() - 0.25D,
                center.m_123342_(),
                center.m_123343_() - 0.25D,
                center.m_123341_() + 1.25D,
                center.m_123342_() + 2.5D,
                center.m_123343_() + 1.25D
        );

        List<Villager> villagers = level.m_6443_(
                Villager.class,
                sacrificeArea,
                villager -> villager.m_6084_() && !villager.m_6162_()
        );

        if (villagers.isEmpty()) {
            return false;
        }

        // Only the first villager in the list is used, even when several stand in the box.
        Villager villager = villagers.get(0);
        Vec3 position = villager.m_20191_().m_82399_();

        ItemEntity fragment = new ItemEntity(
                level,
                position.f_82479_,
                position.f_82480_,
                position.f_82481_,
                new ItemStack(ModItems.PHILOSOPHERS_STONE_FRAGMENT.get())
        );

        fragment.m_32060_();
        level.m_7967_(fragment);

        villager.m_146870_();

        level.m_8767_(
                ParticleTypes.f_123746_,
                position.f_82479_,
                position.f_82480_ + 0.5D,
                position.f_82481_,
                90,
                0.55D,
                0.9D,
                0.55D,
                0.08D
        );

        level.m_8767_(
                ParticleTypes.f_123771_,
                position.f_82479_,
                position.f_82480_ + 0.5D,
                position.f_82481_,
                55,
                0.45D,
                0.75D,
                0.45D,
                0.04D
        );

        level.m_5594_(
                null,
                center,
                SoundEvents.f_12563_,
                SoundSource.PLAYERS,
                0.65F,
                1.65F
        );

        tell(
                player,
                "message.equivalent_alchemy.forbidden_transmutation_success"
        );

        return true;
    }

    /**
     * Shared burst of 35 particles a quarter block above the circle center, spread 0.9
     * horizontally and 0.15 vertically.
     */
    private static void transmutationEffects(
            ServerLevel level,
            BlockPos center,
            ParticleOptions particle
    ) {
        level.m_8767_(
                particle,
                center.m_123341_() + 0.5D,
                center.m_123342_() + 0.25D,
                center.m_123343_() + 0.5D,
                35,
                0.9D,
                0.15D,
                0.9D,
                0.04D
        );
    }

    /**
     * Wraps the key and arguments in a translatable component and always passes true as the second
     * argument.
     */
    private static void tell(
            Player player,
            String translationKey,
            Object... arguments
    ) {
        player.m_5661_(
                Component.m_237110_(translationKey, arguments),
                true
        );
    }
}
