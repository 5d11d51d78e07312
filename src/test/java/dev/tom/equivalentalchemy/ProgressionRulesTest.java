/*
 * Calls the progression APIs directly on the fixture player and checks results against persistent
 * data, inventory and messages. The areas covered are experience and rank-up, basic catalyst use,
 * the active specialization, left-click readiness, environment multipliers, philosopher's stone
 * substitution and tooltips. Environment tests change the blocks around the player one at a time
 * and read the damage multiplier or status after each change, so each assertion depends on every
 * block set before it in the same test. Stone tests rely on one charge per point of remaining
 * durability out of 729, as the tooltip test shows with 9 left at damage 720.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.ProgressionJournalWatchTest.assertMessage;
import static dev.tom.equivalentalchemy.ProgressionJournalWatchTest.rank;
import static dev.tom.equivalentalchemy.ProgressionJournalWatchTest.spec;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyCatalysts;
import dev.tom.equivalentalchemy.alchemy.AlchemyEnvironment;
import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Jobs B11-B14: rank, experience and cost rules, environment multipliers, catalysts with the philosopher's stone, tooltips. */
class ProgressionRulesTest extends GameFixture {
    private static final String P = "EquivalentAlchemy";

    /**
     * Sets the primary and its experience, as in the journal tests.
     */
    private void primary(String id, int xp) {
        data(player).m_128359_(P + "Specialization", id);
        data(player).m_128405_(P + "Experience_" + id, xp);
    }

    /**
     * Gives one stone and sets its damage; its remaining charge is 729 minus that damage.
     */
    private ItemStack stoneAt(int damage) {
        ItemStack stone = give(ModItems.PHILOSOPHERS_STONE.get(), 1);
        stone.m_41721_(damage);
        return stone;
    }

    /**
     * Strips the key prefix so tests compare just the status, such as "empowered" or
     * "blocked_wet".
     */
    private String environment(AlchemySpecialization specialization) {
        return AlchemyEnvironment.status(player, specialization).getKey().substring("environment.equivalent_alchemy.".length());
    }

    @Test
    void iceExperienceGoesToWaterAndRanksUp() {
        primary("water", 55);

        // Ice experience is booked to water: 55 + 5 = 60 reaches adept, and no ice experience key
        // is written.
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.ICE, 5);

