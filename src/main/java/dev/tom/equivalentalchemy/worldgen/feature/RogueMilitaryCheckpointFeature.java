/*
 * Builds a walled guard post with a roof, a doorway and a separate tower platform to its east. It
 * stocks the post with two loot chests, an armor stand wearing three uniform pieces, and three
 * soldiers. Geometry comes from the shared helper's fill and hollowBox calls, run in order so that
 * the floor, roof and doorway steps overwrite the shell. The site is rejected, with nothing
 * written, when the radius-6 ground check fails.
 */
package dev.tom.equivalentalchemy.worldgen.feature;

import com.mojang.serialization.Codec;

import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class RogueMilitaryCheckpointFeature extends Feature<NoneFeatureConfiguration> {
    private static final ResourceLocation LOOT = new ResourceLocation("equivalent_alchemy", "chests/rogue_military_checkpoint");

    public RogueMilitaryCheckpointFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        if (!StructureFeatureHelper.hasSolidGround(level, origin, 6)) {
            return false;
        }
        // The shell covers x -6..4, y 0..4 and z -4..4. hollowBox already clears the same interior
        // that the next fill writes.
        StructureFeatureHelper.hollowBox(level, origin.m_7918_(-6, 0, -4), origin.m_7918_(4, 4, 4), Blocks.f_50741_.m_49966_());
        StructureFeatureHelper.fill(level, origin.m_7918_(-5, 1, -3), origin.m_7918_(3, 3, 3), Blocks.f_50016_.m_49966_());
        // Opens a 2 wide, 2 high doorway (x -1..0, y 1..2) in the z = -4 wall.
        StructureFeatureHelper.fill(level, origin.m_7918_(-1, 1, -4), origin.m_7918_(0, 2, -4), Blocks.f_50016_.m_49966_());
        StructureFeatureHelper.fill(level, origin.m_7918_(-6, 0, -4), origin.m_7918_(4, 0, 4), Blocks.f_50652_.m_49966_());
        // The roof sits at y = 5, one layer above the shell's top at y = 4.
        StructureFeatureHelper.fill(level, origin.m_7918_(-6, 5, -4), origin.m_7918_(4, 5, 4), Blocks.f_50399_.m_49966_());
        // A solid 3 by 8 by 3 column at x 6..8, separated from the shell's x = 4 wall by a
        // one-block gap at x = 5.
        StructureFeatureHelper.fill(level, origin.m_7918_(6, 0, 1), origin.m_7918_(8, 7, 3), Blocks.f_50000_.m_49966_());
        // The 5 by 5 platform at y = 7 overwrites the column's top layer and overhangs it by one
        // block on each side.
        StructureFeatureHelper.fill(level, origin.m_7918_(5, 7, 0), origin.m_7918_(9, 7, 4), Blocks.f_50741_.m_49966_());
        level.m_7731_(origin.m_7918_(7, 8, 2), Blocks.f_50428_.m_49966_(), 3);
        // An internal row at z = 1, from x -5 to -2, three blocks tall.
        StructureFeatureHelper.fill(level, origin.m_7918_(-5, 1, 1), origin.m_7918_(-2, 3, 1), Blocks.f_50183_.m_49966_());
        level.m_7731_(origin.m_7918_(2, 1, 2), Blocks.f_50091_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(3, 1, 2), Blocks.f_50322_.m_49966_(), 3);
        StructureFeatureHelper.placeChest(level, origin.m_7918_(2, 1, -2), LOOT, context.m_225041_().m_188505_());
        StructureFeatureHelper.placeChest(level, origin.m_7918_(-4, 1, 3), LOOT, context.m_225041_().m_188505_());
        ArmorStand uniformDisplay = EntityType.f_20529_.m_20615_(level.m_6018_());
        if (uniformDisplay != null) {
            // An armor stand is not a Mob, so it skips StructureFeatureHelper.spawn. It is placed
            // directly instead, at the centre of block column (-4, -3), with a fixed yaw of 180,
            // and added without the m_6518_ call.
            uniformDisplay.m_7678_(origin.m_123341_() - 3.5D, origin.m_123342_() + 1.0D, origin.m_123343_() - 2.5D, 180.0F, 0.0F);
            uniformDisplay.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.STATE_ALCHEMIST_COAT.get()));
            uniformDisplay.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.STATE_ALCHEMIST_TROUSERS.get()));
            uniformDisplay.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.STATE_ALCHEMIST_BOOTS.get()));
            level.m_7967_(uniformDisplay);
        }
        // Two soldiers stand inside the room, at x = -2 and x = 2. The third stands on the
        // platform, at (7, 8, 2).
        for (BlockPos spawnPos : new BlockPos[]{origin.m_7918_(-2, 1, 0), origin.m_7918_(2, 1, 0), origin.m_7918_(7, 8, 2)}) {
            RogueStateSoldierEntity soldier = ModEntities.ROGUE_STATE_SOLDIER.get().m_20615_(level.m_6018_());
            if (soldier != null) {
                StructureFeatureHelper.spawn(level, soldier, spawnPos);
            }
        }
        return true;
    }
}
