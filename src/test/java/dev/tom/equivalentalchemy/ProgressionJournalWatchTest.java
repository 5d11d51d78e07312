/*
 * Drives the research journal and pocket watch through simulated item uses on the fixture player.
 * Each outcome is checked by the translation key, arguments and channel of the messages sent, and
 * by the persistent data, inventory counts and cooldown left behind. The journal helper puts a
 * journal with a chosen selection index in a hand, and primary writes a primary specialization
 * with its experience. use returns only the messages produced by that one use, so earlier messages
 * never leak into an assertion. The static spec, rank and assertMessage helpers are also imported
 * by ProgressionRulesTest.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs B5-B10: the research journal (cycle, primary, secondary) and the pocket watch (status, creative rank-up, bonuses). */
class ProgressionJournalWatchTest extends GameFixture {
    /**
     * Prefix of every persistent-data key the mod writes for the player, so "Specialization" is
     * stored as "EquivalentAlchemySpecialization" and stone experience as
     * "EquivalentAlchemyExperience_stone".
     */
    private static final String P = "EquivalentAlchemy";
    /**
     * Prefix of message translation keys; assertMessage takes only the part after it.
     */
    private static final String M = "message.equivalent_alchemy.";

    /**
     * Equality with a component the mod sends holds only if it uses this same key with no
     * arguments.
     */
    static Component spec(String id) {
        return Component.m_237115_("specialization.equivalent_alchemy." + id);
    }

    static Component rank(String id) {
        return Component.m_237115_("rank.equivalent_alchemy." + id);
    }

    /**
     * Checks one sent message in full: its key, its exact argument array in order, and its
     * channel, "chat" or "action_bar". Elements are compared with equals, so a number argument
     * must be an Integer 100 to match 100, not a Long, and component arguments must match key and
     * arguments.
     */
    static void assertMessage(Player.Message message, String channel, String key, Object... args) {
        assertEquals(M + key, message.text().getKey());
        assertArrayEquals(args, message.text().getArgs());
        assertEquals(channel, message.channel());
    }

    /**
     * Index 0 leaves the tag unset, so tests using index 0 also cover a journal with no selection
     * tag. The same stack is returned so its tag can be read after a use has changed it.
     */
    private ItemStack journal(int selected, InteractionHand hand) {
        ItemStack journal = new ItemStack(ModItems.ALCHEMY_RESEARCH_JOURNAL.get());
        if (selected != 0) {
            journal.m_41784_().m_128405_("SelectedSpecialization", selected);
        }
        player.m_21008_(hand, journal);
        return journal;
    }

    /**
     * Experience values used with this helper line up with the rank thresholds the creative watch
     * test reaches: 60 adept, 180 expert, 400 master, 750 grandmaster.
     */
    private void primary(String id, int xp) {
        data(player).m_128359_(P + "Specialization", id);
        data(player).m_128405_(P + "Experience_" + id, xp);
    }

    /** Uses the held item and returns the messages it sent. */
    private List<Player.Message> use(InteractionHand hand) {
        // The result is copied because subList is a view backed by the player's live message list,
        // which later uses keep appending to.
        int before = player.messages().size();
        HostActions.useItem(player, hand);
        return new ArrayList<>(player.messages().subList(before, player.messages().size()));
    }

