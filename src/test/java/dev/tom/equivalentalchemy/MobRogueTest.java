package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.*;
import dev.tom.equivalentalchemy.registry.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.goal.*;
import net.minecraft.world.entity.projectile.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraftforge.fml.*;
import org.junit.jupiter.api.Test;

/** Job I18: the rogue state soldier's spawn roll, its four ranged attacks and whom it leaves alone. */
class MobRogueTest extends BossTestBase {

    /** Spawns a rogue from its egg on (4, 64, 0) with the level's random seeded so the spawn roll is the given one. */
    private RogueStateSoldierEntity rogue(int roll) {
        long seed = 0;
        while (RandomSource.create(seed).m_188503_(10) != roll) {
            seed++;
        }
        level.setSeed(seed);
        setBlock(4, 64, 0, Blocks.f_50069_);
        ItemStack previous = player.m_21205_();
        hold(ModItems.ROGUE_STATE_SOLDIER_SPAWN_EGG.get());
        HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(4, 64, 0), Direction.UP);
        player.m_21008_(InteractionHand.MAIN_HAND, previous);
        List<RogueStateSoldierEntity> rogues = level.m_6443_(RogueStateSoldierEntity.class, AROUND, mob -> !mob.isRemoved());
        RogueStateSoldierEntity rogue = rogues.get(rogues.size() - 1);
        rogue.m_6710_(player);
        return rogue;
    }

    private static int style(RogueStateSoldierEntity rogue) {
        return rogue.saveWithoutId(new CompoundTag()).m_128451_("EquivalentAlchemyStyle");
    }

    @Test
    void spawnRollChoosesTheStyleAndName() {
        String[] names = {"rogue_flame_alchemist", "rogue_stone_alchemist", "rogue_metal_alchemist"};
        for (int roll = 0; roll < 4; roll++) {
            RogueStateSoldierEntity rogue = rogue(roll);
            assertSame(Items.f_42717_, rogue.m_21205_().m_41720_());
            assertEquals(0.08F, rogue.getDropChance(EquipmentSlot.MAINHAND));
            assertEquals(roll < 3 ? roll + 1 : 0, style(rogue), "roll " + roll);
            if (roll < 3) {
                assertEquals("entity.equivalent_alchemy." + names[roll], rogue.getCustomName().getKey());
            } else {
                assertNull(rogue.getCustomName());
            }
            rogue.m_146870_();
            tick(1);
        }
    }

    @Test
    void alchemistStylesHitDirectly() {
        RogueStateSoldierEntity flame = rogue(0);
        HostActions.mobAttack(flame);
        assertEquals(15.0F, player.m_21223_());
        assertEquals(80, player.getRemainingFireTicks());

        RogueStateSoldierEntity stone = rogue(1);
        HostActions.mobAttack(stone);
        assertEquals(11.0F, player.m_21223_());
        assertEquals(0.55D, player.m_20184_().f_82480_, 1e-9);

        ItemStack chest = new ItemStack(Items.f_42469_);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        RogueStateSoldierEntity metal = rogue(2);
        HostActions.mobAttack(metal);
        assertEquals(5.0F, player.m_21223_());
        assertEquals(3, chest.m_41773_());
        assertTrue(level.m_6443_(Arrow.class, AROUND, arrow -> true).isEmpty());
    }

    @Test
    void plainSoldierShootsARealArrowAndReloadKeepsTheStyle() {
        RogueStateSoldierEntity plain = rogue(5);
        HostActions.mobAttack(plain);
        List<Arrow> arrows = level.m_6443_(Arrow.class, AROUND, arrow -> true);
        assertEquals(1, arrows.size());
        assertSame(plain, arrows.get(0).getOwner());
        assertTrue(arrows.get(0).m_20184_().f_82479_ < 0.0D);
        assertEquals(20.0F, player.m_21223_());

        RogueStateSoldierEntity metal = rogue(2);
        RogueStateSoldierEntity reloaded = (RogueStateSoldierEntity) metal.m_6095_().m_20615_(level);
        reloaded.load(metal.saveWithoutId(new CompoundTag()));
        assertEquals(3, style(reloaded));
        RangedAttackGoal ranged = (RangedAttackGoal) plain.f_21345_.getGoals().stream()
                .filter(entry -> entry.priority() == 3).findFirst().orElseThrow().goal();
        assertEquals(32, ranged.getAttackInterval());
        assertEquals(16.0F, ranged.getAttackRadius());
    }

    @Test
    void clearedPlayersAreNeverPickedAsTargets() {
        RogueStateSoldierEntity rogue = rogue(5);
        assertTrue(MobSoldierTest.wouldTarget(rogue, player));

        ItemStack licence = hold(ModItems.STATE_ALCHEMIST_LICENSE.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertFalse(MobSoldierTest.wouldTarget(rogue, player));
        player.m_150109_().clear();
        assertTrue(MobSoldierTest.wouldTarget(rogue, player));

        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.STATE_ALCHEMIST_COAT.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.STATE_ALCHEMIST_TROUSERS.get()));
        assertTrue(MobSoldierTest.wouldTarget(rogue, player));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.STATE_ALCHEMIST_BOOTS.get()));
        assertFalse(MobSoldierTest.wouldTarget(rogue, player));
        assertTrue(licence.m_41783_().m_128403_("EquivalentAlchemyLicenseOwner"));
    }
}
