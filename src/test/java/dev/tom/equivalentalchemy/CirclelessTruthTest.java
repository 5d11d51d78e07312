/*
 * Tests the Invitation to Truth and the boss progress behind it. A plain use of the invitation
 * records a pending offer. A sneaking use then accepts it, but only after the Father is defeated
 * or in creative mode. Acceptance sets the circleless flag, applies a 4-point max-health toll
 * under a fixed UUID, and hands out a Mark of Truth. Respawn and login reapply or remove the toll
 * and mark from the flag. The last tests check sin-defeat bits and messages, and the Father defeat
 * that gives out the invitation.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.BossProgressData;
import dev.tom.equivalentalchemy.boss.FatherBossEntity;
import dev.tom.equivalentalchemy.boss.HomunculusType;
import dev.tom.equivalentalchemy.boss.PrideBossEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs G4-G6 and G10: the invitation to truth, its acceptance and upkeep, and boss progress. */
class CirclelessTruthTest extends GameFixture {
    /**
     * Player data keys for the circleless flag and the pending offer, matching the strings the
     * other tests use.
     */
    private static final String CIRCLELESS = "EquivalentAlchemyCirclelessAlchemy";
    private static final String OFFER = "EquivalentAlchemyTruthOffer";
    /**
     * UUID the tests use to look up the toll modifier on max health.
     */
    private static final UUID TOLL = UUID.fromString("4a52d02c-f2fb-448b-a13b-e935cad2f401");

    private AttributeInstance maxHealth(ServerPlayer who) {
        return who.m_21051_(Attributes.f_22276_);
    }

    /**
     * Keeps only messages on the chat channel and maps each one to its translation key, in the
     * order they were sent.
     */
    private List<String> chatKeys(ServerPlayer who) {
        return who.messages().stream().filter(m -> m.channel().equals("chat")).map(m -> m.text().getKey()).toList();
    }

    /**
     * Finds item entities holding a Mark of Truth within a box from -10 to 10 on x and z and 50 to
     * 80 on y, around the test area.
     */
    private List<ItemEntity> droppedMarks() {
        return level.m_6443_(ItemEntity.class, new AABB(-10, 50, -10, 10, 80, 10),
                e -> e.getItem().m_150930_(ModItems.MARK_OF_TRUTH.get()));
    }

    /**
     * Sets the sneak state first, because sneaking is what turns a use from showing the offer into
     * accepting it.
     */
    private void useInvitation(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
    }

    @Test
    void invitationShowsTheOffer() {
        hold(ModItems.INVITATION_TO_TRUTH.get());
        useInvitation(false);

        // A plain use only records the offer and sends two chat lines. The invitation is kept and
        // the circleless flag stays unset.
        assertTrue(data(player).m_128471_(OFFER));
        assertEquals(List.of("message.equivalent_alchemy.truth_offer", "message.equivalent_alchemy.truth_offer_accept"), chatKeys(player));
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertFalse(data(player).m_128471_(CIRCLELESS));
    }