        assertEquals(60, data(player).m_128451_(P + "Experience_water"));
        assertFalse(data(player).m_128441_(P + "Experience_ice"));
        assertMessage(lastMessage(player), "chat", "rank_up", spec("water"), rank("adept"));
    }

    @Test
    void experienceForUnownedNoneOrNonPositiveIsIgnored() {
        primary("water", 55);

        // Flame is neither primary nor secondary yet, NONE is ignored, and zero or negative
        // amounts are dropped, so these four calls write nothing and send no message.
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.FLAME, 5);
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.NONE, 5);
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.WATER, 0);
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.WATER, -5);

        assertFalse(data(player).m_128441_(P + "Experience_flame"));
        assertEquals(55, data(player).m_128451_(P + "Experience_water"));
        assertTrue(player.messages().isEmpty());

        // Once flame is the secondary it earns experience, and 70 passes the 60 adept threshold.
        data(player).m_128359_(P + "SecondarySpecialization", "flame");
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.FLAME, 70);
        assertEquals(70, data(player).m_128451_(P + "Experience_flame"));
        assertMessage(lastMessage(player), "chat", "rank_up", spec("flame"), rank("adept"));
    }

    @Test
    void basicCatalystIsTakenEveryKthUseByRank() {
        primary("stone", 180);
        give(Items.f_42594_, 10);
        // At 180 (expert), five uses take three of the ten items and count all five in
        // BasicUses_stone.
        for (int use = 0; use < 5; use++) {
            assertTrue(PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.STONE, Items.f_42594_, 1));
        }
        assertEquals(7, count(player, Items.f_42594_));
        assertEquals(5, data(player).m_128451_(P + "BasicUses_stone"));

        // At 750 (grandmaster) with the counter reset, five more uses take only two (7 → 5).
        data(player).m_128405_(P + "Experience_stone", 750);
        data(player).m_128405_(P + "BasicUses_stone", 0);
        for (int use = 0; use < 5; use++) {
            PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.STONE, Items.f_42594_, 1);
        }
        assertEquals(5, count(player, Items.f_42594_));
    }

    @Test
    void basicCatalystMissingFailsWithoutCounting() {
        primary("stone", 0);

        // With none of the item held the call fails, and the use counter is not even created.
        assertFalse(PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.STONE, Items.f_42594_, 1));

        assertFalse(data(player).m_128441_(P + "BasicUses_stone"));
    }

    @Test
    void activeSpecializationPrefersContextThenOwnedToolThenPrimary() {
        primary("stone", 0);
        data(player).m_128359_(P + "SecondarySpecialization", "metal");
        // The water bracer's specialization is not owned, so it is ignored and the primary stone
        // is active.
        hold(ModItems.WATER_ALCHEMY_BRACER.get());
        assertSame(AlchemySpecialization.STONE, PlayerAlchemyData.activeSpecialization(player));

        // The held metal tool matches the owned secondary, so metal becomes active.
        hold(ModItems.WEAPON_TRANSMUTATION_BRACER.get());
        assertSame(AlchemySpecialization.METAL, PlayerAlchemyData.activeSpecialization(player));
        data(player).m_128405_(P + "Experience_metal", 200);
        // 200 metal experience against the 400 master threshold leaves 200, showing this reads the
        // active specialization rather than the primary.
        assertEquals(200, PlayerAlchemyData.experienceToNextRank(player));

        // An attack context overrides the held tool, and its ice is reported as water, the same
        // mapping experience uses.
        AlchemySpecialization inContext = AlchemyAttackContext.call(player, AlchemySpecialization.ICE, false,
                () -> PlayerAlchemyData.activeSpecialization(player));
        assertSame(AlchemySpecialization.WATER, inContext);
    }

    @Test
    void leftClickReadyTimesKeepIceApartFromWater() {
        primary("water", 0);

        // Ice's ready time is stored separately, so water stays ready while ice waits 10 ticks.
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.ICE, 10);

        assertFalse(PlayerAlchemyData.isLeftClickReady(player, AlchemySpecialization.ICE));
        assertTrue(PlayerAlchemyData.isLeftClickReady(player, AlchemySpecialization.WATER));
        HostActions.tick(game, 10);
        assertTrue(PlayerAlchemyData.isLeftClickReady(player, AlchemySpecialization.ICE));
    }

    @Test
    void stoneOnStoneIsEmpoweredAndLosesItWhenAirborneOrInWater() {
        primary("stone", 0);
        // On the default ground stone is empowered, with 1.15 damage and +1.5 range.
        assertEquals(1.15F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.STONE), 1e-6);
        assertEquals("empowered", environment(AlchemySpecialization.STONE));
        assertEquals(1.5D, PlayerAlchemyData.rangeBonus(player), 1e-9);

        // Replacing the block under the player drops stone to normal.
        setBlock(0, 63, 0, Blocks.f_50493_);
        assertEquals("normal", environment(AlchemySpecialization.STONE));
        // A block at the player's feet level (y 64) lowers stone to 0.75.
        setBlock(0, 64, 0, Blocks.f_49990_);
        assertEquals(0.75F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.STONE), 1e-6);
        setBlock(0, 64, 0, Blocks.f_50016_);
        // Moving the player to y 66 with that block cleared gives severely weakened and a range of
        // −1.5.
        player.m_6034_(0.5D, 66.0D, 0.5D);
        assertEquals("severely_weakened", environment(AlchemySpecialization.STONE));
        assertEquals(-1.5D, PlayerAlchemyData.rangeBonus(player), 1e-9);
    }

    @Test
    void flameIsBlockedWhenWetAndFollowsHeatColdAndNether() {
        // The block at the feet blocks flame, and so does rain once the feet are clear.
        setBlock(0, 64, 0, Blocks.f_49990_);
        assertEquals("blocked_wet", environment(AlchemySpecialization.FLAME));
        setBlock(0, 64, 0, Blocks.f_50016_);
        level.setRaining(true);
        assertEquals("blocked_wet", environment(AlchemySpecialization.FLAME));
        level.setRaining(false);

        // One block at (3, 64, 0) weakens flame to 0.85; adding one at (−3, 64, 0) while the first
        // remains raises it to 1.20.
        setBlock(3, 64, 0, Blocks.f_50125_);
        assertEquals(0.85F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.FLAME), 1e-6);
        assertEquals("weakened", environment(AlchemySpecialization.FLAME));
        setBlock(-3, 64, 0, Blocks.f_49991_);
        assertEquals(1.20F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.FLAME), 1e-6);

        // After moving to the other level flame reads 1.20 and water 0.75.
        player.setLevel(game.server().getLevel(Level.f_46429_));
        assertEquals(1.20F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.FLAME), 1e-6);
        assertEquals(0.75F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.WATER), 1e-6);
    }

    @Test
    void waterMetalAirSoundAndDeconstructionReadTheirSurroundings() {
        // In open surroundings air gains and sound loses, while water, metal and deconstruction
        // stay at 1.0.
        Map<AlchemySpecialization, Float> open = Map.of(AlchemySpecialization.WATER, 1.0F, AlchemySpecialization.METAL, 1.0F,
                AlchemySpecialization.AIR, 1.15F, AlchemySpecialization.SOUND, 0.85F, AlchemySpecialization.DECONSTRUCTION, 1.0F);
        open.forEach((spec, mult) -> assertEquals(mult, AlchemyEnvironment.damageMultiplier(player, spec), 1e-6, spec.id()));

        // A block overhead at y 70 plus blocks at (4, 64, 0) and (0, 64, 4) shift four values at
        // once: water and sound to 1.20, metal to 1.15, air to 0.85 and weakened.
        setBlock(0, 70, 0, Blocks.f_50069_);
        setBlock(4, 64, 0, Blocks.f_49990_);
        setBlock(0, 64, 4, Blocks.f_50075_);
        Map<AlchemySpecialization, Float> covered = Map.of(AlchemySpecialization.WATER, 1.20F, AlchemySpecialization.METAL, 1.15F,
                AlchemySpecialization.AIR, 0.85F, AlchemySpecialization.SOUND, 1.20F);
        covered.forEach((spec, mult) -> assertEquals(mult, AlchemyEnvironment.damageMultiplier(player, spec), 1e-6, spec.id()));
        assertEquals("weakened", environment(AlchemySpecialization.AIR));

        Block wool = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "white_wool"));
        // Wool under the feet cuts sound from 1.20 to 0.65.
        setBlock(0, 63, 0, wool);
        assertEquals(0.65F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.SOUND), 1e-6);
        // Adding the block at the feet on top of the covered state drops air further to 0.55.
        setBlock(0, 64, 0, Blocks.f_49990_);
        assertEquals(0.55F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.AIR), 1e-6);

        // With the side and feet blocks cleared, rain on and the roof removed, water reads 1.20
        // where open ground without rain gave 1.0.
        setBlock(4, 64, 0, Blocks.f_50016_);
        setBlock(0, 64, 0, Blocks.f_50016_);
        level.setRaining(true);
        setBlock(0, 70, 0, Blocks.f_50016_);
        assertEquals(1.20F, AlchemyEnvironment.damageMultiplier(player, AlchemySpecialization.WATER), 1e-6);
    }

    @Test
    void philosophersStoneCoversAShortfall() {
        // Damage 720 leaves 9 charges; with none of the item held, one charge covers the single
        // missing item.
        ItemStack stone = stoneAt(720);

        assertTrue(AlchemyInventory.consume(player, Items.f_42402_, 1));

        assertEquals(721, stone.m_41773_());
        assertMessage(lastMessage(player), "action_bar", "philosophers_stone_substitution", 1);
    }

    @Test
    void insufficientItemsAndChargeTakeNothing() {
        // One item plus one charge (729 − 728) covers only 2 of the 3 needed, so the call fails,
        // takes neither item nor charge and sends no message.
        give(Items.f_42402_, 1);
        ItemStack stone = stoneAt(728);

        assertFalse(AlchemyInventory.consume(player, Items.f_42402_, 3));

        assertEquals(1, count(player, Items.f_42402_));
        assertEquals(728, stone.m_41773_());
        assertTrue(player.messages().isEmpty());
    }

    @Test
    void itemsGoFirstAndADrainedStoneIsRemoved() {
        give(Items.f_42402_, 2);
        stoneAt(727);
        ItemStack second = stoneAt(700);
        // 31 = 2 charges from the first stone (729 − 727) plus 29 from the second (729 − 700).
        assertEquals(31, AlchemyInventory.philosopherPower(player));

        // Of the 5 needed, the 2 items go first, then 3 charges: the first stone's 2 drain it and
        // it is removed with an exhausted message, and the second pays 1, 700 → 701.
        assertTrue(AlchemyInventory.consume(player, Items.f_42402_, 5));

        assertEquals(0, count(player, Items.f_42402_));
        assertEquals(1, count(player, ModItems.PHILOSOPHERS_STONE.get()));
        assertEquals(701, second.m_41773_());
        List<String> keys = messageKeys(player);
        assertTrue(keys.contains("message.equivalent_alchemy.philosophers_stone_exhausted"));
        assertMessage(lastMessage(player), "action_bar", "philosophers_stone_substitution", 3);
    }

    @Test
    void waterSourceKeepsTheBucketAndElseSpendsOneCharge() {
        // The item given here goes to slot 9 and satisfies the check without being used up or
        // touching the stone.
        give(Items.f_42447_, 1);
        ItemStack stone = stoneAt(100);
        assertTrue(AlchemyCatalysts.requireWaterSource(player));
        assertEquals(1, count(player, Items.f_42447_));
        assertEquals(100, stone.m_41773_());

        // With slot 9 cleared, one stone charge is spent instead: 100 → 101.
        player.m_150109_().m_6836_(9, ItemStack.f_41583_);
        assertTrue(AlchemyCatalysts.requireWaterSource(player));
        assertEquals(101, stone.m_41773_());

        // A source block at (5, 63, 0) nearby satisfies the check without spending a charge.
        setBlock(5, 63, 0, Blocks.f_49990_);
        assertTrue(AlchemyCatalysts.requireWaterSource(player));
        assertEquals(101, stone.m_41773_());

        // With that block replaced and the stone in slot 10 cleared, nothing is left to pay with
        // and the check fails.
        setBlock(5, 63, 0, Blocks.f_50069_);
        player.m_150109_().m_6836_(10, ItemStack.f_41583_);
        assertFalse(AlchemyCatalysts.requireWaterSource(player));
    }

    /**
     * Skips the first hover line, the item name, and returns the translation keys of the lines
     * after it.
     */
    private List<String> tooltipKeys(Item item) {
        return HostActions.hover(new ItemStack(item), player).stream().skip(1).map(Component::getKey).toList();
    }

    @Test
    void hoveringShowsEachItemsTooltip() {
        String t = "tooltip.equivalent_alchemy.";
        Map<Item, List<String>> expected = Map.of(
                ModItems.ALCHEMY_PRIMER.get(), List.of(t + "alchemy_primer", t + "alchemy_primer.open"),
                ModItems.POCKET_WATCH.get(), List.of(t + "pocket_watch_ranked", t + "pocket_watch_bonuses"),
                ModItems.EARTH_PAPER_CIRCLE.get(), List.of(t + "paper_circle.one_use", t + "paper_circle.weaker", t + "paper_circle.ground"),
                ModItems.CHIMERA_SERUM.get(), List.of(t + "chimera_serum.power", t + "chimera_serum.risk"),
                ModItems.FATHER_SUMMONING_ARRAY.get(), List.of(t + "father_array", t + "father_array_requirement"),
                ModItems.INVITATION_TO_TRUTH.get(), List.of(t + "invitation_to_truth", t + "truth_cost"),
                ModItems.TRANSMUTED_SPEAR.get(), List.of(t + "transmuted_spear", t + "temporary_item"),
                ModItems.STONE_COMBAT_GAUNTLETS.get(), List.of(t + "requires_specialization", t + "left_click.stone",
                        t + "stone_gauntlets.surge_ranked", t + "stone_gauntlets.wall_ranked", t + "basic_attack_mastery"));
        // each item's own lines; the state lines a spec tool gets after them are checked by the K5 hover test
        expected.forEach((item, keys) -> assertEquals(keys, tooltipKeys(item).subList(0, keys.size()), item.toString()));

        // Individual lines also carry arguments: the gauntlets name stone, chalk at damage 28
        // shows 100, and the lure shows pride as its selection.
        List<Component> gauntlets = HostActions.hover(new ItemStack(ModItems.STONE_COMBAT_GAUNTLETS.get()), player);
        assertArrayEquals(new Object[] {spec("stone")}, gauntlets.get(1).getArgs());
        ItemStack chalk = new ItemStack(ModItems.ALCHEMY_CHALK.get());
        chalk.m_41721_(28);
        assertArrayEquals(new Object[] {100}, HostActions.hover(chalk, player).get(1).getArgs());
        assertEquals(Component.m_237110_(t + "homunculus_lure.selected", Component.m_237115_("entity.equivalent_alchemy.pride")),
                HostActions.hover(new ItemStack(ModItems.HOMUNCULUS_LURE.get()), player).get(1));
    }

    @Test
    void journalAndStoneTooltipsShowTheirState() {
        String t = "tooltip.equivalent_alchemy.";
        ItemStack journal = new ItemStack(ModItems.ALCHEMY_RESEARCH_JOURNAL.get());
        journal.m_41784_().m_128405_("SelectedSpecialization", 2);
        List<Component> lines = HostActions.hover(journal, player);
        assertEquals(8, lines.size());
        assertEquals(Component.m_237110_(t + "research_journal.selected", spec("flame")), lines.get(3));
        assertEquals(4, lines.get(4).getArgs()[0]);
        assertEquals(new ItemStack(Items.f_42593_).m_41786_().getKey(), ((Component) lines.get(4).getArgs()[1]).getKey());
        assertEquals(Component.m_237110_(t + "research_journal.passive", Component.m_237115_("passive.equivalent_alchemy.flame")), lines.get(5));

        ItemStack stone = new ItemStack(ModItems.PHILOSOPHERS_STONE.get());
        // At damage 720 the durability line reads 9 of 729, which fixes the charge arithmetic used
        // by the stone tests above.
        stone.m_41721_(720);
        assertTrue(stone.m_41720_().m_5812_(stone));
        assertEquals(Component.m_237110_(t + "philosophers_stone_durability", 9, 729), HostActions.hover(stone, player).get(2));
    }
}
