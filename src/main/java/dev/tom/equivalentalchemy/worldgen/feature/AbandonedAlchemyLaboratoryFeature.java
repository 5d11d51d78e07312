/*
 * Builds a scorched clearing with a disc floor, a broken ring wall, a central circle and a small
 * buried vault, then places loot and spawns mobs around it. The site is rejected, with nothing
 * written, when StructureFeatureHelper.hasSolidGround fails. Otherwise every step runs and the
 * method returns true. Later helper calls overwrite cells that earlier ones wrote, so the order of
 * the box, floor and doorway steps sets the final shape.
 */
package dev.tom.equivalentalchemy.worldgen.feature;

import com.mojang.serialization.Codec;

import dev.tom.equivalentalchemy.entity.FailedChimeraEntity;
import dev.tom.equivalentalchemy.entity.MannequinSoldierEntity;
import dev.tom.equivalentalchemy.registry.ModBlocks;
import dev.tom.equivalentalchemy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class AbandonedAlchemyLaboratoryFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * All three chests share this table, but each placeChest call draws a fresh seed from the
     * context random, so their loot rolls differ.
     */
    private static final ResourceLocation LOOT = new ResourceLocation("equivalent_alchemy", "chests/abandoned_alchemy_laboratory");

    public AbandonedAlchemyLaboratoryFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        if (!StructureFeatureHelper.hasSolidGround(level, origin, 6)) {
            return false;
        }
        // The shell covers x -7..7, y 0..5 and z -5..5, a 15 by 6 by 11 box. hollowBox then
        // rewrites its interior from (-6, 1, -4) to (6, 4, 4).
        BlockPos min = origin.m_7918_(-7, 0, -5);
        BlockPos max = origin.m_7918_(7, 5, 5);
        StructureFeatureHelper.hollowBox(level, min, max, Blocks.f_50224_.m_49966_());
        // This must run after hollowBox, because the shell's walls include the y = 0 layer. It
        // replaces that whole layer with a second state.
        StructureFeatureHelper.fill(level, min, origin.m_7918_(7, 0, 5), Blocks.f_50222_.m_49966_());
        StructureFeatureHelper.fill(level, origin.m_7918_(-6, 1, -4), origin.m_7918_(6, 4, 4), Blocks.f_50016_.m_49966_());
        // Cuts a 3 wide, 3 high opening (x -1..1, y 1..3) through the z = -5 wall.
        StructureFeatureHelper.fill(level, origin.m_7918_(-1, 1, -5), origin.m_7918_(1, 3, -5), Blocks.f_50016_.m_49966_());

        for (int x : new int[]{-5, 5}) {
            // Replaces the wall block at x = -5 and x = 5, y = 2, of that same front wall, with
            // two boolean properties set to true.
            level.m_7731_(origin.m_7918_(x, 2, -5), Blocks.f_50183_.m_49966_().m_61124_(IronBarsBlock.f_52310_, true).m_61124_(IronBarsBlock.f_52312_, true), 3);
        }
        for (int z : new int[]{-2, 2}) {
            StructureFeatureHelper.fill(level, origin.m_7918_(-6, 1, z), origin.m_7918_(-2, 3, z), Blocks.f_50183_.m_49966_());
        }

        level.m_7731_(origin.m_7494_(), ModBlocks.TRANSMUTATION_CIRCLE.get().m_49966_(), 3);
        level.m_7731_(origin.m_7918_(1, 1, 0), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(-1, 1, 0), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(0, 1, 1), Blocks.f_50088_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(0, 1, -1), Blocks.f_50088_.m_49966_(), 3);
        StructureFeatureHelper.placeChest(level, origin.m_7918_(5, 1, 3), LOOT, context.m_225041_().m_188505_());
        StructureFeatureHelper.placeChest(level, origin.m_7918_(-5, 1, 3), LOOT, context.m_225041_().m_188505_());

        // The sunken chamber spans y -4..-1, so its top layer lies directly under the y = 0 floor.
        // Its chest sits in a corner at (2, -3, 2), and the named zombie is placed at (-1, -3,
        // -1).
        StructureFeatureHelper.hollowBox(level, origin.m_7918_(-3, -4, -3), origin.m_7918_(3, -1, 3), Blocks.f_152589_.m_49966_());
        StructureFeatureHelper.fill(level, origin.m_7918_(-2, -3, -2), origin.m_7918_(2, -2, 2), Blocks.f_50016_.m_49966_());
        StructureFeatureHelper.placeChest(level, origin.m_7918_(2, -3, 2), LOOT, context.m_225041_().m_188505_());

        // A null result only skips that mob, so the feature still returns true.
        Zombie subject = EntityType.f_20501_.m_20615_(level.m_6018_());
        if (subject != null) {
            subject.m_6593_(Component.m_237115_("entity.equivalent_alchemy.failed_test_subject"));
            StructureFeatureHelper.spawn(level, subject, origin.m_7918_(-1, -3, -1));
        }
        FailedChimeraEntity chimera = ModEntities.FAILED_CHIMERA.get().m_20615_(level.m_6018_());
        if (chimera != null) {
            StructureFeatureHelper.spawn(level, chimera, origin.m_7918_(-4, 1, 0));
        }
        MannequinSoldierEntity mannequin = ModEntities.MANNEQUIN_SOLDIER.get().m_20615_(level.m_6018_());
        if (mannequin != null) {
            StructureFeatureHelper.spawn(level, mannequin, origin.m_7918_(3, 1, 2));
        }
        // The first chimera stands inside the pen between the two rows of bars. A random flag
        // decides whether a second chimera spawns, at (4, 1, -2) in the open east half.
        if (context.m_225041_().m_188499_()) {
            FailedChimeraEntity second = ModEntities.FAILED_CHIMERA.get().m_20615_(level.m_6018_());
            if (second != null) {
                StructureFeatureHelper.spawn(level, second, origin.m_7918_(4, 1, -2));
            }
        }
        return true;
    }
}
