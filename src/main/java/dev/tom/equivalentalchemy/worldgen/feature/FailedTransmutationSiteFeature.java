/*
 * Builds a scorched clearing: a disc floor, a broken ring wall, a central circle and a small
 * buried vault, with a surface chest, a vault chest and several mobs. Disc and ring cells are
 * chosen by their distance from the origin, and a random draw picks each cell's block. The
 * placement also spawns a named boss with raised attributes, flanked by chimeras and a renamed
 * slime. The site is rejected, with nothing written, when the radius-5 ground check fails.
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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class FailedTransmutationSiteFeature extends Feature<NoneFeatureConfiguration> {
    private static final ResourceLocation LOOT = new ResourceLocation("equivalent_alchemy", "chests/failed_transmutation_site");

    public FailedTransmutationSiteFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        if (!StructureFeatureHelper.hasSolidGround(level, origin, 5)) {
            return false;
        }
        // Scans a 13 by 13 square and keeps cells by distance. (6, 1) at about 6.08 joins the
        // disc, while (6, 2) at about 6.32 does not. (4, 4) at about 5.66 falls in the ring band,
        // while (5, 3) at about 5.83 does not.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                double distance = Math.sqrt((double) x * x + (double) z * z);
                BlockPos pos = origin.m_7918_(x, 0, z);
                if (distance <= 6.2D) {
                    // One random draw per disc cell chooses between two states: the first state
                    // when m_188503_(5) returns 0, otherwise the second.
                    level.m_7731_(pos, context.m_225041_().m_188503_(5) == 0 ? Blocks.f_50136_.m_49966_() : Blocks.f_152559_.m_49966_(), 3);
                }
                // Because of the && short-circuit, the random draw happens only for cells inside
                // the band. The number of draws therefore follows the geometry, and it shifts the
                // values that the later chest seeds get from the same random.
                if (distance > 4.7D && distance < 5.7D && context.m_225041_().m_188503_(4) != 0) {
                    level.m_7731_(pos.m_7494_(), Blocks.f_50080_.m_49966_(), 3);
                }
            }
        }
        level.m_7731_(origin.m_7494_(), ModBlocks.TRANSMUTATION_CIRCLE.get().m_49966_(), 3);
        // These four blocks stand at distance 3 on each axis, inside the ring, whose band starts
        // at 4.7.
        for (BlockPos p : new BlockPos[]{origin.m_7918_(3, 1, 0), origin.m_7918_(-3, 1, 0), origin.m_7918_(0, 1, 3), origin.m_7918_(0, 1, -3)}) {
            level.m_7731_(p, Blocks.f_50084_.m_49966_(), 3);
        }
        // (5, 5) lies about 7.07 from the origin, outside the 6.2 disc, so this chest rests on the
        // existing terrain and not on the disc floor.
        StructureFeatureHelper.placeChest(level, origin.m_7918_(5, 1, 5), LOOT, context.m_225041_().m_188505_());
        // A 5 by 4 by 5 vault under the clearing, built from the same state as the ring. Its chest
        // sits at the vault's centre, at y = -3.
        StructureFeatureHelper.hollowBox(level, origin.m_7918_(-2, -4, -2), origin.m_7918_(2, -1, 2), Blocks.f_50080_.m_49966_());
        StructureFeatureHelper.fill(level, origin.m_7918_(-1, -3, -1), origin.m_7918_(1, -2, 1), Blocks.f_50016_.m_49966_());
        StructureFeatureHelper.placeChest(level, origin.m_7918_(0, -3, 0), LOOT, context.m_225041_().m_188505_());
        Slime fleshMass = EntityType.f_20526_.m_20615_(level.m_6018_());
        if (fleshMass != null) {
            fleshMass.m_6593_(Component.m_237115_("entity.equivalent_alchemy.flesh_mass"));
            StructureFeatureHelper.spawn(level, fleshMass, origin.m_7918_(3, 1, 3));
        }
        MannequinSoldierEntity boss = ModEntities.MANNEQUIN_SOLDIER.get().m_20615_(level.m_6018_());
        if (boss != null) {
            boss.m_6593_(Component.m_237115_("entity.equivalent_alchemy.failed_transmutation"));
            boss.m_20340_(true);
            boss.setFailedTransmutationBoss(true);
            // Each base value is set only when the mob has that attribute instance. The health set
            // below matches the 72.0 base.
            if (boss.m_21051_(Attributes.f_22276_) != null) {
                boss.m_21051_(Attributes.f_22276_).m_22100_(72.0D);
            }
            if (boss.m_21051_(Attributes.f_22281_) != null) {
                boss.m_21051_(Attributes.f_22281_).m_22100_(9.0D);
            }
            boss.m_21153_(72.0F);
            StructureFeatureHelper.spawn(level, boss, origin.m_7918_(0, 1, 0));
        }
        // The two chimeras stand at x = 4 and x = -4, one step outside the axis blocks at distance
        // 3.
        for (BlockPos p : new BlockPos[]{origin.m_7918_(4, 1, 0), origin.m_7918_(-4, 1, 0)}) {
            FailedChimeraEntity chimera = ModEntities.FAILED_CHIMERA.get().m_20615_(level.m_6018_());
            if (chimera != null) {
                StructureFeatureHelper.spawn(level, chimera, p);
            }
        }
        return true;
    }
}
