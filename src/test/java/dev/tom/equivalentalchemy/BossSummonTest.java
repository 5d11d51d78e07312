package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.boss.*;
import dev.tom.equivalentalchemy.registry.*;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.*;
import org.junit.jupiter.api.Test;

/** Jobs I12-I14: cycling and using the homunculus lure, and the Father summoning array. */
class BossSummonTest extends BossTestBase {
    private InteractionResult useOnStone() {
        setBlock(0, 64, 0, Blocks.f_50069_);
        return HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, 64, 0), Direction.UP);
    }

    private static int selected(ItemStack lure) {
        return lure.m_41784_().m_128451_("SelectedHomunculus");
    }

    @Test
    void sneakUseCyclesTheLureAndWraps() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        player.setShiftKeyDown(true);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(1, selected(lure));
        assertMessage(player, "action_bar", "homunculus_lure_selected", "entity.equivalent_alchemy.lust");

        lure.m_41784_().m_128405_("SelectedHomunculus", 6);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(0, selected(lure));
        lure.m_41784_().m_128405_("SelectedHomunculus", -1);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(0, selected(lure));
        assertTrue(mobs().isEmpty());
    }

    @Test
    void lureSummonsTheSelectedSinOnTheClickedFace() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        lure.m_41784_().m_128405_("SelectedHomunculus", 4);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        GreedBossEntity greed = assertInstanceOf(GreedBossEntity.class, mobs().get(0));
        assertEquals(new Vec3(0.5D, 65.0D, 0.5D), greed.m_20182_());
        assertEquals(360.0F, greed.m_146908_());
        assertEquals(1, lure.m_41773_());
        assertEquals("entity.equivalent_alchemy.greed", bar(player).getName().getKey());

        assertEquals(InteractionResult.PASS, useOnStone());
        tick(40);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(2, mobs().size());
        assertEquals(2, lure.m_41773_());
    }

    @Test
    void airUseOnlyHintsAndCreativeLureKeepsItsDurability() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        assertEquals(InteractionResult.PASS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        assertMessage(player, "action_bar", "homunculus_lure_place");
        assertTrue(mobs().isEmpty());

        player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertInstanceOf(PrideBossEntity.class, mobs().get(0));
        assertEquals(0, lure.m_41773_());
        assertTrue(player.m_36335_().m_41519_(ModItems.HOMUNCULUS_LURE.get()));
    }

    @Test
    void arraySummonsFatherOnlyWithNoneNear() {
        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 127);
        ItemStack array = hold(ModItems.FATHER_SUMMONING_ARRAY.get());
        array.m_41764_(3);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        FatherBossEntity father = assertInstanceOf(FatherBossEntity.class, mobs().get(0));
        assertEquals(new Vec3(0.5D, 65.0D, 0.5D), father.m_20182_());
        assertEquals(2, array.m_41613_());

        assertEquals(InteractionResult.FAIL, useOnStone());
        assertMessage(player, "action_bar", "father_already_present");
        assertEquals(1, mobs().size());
        father.m_6034_(120.5D, 64.0D, 0.5D);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(1, array.m_41613_());
    }

    @Test
    void arrayIsLockedUntilAllSinsButNotInCreative() {
        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 3);
        ItemStack array = hold(ModItems.FATHER_SUMMONING_ARRAY.get());
        assertEquals(InteractionResult.FAIL, useOnStone());
        assertMessage(player, "chat", "father_locked", 2);
        assertTrue(mobs().isEmpty());
        assertEquals(1, array.m_41613_());

        player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(1, mobs().size());
        assertEquals(1, array.m_41613_());
    }
}
