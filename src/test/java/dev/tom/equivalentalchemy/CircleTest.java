/*
 * Tests the chalk, the focus items used on the circle block, the villager path and the paper
 * circles through HostActions use and craft calls on the fixture level. Each cast is checked by
 * the blocks it places or removes, the material counts left in the inventory, the key and
 * arguments of the latest chat message, and whether the item went on cooldown.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModBlocks;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs C1-C8: the chalk, the circle foci, the villager transmutation, the paper circles and their recipe. */
class CircleTest extends GameFixture {
    private static Block circle() {
        return ModBlocks.TRANSMUTATION_CIRCLE.get();
    }

    private InteractionResult useOn(int x, int y, int z, Direction face) {
        return HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(x, y, z), face);
    }

    /** A circle on the floor at (0,64,0) with the player standing on it, looking north. */
    private void circleUnderPlayer() {
        setBlock(0, 64, 0, circle());
    }

    private void assertMessage(String key, Object... args) {
        assertEquals("message.equivalent_alchemy." + key, lastMessage(player).text().getKey());
        assertArrayEquals(args, lastMessage(player).text().getArgs());
    }

    private int countBlocks(Block block) {
        // Counts every stored block state of this block in the level.
        return (int) level.getBlocks().values().stream().filter(state -> state.m_60713_(block)).count();
    }

    private List<ItemEntity> drops(Item item) {
        // Only item entities whose stack holds the given item.
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity drop && drop.getItem().m_150930_(item))
                .map(e -> (ItemEntity) e).toList();
    }

    private boolean onCooldown(Item item) {
        return player.m_36335_().m_41519_(item);
    }

    // C1
    @Test
    void chalkDrawsACircleOnTopOfStone() {
        ItemStack chalk = hold(ModItems.ALCHEMY_CHALK.get());
        // Using the top face of the block at y 63 puts the circle in the free space above and
        // wears the chalk by 1.
        assertEquals(InteractionResult.CONSUME, useOn(0, 63, 0, Direction.UP));
        assertSame(circle(), blockAt(0, 64, 0));
        assertEquals(1, chalk.m_41773_());

        setBlock(0, 64, 0, Blocks.f_50016_);
        // At 127 damage one more use still draws the circle and then breaks the chalk, so a chalk
        // lasts 128 uses.
        chalk.m_41721_(127);
        useOn(0, 63, 0, Direction.UP);
        assertSame(circle(), blockAt(0, 64, 0));
        assertTrue(player.m_21205_().m_41619_(), "the chalk breaks at 128");
    }

    @Test
    void chalkRefusesSideFacesBlockedSpaceAndUnsturdyTops() {
        ItemStack chalk = hold(ModItems.ALCHEMY_CHALK.get());
        // A side face passes untouched, an occupied space above fails, and an f_50322_ top fails;
        // none of these wears the chalk.
        assertEquals(InteractionResult.PASS, useOn(0, 63, 0, Direction.NORTH));
        setBlock(0, 64, 0, Blocks.f_50069_);
        assertEquals(InteractionResult.FAIL, useOn(0, 63, 0, Direction.UP));
        setBlock(2, 63, 0, Blocks.f_50322_);
        assertEquals(InteractionResult.FAIL, useOn(2, 63, 0, Direction.UP));
        assertEquals(0, countBlocks(circle()));
        assertEquals(0, chalk.m_41773_());
    }

    @Test
    void creativeChalkWearsNothing() {
        // With f_35937_ set, the chalk draws without taking damage.
        player.m_150110_().f_35937_ = true;
        ItemStack chalk = hold(ModItems.ALCHEMY_CHALK.get());
        useOn(0, 63, 0, Direction.UP);
        assertSame(circle(), blockAt(0, 64, 0));
        assertEquals(0, chalk.m_41773_());
    }

    // C2
    @Test
    void chalkRemainsInTheGridOneUseMoreWorn() {
        ItemStack chalk = new ItemStack(ModItems.ALCHEMY_CHALK.get());
        // The remainder is a new one-item chalk one use more worn, so 5 becomes 6 while the grid's
        // stack keeps 5; at 127 the remainder is empty.
        assertTrue(chalk.m_41720_().hasCraftingRemainingItem(chalk));
        chalk.m_41721_(5);
        ItemStack left = chalk.m_41720_().getCraftingRemainingItem(chalk);
        assertSame(ModItems.ALCHEMY_CHALK.get(), left.m_41720_());
        assertEquals(1, left.m_41613_());
        assertEquals(6, left.m_41773_());
        assertEquals(5, chalk.m_41773_(), "the grid's own stack is not touched");
        chalk.m_41721_(127);
        assertTrue(chalk.m_41720_().getCraftingRemainingItem(chalk).m_41619_());
    }

    // C3
    @Test
    void earthFocusRaisesACobblestoneWallAhead() {
        // The circle is used on itself. The wall rises three blocks ahead, at x -1 to 1 and y 64
        // to 66, so nine blocks take all nine f_42594_.
        circleUnderPlayer();
        hold(ModItems.EARTH_FOCUS.get());
        give(Items.f_42594_, 9);
        assertEquals(InteractionResult.SUCCESS, useOn(0, 64, 0, Direction.UP));
        for (int x = -1; x <= 1; x++) {
            for (int y = 64; y <= 66; y++) {
                assertSame(Blocks.f_50652_, blockAt(x, y, -3), x + "," + y);
            }
        }
        assertEquals(0, count(player, Items.f_42594_));
        assertMessage("earth_success", 9);
        assertTrue(onCooldown(ModItems.EARTH_FOCUS.get()));
    }

    @Test
    void earthWallFillsOnlyFreeSpotsAndNeverMixesMaterials() {
        circleUnderPlayer();
        hold(ModItems.EARTH_FOCUS.get());
        // One of the nine spots is already taken, leaving eight. Five f_42594_ cannot fill them,
        // so all eight come from f_42329_ as f_50493_, and the f_42594_ stay in the inventory.
        setBlock(0, 64, -3, Blocks.f_50069_);
        give(Items.f_42594_, 5);
        give(Items.f_42329_, 8);
        useOn(0, 64, 0, Direction.UP);
        assertSame(Blocks.f_50069_, blockAt(0, 64, -3));
        assertEquals(8, countBlocks(Blocks.f_50493_));
        assertEquals(0, countBlocks(Blocks.f_50652_));
        assertEquals(5, count(player, Items.f_42594_));
        assertEquals(0, count(player, Items.f_42329_));
        assertMessage("earth_success", 8);
    }

    @Test
    void earthFocusFailsWithoutMaterialOrRoomAndPassesOffTheCircle() {
        circleUnderPlayer();
        hold(ModItems.EARTH_FOCUS.get());
        give(Items.f_42594_, 8);
        // With 8 of the 9 needed, the use still returns SUCCESS but places nothing, takes nothing
        // and starts no cooldown; the message reports 9.
        assertEquals(InteractionResult.SUCCESS, useOn(0, 64, 0, Direction.UP));
        assertMessage("need_earth_material", 9);
        assertEquals(0, countBlocks(Blocks.f_50652_));
        assertEquals(8, count(player, Items.f_42594_));
        assertFalse(onCooldown(ModItems.EARTH_FOCUS.get()));

        // With all nine spots blocked, the message is no_space and the material is kept.
        for (int x = -1; x <= 1; x++) {
            for (int y = 64; y <= 66; y++) {
                setBlock(x, y, -3, Blocks.f_50069_);
            }
        }
        useOn(0, 64, 0, Direction.UP);
        assertMessage("no_space");
        assertEquals(8, count(player, Items.f_42594_));

        int messages = player.messages().size();
        // Using the block below the circle instead of the circle passes and sends no message.
        assertEquals(InteractionResult.PASS, useOn(0, 63, 0, Direction.UP));
        assertEquals(messages, player.messages().size());
    }

    // C4
    @Test
    void flameFocusSetsAFanOfFireAndBurnsWhatIsAhead() {
        circleUnderPlayer();
        hold(ModItems.FLAME_FOCUS.get());
        give(Items.f_42413_, 2);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, -2.5D);
        Zombie beside = spawn(EntityType.f_20501_, 4.0D, 64.0D, 0.5D);
        useOn(0, 64, 0, Direction.UP);
        // Half-widths of rows 1 to 5 ahead; 1+3+3+5+5 gives the 17 fire blocks reported in the
        // message.
        int[] widths = {0, 1, 1, 2, 2};
        for (int row = 1; row <= 5; row++) {
            for (int x = -3; x <= 3; x++) {
                boolean inRow = Math.abs(x) <= widths[row - 1];
                assertEquals(inRow, blockAt(x, 64, -row) == Blocks.f_50083_, x + "," + row);
            }
        }
        assertEquals(0, count(player, Items.f_42413_));
        assertMessage("flame_success", 17);
        // The zombie three ahead burns for 100 ticks, while the one at x 4 is inside the area but
        // not in front.
        assertEquals(100, zombie.getRemainingFireTicks());
        assertEquals(0, beside.getRemainingFireTicks(), "in the box but not ahead");
        assertTrue(onCooldown(ModItems.FLAME_FOCUS.get()));
    }

    @Test
    void flameFocusNeedsDryWeatherAndBothFuels() {
        circleUnderPlayer();
        hold(ModItems.FLAME_FOCUS.get());
        // One f_42413_ is not enough; two are needed.
        give(Items.f_42413_, 1);
        useOn(0, 64, 0, Direction.UP);
        assertMessage("need_flame_material");
        assertEquals(1, count(player, Items.f_42413_));

        give(Items.f_42413_, 1);
        // Rain stops the cast before any fuel is spent or the cooldown starts.
        level.setRaining(true);
        useOn(0, 64, 0, Direction.UP);
        assertMessage("flame_blocked_wet");
        assertEquals(2, count(player, Items.f_42413_));
        assertEquals(0, countBlocks(Blocks.f_50083_));
        assertFalse(onCooldown(ModItems.FLAME_FOCUS.get()));
    }

    @Test
    void flameFocusSpendsFuelEvenWhenNoSpotCanHoldFire() {
        // A circle at y 70 with nothing under the fan, so no fire can be placed; even so, both
        // f_42414_ are spent, the message reports 0 and the cooldown starts.
        setBlock(0, 70, 0, circle());
        player.m_6034_(0.5D, 70.0D, 0.5D);
        hold(ModItems.FLAME_FOCUS.get());
        give(Items.f_42414_, 2);
        useOn(0, 70, 0, Direction.UP);
        assertEquals(0, countBlocks(Blocks.f_50083_));
        assertEquals(0, count(player, Items.f_42414_));
        assertMessage("flame_success", 0);
        assertTrue(onCooldown(ModItems.FLAME_FOCUS.get()));
    }

    // C5
    @Test
    void deconstructionFocusBreaksUpToFourBlocksWithDrops() {
        circleUnderPlayer();
        hold(ModItems.DECONSTRUCTION_FOCUS.get());
        give(Items.f_42692_, 1);
        // Six blocks two ahead, at x -1 to 1 and y 64 and 65. The scan takes column x -1 and then
        // x 0 at both heights, so four break and column x 1 stays.
        for (int x = -1; x <= 1; x++) {
            setBlock(x, 64, -2, Blocks.f_50069_);
            setBlock(x, 65, -2, Blocks.f_50069_);
        }
        useOn(0, 64, 0, Direction.UP);
        assertSame(Blocks.f_50016_, blockAt(-1, 64, -2));
        assertSame(Blocks.f_50016_, blockAt(0, 65, -2));
        assertSame(Blocks.f_50069_, blockAt(1, 64, -2), "only the first four in scan order");
        assertSame(Blocks.f_50069_, blockAt(1, 65, -2));
        // Each broken block drops one f_42594_, and the single f_42692_ is spent.
        assertEquals(4, drops(Items.f_42594_).size());
        assertEquals(0, count(player, Items.f_42692_));
        assertMessage("deconstruction_success", 4);
        assertTrue(onCooldown(ModItems.DECONSTRUCTION_FOCUS.get()));
    }

    @Test
    void deconstructionFocusSkipsHardBlocksAndContainersAndNeedsQuartz() {
        circleUnderPlayer();
        hold(ModItems.DECONSTRUCTION_FOCUS.get());
        give(Items.f_42692_, 1);
        // Neither f_50080_ nor f_50087_ counts as a target, so no material is taken.
        setBlock(-1, 64, -2, Blocks.f_50080_);
        setBlock(0, 64, -2, Blocks.f_50087_);
        useOn(0, 64, 0, Direction.UP);
        assertMessage("no_deconstruction_target");
        assertEquals(1, count(player, Items.f_42692_));
        assertSame(Blocks.f_50087_, blockAt(0, 64, -2));

        // With a breakable block ahead but an empty inventory, the cast fails on material and
        // leaves the block in place.
        setBlock(1, 64, -2, Blocks.f_50069_);
        player.m_150109_().clear();
        // Clearing the inventory also removed the held focus, so it is put back in hand.
        hold(ModItems.DECONSTRUCTION_FOCUS.get());
        useOn(0, 64, 0, Direction.UP);
        assertMessage("need_deconstruction_material");
        assertSame(Blocks.f_50069_, blockAt(1, 64, -2));
        assertFalse(onCooldown(ModItems.DECONSTRUCTION_FOCUS.get()));
    }

    // C6
    @Test
    void sneakingTurnsAVillagerOnTheCircleIntoAFragment() {
        circleUnderPlayer();
        hold(ModItems.DECONSTRUCTION_FOCUS.get());
        player.setShiftKeyDown(true);
        // The villager stands on the circle; sneaking picks the villager path, which here needs no
        // material.
        Villager villager = spawn(EntityType.VILLAGER, 0.5D, 64.0D, 0.5D);
        useOn(0, 64, 0, Direction.UP);
        assertTrue(villager.isRemoved());
        List<ItemEntity> fragments = drops(ModItems.PHILOSOPHERS_STONE_FRAGMENT.get());
        assertEquals(1, fragments.size());
        assertEquals(0.5D, fragments.get(0).m_20185_(), 1e-6);
        // The fragment appears at the villager's centre, half of a 1.95 height above y 64.
        assertEquals(64.0D + 1.95D / 2, fragments.get(0).m_20186_(), 1e-6);
        assertMessage("forbidden_transmutation_success");
        assertTrue(onCooldown(ModItems.DECONSTRUCTION_FOCUS.get()));
    }

    @Test
    void babyVillagerLeavesTheCastToBlockDeconstruction() {
        circleUnderPlayer();
        hold(ModItems.DECONSTRUCTION_FOCUS.get());
        give(Items.f_42692_, 1);
        player.setShiftKeyDown(true);
        Villager baby = spawn(EntityType.VILLAGER, 0.5D, 64.0D, 0.5D);
        // A baby villager is skipped, and the cast falls through to breaking the single block
        // ahead.
        baby.setBaby(true);
        setBlock(0, 64, -2, Blocks.f_50069_);
        useOn(0, 64, 0, Direction.UP);
        assertFalse(baby.isRemoved());
        assertTrue(drops(ModItems.PHILOSOPHERS_STONE_FRAGMENT.get()).isEmpty());
        assertMessage("deconstruction_success", 1);
    }

    // C7
    @Test
    void earthPaperCircleRaisesAShortWallAndIsUsedUp() {
        ItemStack paper = hold(ModItems.EARTH_PAPER_CIRCLE.get());
        // From two papers one is used: three f_42594_ raise a one-high wall two ahead, the
        // cooldown is 12 ticks, and the success message comes before the paper-consumed notice.
        paper.m_41764_(2);
        give(Items.f_42594_, 3);
        assertEquals(InteractionResult.CONSUME, useOn(0, 63, 0, Direction.UP));
        for (int x = -1; x <= 1; x++) {
            assertSame(Blocks.f_50652_, blockAt(x, 64, -2));
            assertSame(Blocks.f_50016_, blockAt(x, 65, -2));
        }
        assertEquals(1, paper.m_41613_());
        assertEquals(12, player.m_36335_().getRemainingTicks(ModItems.EARTH_PAPER_CIRCLE.get()));
        assertEquals(List.of("message.equivalent_alchemy.earth_success", "message.equivalent_alchemy.paper_circle_consumed"),
                messageKeys(player));
        assertArrayEquals(new Object[]{3}, player.messages().get(0).text().getArgs());
    }

    @Test
    void flameAndDeconstructionPapersAreWeaker() {
        hold(ModItems.FLAME_PAPER_CIRCLE.get());
        give(Items.f_42413_, 2);
        useOn(0, 63, 0, Direction.UP);
        // A flame paper sets 7 fire blocks, compared with 17 for the focus, and uses one of the
        // two fuel items.
        assertEquals(7, countBlocks(Blocks.f_50083_));
        assertEquals(1, count(player, Items.f_42413_));
        assertEquals("message.equivalent_alchemy.flame_success", player.messages().get(0).text().getKey());
        assertArrayEquals(new Object[]{7}, player.messages().get(0).text().getArgs());

        hold(ModItems.DECONSTRUCTION_PAPER_CIRCLE.get());
        give(Items.f_42692_, 1);
        player.setShiftKeyDown(true);
        Villager villager = spawn(EntityType.VILLAGER, 0.5D, 64.0D, 0.5D);
        look(player, 0.0F, 0.0F);
        // Facing south, one ahead; the scan starts on the west-hand side, which is +x.
        setBlock(1, 64, 1, Blocks.f_50080_);
        setBlock(1, 65, 1, Blocks.f_50069_);
        setBlock(0, 64, 1, Blocks.f_50069_);
        // The paper skips the hard block at (1,64,1), breaks only (1,65,1), leaves (0,64,1) and
        // ignores the villager; the latest message is the consumed notice.
        useOn(0, 63, 0, Direction.UP);
        assertFalse(villager.isRemoved(), "paper has no villager path");
        assertSame(Blocks.f_50080_, blockAt(1, 64, 1), "obsidian is too hard for paper");
        assertSame(Blocks.f_50016_, blockAt(1, 65, 1));
        assertSame(Blocks.f_50069_, blockAt(0, 64, 1), "paper takes a single block");
        assertMessage("paper_circle_consumed");
        assertEquals(0, count(player, Items.f_42692_));
    }

    @Test
    void paperCircleNeedsTheGroundAndAWorkingTransmutation() {
        ItemStack paper = hold(ModItems.EARTH_PAPER_CIRCLE.get());
        give(Items.f_42594_, 3);
        // A side face fails with the ground message.
        assertEquals(InteractionResult.FAIL, useOn(0, 63, 0, Direction.NORTH));
        assertMessage("paper_circle_ground");
        // Clearing the inventory removed the held paper, so it is put back with no materials; the
        // cast then fails, keeps the paper and starts no cooldown.
        player.m_150109_().clear();
        player.m_21008_(InteractionHand.MAIN_HAND, paper);
        assertEquals(InteractionResult.FAIL, useOn(0, 63, 0, Direction.UP));
        assertMessage("need_earth_material", 3);
        assertEquals(1, paper.m_41613_());
        assertEquals(0, countBlocks(Blocks.f_50652_));
        assertFalse(onCooldown(ModItems.EARTH_PAPER_CIRCLE.get()));
    }

    // C8
    @Test
    void focusAndPaperCraftAPaperCircleAndKeepTheFocus() {
        ItemStack[] grid = new ItemStack[9];
        java.util.Arrays.fill(grid, ItemStack.f_41583_);
        // Focus in slot 2 and paper in slot 7 of a 3 by 3 grid; the focus returns in its slot as
        // the remainder, and the paper slot ends empty.
        grid[2] = new ItemStack(ModItems.FLAME_FOCUS.get());
        grid[7] = new ItemStack(Items.f_42516_);
        HostActions.Crafted crafted = HostActions.craft(level, 3, 3, grid);
        assertSame(ModItems.FLAME_PAPER_CIRCLE.get(), crafted.result().m_41720_());
        assertEquals(1, crafted.result().m_41613_());
        assertSame(ModItems.FLAME_FOCUS.get(), crafted.remaining().get(2).m_41720_());
        assertTrue(crafted.remaining().get(7).m_41619_());
    }

    @Test
    void paperCircleRecipeWantsExactlyOneFocusAndOnePaper() {
        ItemStack focus = new ItemStack(ModItems.EARTH_FOCUS.get());
        ItemStack paper = new ItemStack(Items.f_42516_);
        ItemStack empty = ItemStack.f_41583_;
        // Each 2 by 2 grid holds one extra item (a second paper, an f_42413_ or a second focus),
        // and each one yields no result.
        assertTrue(HostActions.craft(level, 2, 2, focus, paper, paper.m_41777_(), empty).result().m_41619_());
        assertTrue(HostActions.craft(level, 2, 2, focus, paper, new ItemStack(Items.f_42413_), empty).result().m_41619_());
        assertTrue(HostActions.craft(level, 2, 2, focus, focus.m_41777_(), paper, empty).result().m_41619_());
    }
}