    @Test
    void sneakUseCyclesTheSelectionOnly() {
        ItemStack journal = journal(0, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(true);
        // Snapshot of the player's data, compared at the end to show that sneak cycling writes
        // only to the journal's own tag and nothing to the player.
        CompoundTag before = data(player).m_6426_();
        List<Component> named = new ArrayList<>();
        // Starting from an untagged journal, each sneak use advances the index by one and names
        // it: 1 metal, 2 flame, 3 water, 4 air.
        for (int use = 1; use <= 4; use++) {
            List<Player.Message> sent = use(InteractionHand.MAIN_HAND);
            assertEquals(use, journal.m_41783_().m_128451_("SelectedSpecialization"));
            assertEquals(M + "journal_selected", sent.get(0).text().getKey());
            named.add((Component) sent.get(0).text().getArgs()[0]);
        }
        assertEquals(List.of(spec("metal"), spec("flame"), spec("water"), spec("air")), named);
        assertEquals(before, data(player));

        // From index 6 the next sneak use lands on 0 and names stone, so the cycle wraps there.
        journal.m_41783_().m_128405_("SelectedSpecialization", 6);
        assertMessage(use(InteractionHand.MAIN_HAND).get(0), "action_bar", "journal_selected", spec("stone"));
        assertEquals(0, journal.m_41783_().m_128451_("SelectedSpecialization"));
    }

    @Test
    void mainHandUseChoosesThePrimaryAndPaysItsCost() {
        journal(0, InteractionHand.MAIN_HAND);
        // Exactly 16 of the stone cost item; the refusal test shows 16 is required and 15 is
        // refused.
        give(Items.f_42594_, 16);
        // Experience in an unrelated specialization, checked afterwards to show choosing a primary
        // leaves it untouched.
        data(player).m_128405_(P + "Experience_metal", 30);

        assertMessage(use(InteractionHand.MAIN_HAND).get(0), "action_bar", "specialization_chosen", spec("stone"));

        // The whole cost is taken and the journal gets a 20-tick cooldown.
        assertEquals(0, count(player, Items.f_42594_));
        assertEquals("stone", data(player).m_128461_(P + "Specialization"));
        assertEquals(20, cooldown(ModItems.ALCHEMY_RESEARCH_JOURNAL.get()));
        assertEquals(30, data(player).m_128451_(P + "Experience_metal"));
    }

    @Test
    void primaryRefusalsChangeNothing() {
        journal(0, InteractionHand.MAIN_HAND);
        // One short of the 16 needed, so the use is refused, and the message carries the required
        // count, the item's name and the specialization as its three arguments.
        give(Items.f_42594_, 15);
        List<Player.Message> sent = use(InteractionHand.MAIN_HAND);
        assertEquals(M + "need_specialization_material", sent.get(0).text().getKey());
        Object[] args = sent.get(0).text().getArgs();
        assertEquals(16, args[0]);
        // The item is compared by its name's translation key rather than by component equality.
        assertEquals(new ItemStack(Items.f_42594_).m_41786_().getKey(), ((Component) args[1]).getKey());
        assertEquals(spec("stone"), args[2]);
        assertEquals(15, count(player, Items.f_42594_));
        assertFalse(data(player).m_128441_(P + "Specialization"));
        assertEquals(0, cooldown(ModItems.ALCHEMY_RESEARCH_JOURNAL.get()));

        // Topping up to 16 means the next refusal comes only from stone already being the primary,
        // not from missing material.
        give(Items.f_42594_, 1);
        primary("stone", 0);
        assertMessage(use(InteractionHand.MAIN_HAND).get(0), "action_bar", "specialization_already_chosen", spec("stone"));
        assertEquals(16, count(player, Items.f_42594_));

        // With flame as secondary, choosing water (index 3) as primary is refused as a conflict,
        // and the 8 items given for it are kept.
        data(player).m_128359_(P + "SecondarySpecialization", "flame");
        journal(3, InteractionHand.MAIN_HAND);
        give(Items.f_42696_, 8);
        assertMessage(use(InteractionHand.MAIN_HAND).get(0), "action_bar", "primary_conflicts_secondary", spec("water"), spec("flame"));
        assertEquals(8, count(player, Items.f_42696_));
    }

    @Test
    void switchingPrimarySaysSoAndCreativePaysNothing() {
        // 100 stone experience makes this a switch away from an existing primary, which is paid
        // for and reported with both names.
        primary("stone", 100);
        journal(1, InteractionHand.MAIN_HAND);
        give(Items.f_42416_, 8);
        assertMessage(use(InteractionHand.MAIN_HAND).get(0), "action_bar", "specialization_switched", spec("stone"), spec("metal"));
        assertEquals(0, count(player, Items.f_42416_));

        // Clears the 20-tick cooldown left by the paid switch, so the next use is not refused by
        // it.
        player.m_36335_().removeCooldown(ModItems.ALCHEMY_RESEARCH_JOURNAL.get());
        // Sets the ability flag this test uses for creative mode; no material is given for flame,
        // yet the change goes through.
        player.m_150110_().f_35937_ = true;
        journal(2, InteractionHand.MAIN_HAND);
        assertMessage(use(InteractionHand.MAIN_HAND).get(0), "action_bar", "specialization_creative_changed", spec("flame"));
        assertEquals("flame", data(player).m_128461_(P + "Specialization"));
    }

    @Test
    void offHandUseChoosesTheSecondaryAtMaster() {
        // 400 stone experience meets the master threshold; secondaryRefusalsChangeNothing shows
        // 399 is refused with rank master and 400.
        primary("stone", 400);
        journal(1, InteractionHand.OFF_HAND);
        give(Items.f_42416_, 8);

        assertMessage(use(InteractionHand.OFF_HAND).get(0), "action_bar", "secondary_chosen", spec("metal"));

        assertEquals("metal", data(player).m_128461_(P + "SecondarySpecialization"));
        assertEquals(0, count(player, Items.f_42416_));
        // A secondary choice costs its material and sets the same 20-tick cooldown as a primary
        // choice.
        assertEquals(20, cooldown(ModItems.ALCHEMY_RESEARCH_JOURNAL.get()));

        player.m_36335_().removeCooldown(ModItems.ALCHEMY_RESEARCH_JOURNAL.get());
        // With metal already secondary, selecting sound (index 5) with its 12 items replaces it
        // and reports a change instead of a first choice.
        journal(5, InteractionHand.OFF_HAND);
        give(Items.f_151049_, 12);
        assertMessage(use(InteractionHand.OFF_HAND).get(0), "action_bar", "secondary_changed", spec("sound"));
        assertEquals("sound", data(player).m_128461_(P + "SecondarySpecialization"));
    }

    @Test
    void secondaryRefusalsChangeNothing() {
        primary("stone", 400);
        // These 4 items are checked at the end to show none of the following refusals takes
        // anything.
        give(Items.f_42714_, 4);
        journal(4, InteractionHand.OFF_HAND);
        // Air (index 4) is refused as opposed to the stone primary.
        assertMessage(use(InteractionHand.OFF_HAND).get(0), "action_bar", "secondary_opposed", spec("stone"), spec("air"));
        journal(0, InteractionHand.OFF_HAND);
        // Index 0 is stone, the primary itself, so the off-hand refuses it with no arguments.
        assertMessage(use(InteractionHand.OFF_HAND).get(0), "action_bar", "secondary_same_as_primary");
        data(player).m_128359_(P + "SecondarySpecialization", "sound");
        journal(5, InteractionHand.OFF_HAND);
        give(Items.f_151049_, 12);
        assertMessage(use(InteractionHand.OFF_HAND).get(0), "action_bar", "secondary_already_chosen", spec("sound"));
        assertEquals(12, count(player, Items.f_151049_));
        // The secondary is removed again so the last refusal is caused by rank alone.
        data(player).m_128473_(P + "SecondarySpecialization");

        data(player).m_128405_(P + "Experience_stone", 399);
        journal(1, InteractionHand.OFF_HAND);
        give(Items.f_42416_, 8);
        // At 399 the player is one short of 400, so the use is refused with the needed rank and
        // threshold.
        assertMessage(use(InteractionHand.OFF_HAND).get(0), "action_bar", "secondary_locked", rank("master"), 400);

        assertFalse(data(player).m_128441_(P + "SecondarySpecialization"));
        assertEquals(4, count(player, Items.f_42714_));
        assertEquals(8, count(player, Items.f_42416_));
        assertEquals(0, cooldown(ModItems.ALCHEMY_RESEARCH_JOURNAL.get()));
    }

    @Test
    void watchReportsStatusInChat() {
        primary("stone", 100);
        data(player).m_128359_(P + "SecondarySpecialization", "metal");
        data(player).m_128405_(P + "Experience_metal", 200);
        // Binary 101 has two bits set, and the boss-progress line below reports 2.
        data(player).m_128405_(P + "DefeatedSins", 0b101);
        data(player).m_128379_(P + "CirclelessAlchemy", true);
        hold(ModItems.POCKET_WATCH.get());

        List<Player.Message> sent = use(InteractionHand.MAIN_HAND);

        // Exactly six chat lines in fixed order: mastery, secondary, passive, environment, boss
        // progress, truth.
        assertEquals(6, sent.size());
        // 100 stone experience is adept with 180 as the next threshold, so 180 − 100 = 80 remains.
        assertMessage(sent.get(0), "chat", "watch_mastery", spec("stone"), rank("adept"), 100, 180, 80);
        // 200 metal experience lies between 180 and 400, so the secondary line shows expert and
        // its experience only.
        assertMessage(sent.get(1), "chat", "watch_secondary", spec("metal"), rank("expert"), 200);
        assertMessage(sent.get(2), "chat", "watch_passive", Component.m_237115_("passive.equivalent_alchemy.stone"));
        assertMessage(sent.get(3), "chat", "watch_environment", Component.m_237115_("environment.equivalent_alchemy.empowered"));
        assertMessage(sent.get(4), "chat", "watch_boss_progress", 2, Component.m_237115_(M + "no"));
        assertMessage(sent.get(5), "chat", "watch_truth_unlocked");
    }

    @Test
    void watchWithoutPrimaryOnlySaysSo() {
        data(player).m_128359_(P + "SecondarySpecialization", "metal");
        hold(ModItems.POCKET_WATCH.get());
        // Sneaking normally ends with the bonuses line, but without a primary only one line is
        // sent, and a secondary alone does not count as having one.
        player.setShiftKeyDown(true);

        List<Player.Message> sent = use(InteractionHand.MAIN_HAND);

        assertEquals(1, sent.size());
        assertMessage(sent.get(0), "chat", "watch_no_specialization");
    }

    @Test
    void creativeSneakUseClimbsOneRankAUseThenShowsBonuses() {
        primary("stone", 0);
        player.m_150110_().f_35937_ = true;
        player.setShiftKeyDown(true);
        hold(ModItems.POCKET_WATCH.get());
        List<Integer> xp = new ArrayList<>();
        List<Player.Message> last = new ArrayList<>();
        // Each creative sneak use raises stone by one rank and sets its experience to that rank's
        // threshold: 0 → 60 → 180 → 400 → 750.
        for (String next : List.of("adept", "expert", "master", "grandmaster")) {
            List<Player.Message> sent = use(InteractionHand.MAIN_HAND);
            assertMessage(sent.get(sent.size() - 1), "chat", "watch_creative_rank", rank(next));
            xp.add(data(player).m_128451_(P + "Experience_stone"));
        }
        assertEquals(List.of(60, 180, 400, 750), xp);

        // A fifth use at grandmaster no longer climbs: it opens with max mastery, ends with the
        // bonuses line, and experience stays at 750.
        last.addAll(use(InteractionHand.MAIN_HAND));
        assertMessage(last.get(0), "chat", "watch_mastery_max", spec("stone"), rank("grandmaster"), 750);
        assertEquals(M + "watch_bonuses", last.get(last.size() - 1).text().getKey());
        assertEquals(750, data(player).m_128451_(P + "Experience_stone"));
    }

    @Test
    void sneakUseShowsBonusesOnCobblestone() {
        primary("stone", 0);
        // Replaces the block under the player at (0, 63, 0) before the sneak use.
        setBlock(0, 63, 0, Blocks.f_50652_);
        player.setShiftKeyDown(true);
        hold(ModItems.POCKET_WATCH.get());

        List<Player.Message> sent = use(InteractionHand.MAIN_HAND);

        // The bonuses line carries three numbers, here 15, 1.5 and 0.5 for stone at zero
        // experience on that block.
        assertMessage(sent.get(sent.size() - 1), "chat", "watch_bonuses", 15, 1.5D, 0.5D);
    }
}
