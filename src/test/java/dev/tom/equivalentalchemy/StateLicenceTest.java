/*
 * Drives the State Alchemist licence through simulated item uses and hovers, checking the tag data
 * it stores, the chat messages it sends and the tooltip keys it adds. Each use test places a fresh
 * licence in the main hand with hold, so the first use binds it to the player using it, named Alex
 * here. Later uses toggle state mode, or report status when sneaking. Ownership is checked by
 * handing the same bound stack to a second logged-in player, and tooltips are compared as
 * translation keys after their first line is dropped.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs F1-F3 and F12: the State Alchemist licence in play, and the state tooltip lines. */
class StateLicenceTest extends StateFixture {
    /**
     * Called only after a use has bound the stack, so by then a tag has been written for the
     * assertions to read.
     */
    private CompoundTag tag(ItemStack stack) {
        return stack.m_41783_();
    }

    @Test
    void firstUseBindsTheLicenceWithoutToggling() {
        hold(ModItems.STATE_ALCHEMIST_LICENSE.get());

        HostActions.useItem(player, InteractionHand.MAIN_HAND);

        // Binding writes the state-mode key as false rather than leaving it out, which is why the
        // test checks both that the key is present and that it is false.
        CompoundTag tag = tag(player.m_21205_());
        assertEquals(player.m_20148_(), tag.m_128342_("EquivalentAlchemyLicenseOwner"));
        assertEquals("Alex", tag.m_128461_("EquivalentAlchemyLicenseName"));
        assertTrue(tag.m_128441_("EquivalentAlchemyStateMode"));
        assertFalse(tag.m_128471_("EquivalentAlchemyStateMode"));
        assertLast(player, "license_bound", "Alex");
        assertEquals("chat", lastMessage(player).channel());
        // A count of exactly one message shows that binding sends only the bound message and does
        // not also toggle.
        assertEquals(1, player.messages().size());
    }

    @Test
    void ownerTogglesStateModeOnAndOff() {
        hold(ModItems.STATE_ALCHEMIST_LICENSE.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);

        // This second use is the first toggle. Each further use by the owner flips the flag, first
        // to true and then back to false.
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertTrue(tag(player.m_21205_()).m_128471_("EquivalentAlchemyStateMode"));
        assertLast(player, "state_mode_enabled");
        assertEquals("chat", lastMessage(player).channel());

        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertFalse(tag(player.m_21205_()).m_128471_("EquivalentAlchemyStateMode"));
        assertLast(player, "state_mode_disabled");
    }

    @Test
    void sneakingOwnerSeesStatusAndNothingChanges() {
        // The status message below reports 180 metal xp as the expert rank.
        skill("metal", 180);
        hold(ModItems.STATE_ALCHEMIST_LICENSE.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        // The copy is taken once state mode is on, so the sneaking use can be shown to leave every
        // tag entry unchanged.
        CompoundTag before = tag(player.m_21205_()).m_6426_();
        player.setShiftKeyDown(true);

        HostActions.useItem(player, InteractionHand.MAIN_HAND);

        assertEquals(before, tag(player.m_21205_()));
        assertLast(player, "license_status_state", "Alex", "specialization.equivalent_alchemy.metal",
                "rank.equivalent_alchemy.expert", "state_mode.equivalent_alchemy.active");
        assertEquals("chat", lastMessage(player).channel());
    }

    /** F1-F3 MISTAKE: another player's licence, used plainly or sneaking, only names its owner. */
    @Test
    void someoneElsesLicenceIsRefusedAndLeftAsItIs() {
        // The licence is bound to Alex first. The very same stack is then put in Blake's main hand
        // after his inventory is emptied.
        ItemStack licence = hold(ModItems.STATE_ALCHEMIST_LICENSE.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        ServerPlayer other = HostActions.logIn(game, "Blake");
        other.m_150109_().clear();
        other.m_21008_(InteractionHand.MAIN_HAND, licence);
        CompoundTag before = licence.m_41783_().m_6426_();

        // A plain use by someone who is not the owner returns FAIL. The sneaking use that follows
        // only has its message checked.
        InteractionResult result = HostActions.useItem(other, InteractionHand.MAIN_HAND);
        assertEquals(InteractionResult.FAIL, result);
        assertLast(other, "license_wrong_owner", "Alex");
        other.setShiftKeyDown(true);
        HostActions.useItem(other, InteractionHand.MAIN_HAND);
        assertLast(other, "license_wrong_owner", "Alex");

        assertEquals(before, licence.m_41783_());
        // Two wrong-owner messages show that the sneaking use also stopped at the owner check
        // instead of reaching the status report.
        assertEquals(2, other.messages().stream().filter(m -> m.text().getKey().endsWith("license_wrong_owner")).count());
    }

    private static List<String> keys(List<Component> lines) {
        // skip(1) drops the first tooltip line, so only the lines added after it are compared by
        // key.
        return lines.stream().skip(1).map(Component::getKey).toList();
    }

    @Test
    void licenceTooltipShowsBindingAndMode() {
        ItemStack licence = new ItemStack(ModItems.STATE_ALCHEMIST_LICENSE.get());
        assertEquals(List.of("tooltip.equivalent_alchemy.license.unbound", "tooltip.equivalent_alchemy.license.clearance",
                "tooltip.equivalent_alchemy.license.toggle"), keys(HostActions.hover(licence, player)));

        // stateMode leaves the bound licence in hotbar slot 8 with an empty hand, so the stack to
        // hover is read from that slot.
        stateMode();
        List<Component> bound = HostActions.hover(player.m_150109_().m_8020_(8), player);
        assertEquals(List.of("tooltip.equivalent_alchemy.license.owner", "tooltip.equivalent_alchemy.license.state_active",
                "tooltip.equivalent_alchemy.license.clearance", "tooltip.equivalent_alchemy.license.toggle"), keys(bound));
        // Index 1 of the unskipped list is the first added line, the owner line, and its first
        // argument is the bound name.
        assertEquals("Alex", bound.get(1).getArgs()[0]);
    }

    @Test
    void uniformTooltipsGetStateLinesPlainItemsNone() {
        // An iron-tier uniform piece gets a general uniform line plus tier and set lines keyed by
        // the tier name.
        assertEquals(List.of("tooltip.equivalent_alchemy.state_uniform", "tooltip.equivalent_alchemy.state_uniform_tier.iron",
                "tooltip.equivalent_alchemy.state_uniform_set.iron"),
                keys(HostActions.hover(new ItemStack(ModItems.IRON_STATE_ALCHEMIST_COAT.get()), player)));
        // F12 MISTAKE: an item without a specialization gets no extra lines.
        assertEquals(List.of(), keys(HostActions.hover(new ItemStack(Items.f_42416_), player)));
    }
}
