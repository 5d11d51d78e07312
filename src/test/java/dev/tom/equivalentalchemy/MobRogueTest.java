/*
 * Tests the rogue state soldier. A spawn roll picks its attack style and custom name, each style
 * strikes the player differently, and players with clearance are not chosen as targets. Each
 * soldier is spawned from its egg after the level is seeded, so its roll is known in advance.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.registry.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Job I18: the rogue state soldier. */
class MobRogueTest extends BossTestBase {

    /**
     * Searches seeds upward from 0 until RandomSource.create(seed).m_188503_(10) yields roll, so
     * roll must be a value that call can return, or the loop never ends.
     */
    private RogueStateSoldierEntity rogue(int roll) {
        long seed = 0;
        while (RandomSource.create(seed).m_188503_(10) != roll) {
            seed++;
        }
        level.setSeed(seed);
        setBlock(4, 64, 0, Blocks.f_50069_);
        // The player's held stack is saved before the egg is used and put back afterwards, so a
        // test keeps its own held item across spawns.
        ItemStack held = player.m_21205_();
        hold(ROGUE_STATE_SOLDIER_SPAWN_EGG.get());
        HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(4, 64, 0), Direction.UP);
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        // The last mob in the list is taken to be the one just spawned, and it is given the player
        // as its target.
        RogueStateSoldierEntity rogue = (RogueStateSoldierEntity) mobs().get(mobs().size() - 1);
        rogue.m_6710_(player);
        return rogue;
    }

    @Test
    void spawnRollChoosesTheStyleAndName() {
        List<String> names = List.of("rogue_flame_alchemist", "rogue_stone_alchemist", "rogue_metal_alchemist");
        // Rolls 0 to 2 give styles 1 to 3 with the matching name; roll 3 gives a plain soldier
        // with style 0 and no custom name.
        for (int roll = 0; roll < 4; roll++) {
            RogueStateSoldierEntity rogue = rogue(roll);
            assertSame(Items.f_42717_, rogue.m_21205_().m_41720_());
            assertEquals(roll < 3 ? roll + 1 : 0, rogue.saveWithoutId(new CompoundTag()).m_128451_("EquivalentAlchemyStyle"));
            assertEquals(roll < 3 ? E + names.get(roll) : null,
                    rogue.hasCustomName() ? rogue.getCustomName().getKey() : null);
        }
    }

    @Test
    void eachStyleAttacksInItsOwnWay() {
        // Damage adds up across the calls: the player goes from 15 to 11 to 5 health, and the
        // metal style also adds 3 damage to the worn chest item.
        HostActions.mobAttack(rogue(0));
        assertEquals(15F, hp(player));
        assertEquals(80, player.getRemainingFireTicks());
        HostActions.mobAttack(rogue(1));
        assertEquals(11F, hp(player));
        assertEquals(0.55, player.m_20184_().f_82480_, 1e-9);
        ItemStack chest = new ItemStack(Items.f_42469_);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        HostActions.mobAttack(rogue(2));
        assertEquals(5F, hp(player));
        assertEquals(3, chest.m_41773_());
        assertTrue(level.m_6443_(Arrow.class, AROUND, arrow -> true).isEmpty());
        // Roll 5 falls outside the styled rolls, so this plain soldier fires an arrow it owns with
        // negative x velocity, and the player's health stays at 5.
        RogueStateSoldierEntity plain = rogue(5);
        HostActions.mobAttack(plain);
        List<Arrow> arrows = level.m_6443_(Arrow.class, AROUND, arrow -> true);
        assertEquals(1, arrows.size());
        assertSame(plain, arrows.get(0).getOwner());
        assertTrue(arrows.get(0).m_20184_().f_82479_ < 0.0);
        assertEquals(5F, hp(player));
    }

    @Test
    void clearedPlayersAreNeverPickedAsTargets() {
        // Clearance comes either from using the license or from wearing the coat, trousers and
        // boots together; the coat and trousers alone are not enough.
        RogueStateSoldierEntity rogue = rogue(5);
        assertTrue(MobSoldierTest.wouldTarget(rogue, player));
        hold(STATE_ALCHEMIST_LICENSE.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertFalse(MobSoldierTest.wouldTarget(rogue, player));
        player.m_150109_().clear();
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(STATE_ALCHEMIST_COAT.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(STATE_ALCHEMIST_TROUSERS.get()));
        assertTrue(MobSoldierTest.wouldTarget(rogue, player));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(STATE_ALCHEMIST_BOOTS.get()));
        assertFalse(MobSoldierTest.wouldTarget(rogue, player));
    }
}
