package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.boss.FatherBossEntity;
import dev.tom.equivalentalchemy.boss.GreedBossEntity;
import dev.tom.equivalentalchemy.boss.PrideBossEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs I12-I14: cycling and using the homunculus lure, and the Father summoning array. */
class BossSummonTest extends BossTestBase {
    private static final BlockPos STONE = new BlockPos(0, 64, 0);

    private InteractionResult useOnStone() {
        setBlock(0, 64, 0, Blocks.f_50069_);
        return HostActions.useItemOn(player, InteractionHand.MAIN_HAND, STONE, Direction.UP);
    }

    private List<Mob> mobs() {
        return level.m_6443_(Mob.class, AROUND, mob -> true);
    }

    @Test
    void sneakUseCyclesTheLureToTheNextSin() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        player.setShiftKeyDown(true);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(1, lure.m_41783_().m_128451_("SelectedHomunculus"));
        Player.Message message = lastMessage(player);
        assertEquals("action_bar", message.channel());
        assertEquals("message.equivalent_alchemy.homunculus_lure_selected", message.text().getKey());
        assertEquals("entity.equivalent_alchemy.lust", ((Component) message.text().getArgs()[0]).getKey());
    }

    @Test
    void lureWrapsAfterEnvyAndCyclesOnABlockToo() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        player.setShiftKeyDown(true);
        lure.m_41784_().m_128405_("SelectedHomunculus", 6);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(0, lure.m_41783_().m_128451_("SelectedHomunculus"));
        lure.m_41784_().m_128405_("SelectedHomunculus", -1);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(0, lure.m_41783_().m_128451_("SelectedHomunculus"));
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(1, lure.m_41783_().m_128451_("SelectedHomunculus"));
        assertTrue(mobs().isEmpty());
    }

    @Test
    void lureSummonsTheSelectedSinOnTheClickedFace() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        lure.m_41784_().m_128405_("SelectedHomunculus", 4);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        List<Mob> mobs = mobs();
        assertEquals(1, mobs.size());
        GreedBossEntity greed = assertInstanceOf(GreedBossEntity.class, mobs.get(0));
        assertEquals(0.5D, greed.m_20185_());
        assertEquals(65.0D, greed.m_20186_());
        assertEquals(0.5D, greed.m_20189_());
        assertEquals(360.0F, greed.m_146908_());
        assertEquals(1, lure.m_41773_());
        assertTrue(player.m_36335_().m_41519_(ModItems.HOMUNCULUS_LURE.get()));
        assertEquals(List.of("entity.equivalent_alchemy.greed"),
                player.bossBars().stream().map(bar -> bar.getName().getKey()).toList());

        assertEquals(InteractionResult.PASS, useOnStone());
        HostActions.tick(game, 40);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(2, mobs().size());
        assertEquals(2, lure.m_41773_());
    }

    @Test
    void airUseOnlyHintsAndCreativeLureKeepsItsDurability() {
        ItemStack lure = hold(ModItems.HOMUNCULUS_LURE.get());
        assertEquals(InteractionResult.PASS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        assertEquals("message.equivalent_alchemy.homunculus_lure_place", lastMessage(player).text().getKey());
        assertEquals("action_bar", lastMessage(player).channel());
        assertTrue(mobs().isEmpty());
        assertTrue(lure.m_41783_() == null || !lure.m_41783_().m_128441_("SelectedHomunculus"));

        player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertInstanceOf(PrideBossEntity.class, mobs().get(0));
        assertEquals(0, lure.m_41773_());
        assertTrue(player.m_36335_().m_41519_(ModItems.HOMUNCULUS_LURE.get()));
    }

    @Test
    void arraySummonsFatherOnceEverySinIsDefeated() {
        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 127);
        ItemStack array = hold(ModItems.FATHER_SUMMONING_ARRAY.get());
        array.m_41764_(2);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        List<Mob> mobs = mobs();
        assertEquals(1, mobs.size());
        FatherBossEntity father = assertInstanceOf(FatherBossEntity.class, mobs.get(0));
        assertEquals(0.5D, father.m_20185_());
        assertEquals(65.0D, father.m_20186_());
        assertEquals(0.5D, father.m_20189_());
        assertEquals(1, array.m_41613_());

        assertEquals(InteractionResult.FAIL, useOnStone());
        assertEquals("message.equivalent_alchemy.father_already_present", lastMessage(player).text().getKey());
        assertEquals(1, mobs().size());
        assertEquals(1, array.m_41613_());

        father.m_6034_(120.5D, 64.0D, 0.5D);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(2, mobs().size());
    }

    @Test
    void arrayIsLockedUntilAllSinsButNotInCreative() {
        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 3);
        ItemStack array = hold(ModItems.FATHER_SUMMONING_ARRAY.get());
        assertEquals(InteractionResult.FAIL, useOnStone());
        Player.Message message = lastMessage(player);
        assertEquals("chat", message.channel());
        assertEquals("message.equivalent_alchemy.father_locked", message.text().getKey());
        assertEquals(2, message.text().getArgs()[0]);
        assertTrue(mobs().isEmpty());
        assertEquals(1, array.m_41613_());

        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 127 | 128);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        mobs().get(0).m_146870_();
        HostActions.tick(game, 1);

        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 0);
        player.m_150110_().f_35937_ = true;
        ItemStack creative = hold(ModItems.FATHER_SUMMONING_ARRAY.get());
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(1, mobs().size());
        assertEquals(1, creative.m_41613_());
    }
}
