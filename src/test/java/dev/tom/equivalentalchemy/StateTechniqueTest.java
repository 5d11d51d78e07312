/*
 * Exercises the state techniques of the stone combat gauntlets and the deconstruction gauntlet
 * through simulated uses, block clicks and attacks. Each test sets a specialization's xp with
 * skill and turns state mode on through tool, which binds and toggles a licence before holding the
 * tool. It then gives material items and spawns zombies along negative z, in front of the player.
 * Assertions compare health, blocks, remaining materials, item cooldowns, xp and the last message.
 * A refused technique shows up as all of these staying at their starting values.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs F4, F5 and F7: the state basic, advanced and left-click techniques through the host's clicks. */
class StateTechniqueTest extends StateFixture {
    /**
     * Spawns a zombie at x 0.5, y 64 and the given z. Both calls that follow take the same health
     * value, such as 20 or 100, and tests later measure damage from that value.
     */
    private Zombie zombie(double z, float health) {
        Zombie zombie = spawn(net.minecraft.world.entity.EntityType.f_20501_, 0.5D, 64.0D, z);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
        zombie.m_21153_(health);
        return zombie;
    }

    @Test
    void magmaFaultHitsTheZombieAheadAndSetsItsCooldown() {
        skill("stone", 60);
        Item gauntlets = tool(ModItems.STONE_COMBAT_GAUNTLETS.get()).m_41720_();
        give(Items.f_42542_, 1);
        Zombie zombie = zombie(-4.5D, 20.0F);

        // The basic technique fires on a plain use and reports SUCCESS.
        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));

        // Worked damage: 5.5 × 1.1 × 1.15 = 6.9575, which leaves about 13.04 of the 20 health.
        assertEquals(20.0F - 5.5F * 1.1F * 1.15F, zombie.m_21223_(), 1e-4);
        assertTrue(zombie.m_6060_());
        // Blocks are checked at z -2 and z -10, on both sides of the zombie at z -4.5. This shows
        // the effect covers a line and not just the target's block.
        assertSame(Blocks.f_50450_, blockAt(0, 64, -2));
        assertSame(Blocks.f_50450_, blockAt(0, 64, -10));
        assertEquals(0, count(player, Items.f_42542_));
        // The cooldown is keyed by the Item, which is why the Item is taken from the stack that
        // tool returns. Xp rises from 60 to 64 and the single material item is consumed.
        assertEquals(27, cooldown(gauntlets));
        assertEquals(64, xp("stone"));
        assertLast(player, "state_stone_fault", 1);
    }

    /** F4 MISTAKES: airborne, below Adept, no target: each says why, costs nothing, and the click is still taken. */
    @Test
    void basicTechniqueRefusalsCostNothing() {
        skill("stone", 60);
        Item gauntlets = tool(ModItems.STONE_COMBAT_GAUNTLETS.get()).m_41720_();
        give(Items.f_42542_, 1);
        // Moving the player two blocks above ground height makes the player airborne for the
        // ground check.
        player.m_6034_(0.5D, 66.0D, 0.5D);
        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        assertLast(player, "stone_requires_ground");
        assertEquals(1, count(player, Items.f_42542_));
        assertEquals(0, cooldown(gauntlets));
        assertEquals(60, xp("stone"));

        // 59 xp is one below the 60 that the locked message gives for Adept.
        skill("stone", 59);
        player.m_6034_(0.5D, 64.0D, 0.5D);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertLast(player, "state_rank_locked", "rank.equivalent_alchemy.adept", 60);
        assertEquals(1, count(player, Items.f_42542_));

        // With 60 deconstruction xp the rank check passes, but no zombie has been spawned in this
        // test, so the no-target refusal is reached.
        skill("deconstruction", 60);
        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        give(Items.f_41999_, 1);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertLast(player, "state_no_target");
        assertEquals(1, count(player, Items.f_41999_));
        assertEquals(60, xp("deconstruction"));
    }

    @Test
    void withoutStateModeTheClickIsLeftToTheTool() {
        skill("deconstruction", 60);
        // The gauntlet is held without calling tool, so no licence is bound or switched on. Even
        // with a zombie in range, the chain message must not appear and the material must stay.
        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        give(Items.f_41999_, 1);
        zombie(-4.5D, 20.0F);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertFalse(messageKeys(player).contains(PREFIX + "state_deconstruction_chain"));
        assertEquals(1, count(player, Items.f_41999_));
    }

    /**
     * Logs in a second player three blocks along x, holding stone gauntlets, so the test can check
     * whether the field reaches tools held by others nearby.
     */
    private ServerPlayer allyWithGauntlets() {
        ServerPlayer ally = HostActions.logIn(game, "Blake");
        ally.m_6034_(3.5D, 64.0D, 0.5D);
        ally.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_COMBAT_GAUNTLETS.get()));
        return ally;
    }

    /**
     * Places ten f_50126_ blocks at x -5 to 4 along z -2, the row the field is expected to clear.
     */
    private void tenIce() {
        for (int x = -5; x < 5; x++) {
            setBlock(x, 64, -2, Blocks.f_50126_);
        }
    }

    @Test
    void nullificationFieldClearsIceAndLocksNearbyTools() {
        skill("deconstruction", 400);
        Item gauntlet = tool(ModItems.DECONSTRUCTION_GAUNTLET.get()).m_41720_();
        give(Items.f_41999_, 4);
        tenIce();
        ServerPlayer ally = allyWithGauntlets();
        // Sneaking selects the advanced technique, which is started by using the tool on the block
        // at 0, 63, -3 from its top face.
        player.setShiftKeyDown(true);

        HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, 63, -3), Direction.UP);

        for (int x = -5; x < 5; x++) {
            assertSame(Blocks.f_50016_, blockAt(x, 64, -2), "x " + x);
        }
        // All four material items are spent. The player's gauntlet gets 88 ticks of cooldown and
        // the ally's gets 120. Xp rises by 6, from 400 to 406, and the message carries the 10
        // blocks cleared.
        assertEquals(0, count(player, Items.f_41999_));
        assertEquals(88, cooldown(gauntlet));
        assertEquals(120, ally.m_36335_().getRemainingTicks(ModItems.STONE_COMBAT_GAUNTLETS.get()));
        assertEquals(406, xp("deconstruction"));
        assertLast(player, "state_deconstruction_field", 10);
    }

    /** F5 MISTAKE: one obsidian short: missing materials, and no block, cooldown or xp changes. */
    @Test
    void advancedTechniqueShortOfMaterialsTouchesNothing() {
        skill("deconstruction", 400);
        Item gauntlet = tool(ModItems.DECONSTRUCTION_GAUNTLET.get()).m_41720_();
        give(Items.f_41999_, 3);
        tenIce();
        ServerPlayer ally = allyWithGauntlets();
        player.setShiftKeyDown(true);

        HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, 63, -3), Direction.UP);

        // With 3 of the 4 items the material check fails before anything changes, so the blocks,
        // materials, both cooldowns and xp all keep their setup values.
        assertLast(player, "state_missing_materials");
        assertSame(Blocks.f_50126_, blockAt(-5, 64, -2));
        assertEquals(3, count(player, Items.f_41999_));
        assertEquals(0, cooldown(gauntlet));
        assertEquals(0, ally.m_36335_().getRemainingTicks(ModItems.STONE_COMBAT_GAUNTLETS.get()));
        assertEquals(400, xp("deconstruction"));
    }

    @Test
    void structuralCollapseStacksToACollapseOnTheThirdHit() {
        level.setDayTime(14000L); // night: the zombies do not burn in the sun
        skill("deconstruction", 180);
        tool(ModItems.DECONSTRUCTION_GAUNTLET.get());
        give(Items.f_41999_, 3);
        Zombie zombie = zombie(-2.5D, 100.0F);
        // The coat on the zombie shows that the collapse also wears armour, by 24 points on the
        // third hit.
        ItemStack coat = new ItemStack(ModItems.STATE_ALCHEMIST_COAT.get());
        zombie.m_8061_(EquipmentSlot.CHEST, coat);

        HostActions.attack(player, zombie);
        assertEquals(1, data(zombie).m_128451_("EquivalentAlchemyCollapseStacks"));
        assertEquals(100.0F - 3.6F, zombie.m_21223_(), 1e-4);
        assertLast(player, "state_deconstruction_unstable", 1);
        // Each hit stores the next allowed left-click on the player at the current game time plus
        // 26. That is why the test ticks 26 before each further attack.
        assertEquals(level.m_46467_() + 26, data(player).m_128454_("EquivalentAlchemyLeftClickReady_deconstruction"));
        HostActions.tick(game, 26);
        HostActions.attack(player, zombie);
        assertEquals(2, data(zombie).m_128451_("EquivalentAlchemyCollapseStacks"));
        HostActions.tick(game, 26);
        HostActions.attack(player, zombie);

        // Worked health: 100 − 3.6 − 3.6 − 15.6 = 77.2. The collapse removes both the stack count
        // and its owner key, none of the 3 material items remain, and xp goes from 180 to 195.
        assertEquals(100.0F - 3.6F - 3.6F - 15.6F, zombie.m_21223_(), 1e-4);
        assertFalse(data(zombie).m_128441_("EquivalentAlchemyCollapseStacks"));
        assertFalse(data(zombie).m_128441_("EquivalentAlchemyCollapseOwner"));
        assertEquals(24, coat.m_41773_());
        assertEquals(0, count(player, Items.f_41999_));
        assertEquals(195, xp("deconstruction"));
        assertLast(player, "state_deconstruction_collapse");
    }

    /** F7 MISTAKE: an Adept is told the Expert rank it needs; no stack, no cost. */
    @Test
    void leftClickTechniqueNeedsExpert() {
        // 179 is one short of the 180 that the locked message names for Expert.
        skill("deconstruction", 179);
        tool(ModItems.DECONSTRUCTION_GAUNTLET.get());
        give(Items.f_41999_, 3);
        Zombie zombie = zombie(-2.5D, 100.0F);

        HostActions.attack(player, zombie);

        assertLast(player, "state_rank_locked", "rank.equivalent_alchemy.expert", 180);
        assertFalse(data(zombie).m_128441_("EquivalentAlchemyCollapseStacks"));
        assertEquals(3, count(player, Items.f_41999_));
        assertEquals(179, xp("deconstruction"));
    }
}