    @Test
    void acceptingTheTruthAfterTheFather() {
        data(player).m_128379_("EquivalentAlchemyFatherDefeated", true);
        hold(ModItems.INVITATION_TO_TRUTH.get());
        // The first use records the offer and the sneaking second use accepts it. Acceptance needs
        // that order.
        useInvitation(false);
        useInvitation(true);

        assertTrue(data(player).m_128471_(CIRCLELESS));
        assertFalse(data(player).m_128471_(OFFER));
        AttributeModifier toll = maxHealth(player).m_22111_(TOLL);
        assertEquals("Truth's Toll", toll.getName());
        // An additive toll of -4 takes max health from 20 to 16, and current health is brought
        // down to match.
        assertEquals(-4.0D, toll.getAmount());
        assertSame(AttributeModifier.Operation.ADDITION, toll.getOperation());
        assertEquals(16.0F, player.m_21233_());
        assertEquals(16.0F, player.m_21223_());
        assertEquals(1, count(player, ModItems.MARK_OF_TRUTH.get()));
        assertEquals(0, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals("message.equivalent_alchemy.truth_accepted", lastMessage(player).text().getKey());
        assertEquals("chat", lastMessage(player).channel());
    }

    @Test
    void acceptanceNeedsTheFatherUnlessCreative() {
        hold(ModItems.INVITATION_TO_TRUTH.get());
        useInvitation(false);
        // Without the Father defeated, acceptance is refused. The offer stays pending, no toll or
        // mark is given and the invitation is kept.
        useInvitation(true);
        assertEquals("message.equivalent_alchemy.truth_requires_father", lastMessage(player).text().getKey());
        assertFalse(data(player).m_128471_(CIRCLELESS));
        assertTrue(data(player).m_128471_(OFFER));
        assertNull(maxHealth(player).m_22111_(TOLL));
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals(0, count(player, ModItems.MARK_OF_TRUTH.get()));

        // Per the test's title, this switch puts the player in creative. Acceptance then succeeds
        // without the Father and keeps the invitation.
        player.m_150110_().f_35937_ = true;
        useInvitation(true);
        assertTrue(data(player).m_128471_(CIRCLELESS));
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals(1, count(player, ModItems.MARK_OF_TRUTH.get()));
    }

    @Test
    void sneakUseWithoutPendingOfferOnlyShowsTheOffer() {
        player.m_150110_().f_35937_ = true;
        hold(ModItems.INVITATION_TO_TRUTH.get());
        // Even in creative, a sneaking use with no pending offer only records the offer. Its last
        // message is the accept prompt.
        useInvitation(true);
        assertTrue(data(player).m_128471_(OFFER));
        assertFalse(data(player).m_128471_(CIRCLELESS));
        assertEquals("message.equivalent_alchemy.truth_offer_accept", lastMessage(player).text().getKey());
    }

    @Test
    void alreadyAcceptedOnlyRestoresState() {
        data(player).m_128379_(CIRCLELESS, true);
        ItemStack invitation = hold(ModItems.INVITATION_TO_TRUTH.get());
        // With the flag already set, a sneaking use sends only the already-accepted line. It
        // reapplies the toll and the mark, keeps the invitation and records no offer.
        useInvitation(true);

        assertEquals(List.of("message.equivalent_alchemy.truth_already_accepted"), chatKeys(player));
        assertSame(invitation, player.m_21205_());
        assertEquals(1, invitation.m_41613_());
        assertEquals(16.0F, player.m_21233_());
        assertEquals(1, count(player, ModItems.MARK_OF_TRUTH.get()));
        assertFalse(data(player).m_128471_(OFFER));
    }

    @Test
    void markIsGivenOnlyWhenNoneIsHeldAndDroppedWhenFull() {
        data(player).m_128379_("EquivalentAlchemyFatherDefeated", true);
        // A mark already in slot 38 means acceptance gives no second one and drops nothing.
        player.m_150109_().m_6836_(38, new ItemStack(ModItems.MARK_OF_TRUTH.get()));
        hold(ModItems.INVITATION_TO_TRUTH.get());
        useInvitation(false);
        useInvitation(true);
        assertEquals(1, count(player, ModItems.MARK_OF_TRUTH.get()));
        assertTrue(droppedMarks().isEmpty());

        ServerPlayer full = HostActions.logIn(game, "Bo");
        data(full).m_128379_("EquivalentAlchemyFatherDefeated", true);
        // A second player fills slots 0 to 35 with stacks of 64. Slot 0 is then replaced by the
        // invitation.
        for (int slot = 0; slot < 36; slot++) {
            full.m_150109_().m_6836_(slot, new ItemStack(Items.f_42594_, 64));
        }
        full.m_150109_().m_6836_(0, new ItemStack(ModItems.INVITATION_TO_TRUTH.get()));
        full.setShiftKeyDown(false);
        HostActions.useItem(full, InteractionHand.MAIN_HAND);
        full.setShiftKeyDown(true);
        HostActions.useItem(full, InteractionHand.MAIN_HAND);
        assertTrue(data(full).m_128471_(CIRCLELESS));
        assertEquals(1, count(full, ModItems.MARK_OF_TRUTH.get()));
        // With no room, exactly one mark entity ends up in the search box.
        assertEquals(1, droppedMarks().size());
    }

    @Test
    void cloneRestoresTollAndMarkWithoutClampingHealth() {
        data(player).m_128379_("EquivalentAlchemyFatherDefeated", true);
        hold(ModItems.INVITATION_TO_TRUTH.get());
        useInvitation(false);
        useInvitation(true);
        // Clearing the inventory before respawn shows that the mark is given again, not carried
        // over.
        player.m_150109_().clear();

        ServerPlayer fresh = HostActions.respawn(game, player);

        assertTrue(data(fresh).m_128471_(CIRCLELESS));
        assertEquals(1, maxHealth(fresh).getModifiers().size());
        assertEquals(16.0F, fresh.m_21233_());
        // After the clone, max health is 16 from the single toll modifier but current health stays
        // at 20, so it is not lowered to the new maximum.
        assertEquals(20.0F, fresh.m_21223_());
        assertEquals(1, count(fresh, ModItems.MARK_OF_TRUTH.get()));

        // A later login neither stacks a second toll nor adds a second mark.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(fresh));
        assertEquals(16.0F, fresh.m_21233_());
        assertEquals(1, count(fresh, ModItems.MARK_OF_TRUTH.get()));
    }

    @Test
    void withoutTheFlagTheTollIsRemovedOnLogin() {
        data(player).m_128379_(CIRCLELESS, true);
        hold(ModItems.INVITATION_TO_TRUTH.get());
        useInvitation(false);
        // With the flag set, even a plain use applies the toll, taking max health to 16.
        assertEquals(16.0F, player.m_21233_());

        data(player).m_128379_(CIRCLELESS, false);
        // With the flag cleared, login removes the toll and max health returns to 20.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertNull(maxHealth(player).m_22111_(TOLL));
        assertEquals(20.0F, player.m_21233_());
    }

    @Test
    void defeatedSinIsRecordedWithItsMessage() {
        PrideBossEntity pride = spawn(ModEntities.PRIDE.get(), 0.5D, 64.0D, 6.5D);
        // Player damage of 1000 kills Pride. That records bit 1 and sends a chat line naming Pride
        // with 1 of 7 sins.
        pride.m_6469_(level.m_269111_().m_269075_(player), 1000.0F);

        assertEquals(1, data(player).m_128451_("EquivalentAlchemyDefeatedSins"));
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.sin_defeated", message.getKey());
        assertEquals("entity.equivalent_alchemy.pride", ((Component) message.getArgs()[0]).getKey());
        assertArrayEquals(new Object[] {1, 7}, new Object[] {message.getArgs()[1], message.getArgs()[2]});
        assertEquals("chat", lastMessage(player).channel());
    }

    @Test
    void sinBitsAddUpToAllSinsAndRepeatsStaySilent() {
        int[] bits = {1, 2, 4, 8, 16, 32, 64};
        for (HomunculusType type : HomunculusType.values()) {
            BossProgressData.markSinDefeated(player, type);
            // Each type's mask is 1 shifted left by its ordinal, 1 through 64. Marking all seven
            // sets the total to 127.
            assertEquals(bits[type.ordinal()], type.mask());
        }
        assertEquals(127, data(player).m_128451_("EquivalentAlchemyDefeatedSins"));
        List<String> keys = messageKeys(player);
        // Seven per-sin messages plus one all-sins message makes 8, with the all-sins line last.
        assertEquals(8, keys.size());
        assertEquals("message.equivalent_alchemy.all_sins_defeated", keys.get(7));

        // Marking Pride again changes neither the bits nor the message count.
        BossProgressData.markSinDefeated(player, HomunculusType.PRIDE);
        assertEquals(8, player.messages().size());
        assertEquals(127, data(player).m_128451_("EquivalentAlchemyDefeatedSins"));
    }

    @Test
    void fatherDefeatMarksEveryPlayerNearby() {
        FatherBossEntity father = spawn(ModEntities.FATHER.get(), 0.5D, 64.0D, 6.5D);
        // Damage of 10000 from the player kills the Father. The nearby player is flagged, given
        // one invitation and told of it.
        father.m_6469_(level.m_269111_().m_269075_(player), 10000.0F);

        assertTrue(data(player).m_128471_("EquivalentAlchemyFatherDefeated"));
        assertEquals(1, count(player, ModItems.INVITATION_TO_TRUTH.get()));
        assertEquals("message.equivalent_alchemy.truth_invitation_received", lastMessage(player).text().getKey());
    }
}
