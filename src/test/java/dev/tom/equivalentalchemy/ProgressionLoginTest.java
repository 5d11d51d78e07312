/*
 * Logs players in, respawns them and posts clone events through the fixture host. It then checks
 * the primer book handed out, the persistent flags carried to the new player entity and the
 * max-health toll for circleless alchemy. Every way of getting a primer (first login,
 * full-inventory drop, converting an old primer item, using a primer) is checked against the same
 * assertPrimerBook shape. Logging in again under the same name shows a one-time effect is not
 * repeated.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs B1-B4: login and the starter primer, clone, respawn, the primer book. */
class ProgressionLoginTest extends GameFixture {
    /**
     * Persistent-data key prefix, as in the journal tests.
     */
    private static final String P = "EquivalentAlchemy";

    /**
     * Fixes the exact book every primer path must yield: title, author, PrimerVersion 3 and twelve
     * pages read as a list of string tags (NBT type 8).
     */
    private static void assertPrimerBook(ItemStack stack) {
        assertSame(Items.f_42615_, stack.m_41720_());
        CompoundTag tag = stack.m_41783_();
        assertEquals("Alchemy Primer", tag.m_128461_("title"));
        assertEquals("Central Alchemy Office", tag.m_128461_("author"));
        assertEquals(3, tag.m_128451_(P + "PrimerVersion"));
        assertEquals(12, tag.m_128437_("pages", 8).size());
    }

    private double maxHealth(Player who) {
        return who.m_21051_(Attributes.f_22276_).getValue();
    }

    @Test
    void newPlayerGetsOnePrimerOverTwoLogins() {
        // A new name's first login puts the book in slot 0 and sets PrimerReceived; the second
        // login sees the flag and gives no second book.
        ServerPlayer steve = HostActions.logIn(game, "Steve");
        assertEquals(1, count(steve, Items.f_42615_));
        assertPrimerBook(steve.m_150109_().m_8020_(0));
        assertTrue(data(steve).m_128471_(P + "PrimerReceived"));

        ServerPlayer again = HostActions.logIn(game, "Steve");
        assertEquals(1, count(again, Items.f_42615_));
    }

    @Test
    void flaggedPlayerGetsNoSecondPrimerButOldPrimersBecomeBooks() {
        // The old primer item lands in slot 9, where the fixture's give places its first stack,
        // and login turns it into the book in that slot without adding another.
        give(ModItems.ALCHEMY_PRIMER.get(), 1);
        ServerPlayer again = HostActions.logIn(game, "Alex");
        assertEquals(0, count(again, ModItems.ALCHEMY_PRIMER.get()));
        assertEquals(1, count(again, Items.f_42615_));
        assertPrimerBook(again.m_150109_().m_8020_(9));
    }

    @Test
    void primerIsDroppedWhenTheInventoryIsFull() {
        // The flag is removed so a primer is due, then all 36 main slots are filled with full
        // stacks so the book cannot be inserted.
        data(player).m_128473_(P + "PrimerReceived");
        for (int slot = 0; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42594_, 64));
        }
        ServerPlayer again = HostActions.logIn(game, "Alex");
        assertEquals(0, count(again, Items.f_42615_));
        // The book is dropped as one item entity near the spawn point, and the flag is still set,
        // so later logins do not drop more.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(-3, 60, -3, 3, 70, 3), e -> true);
        assertEquals(1, drops.size());
        assertPrimerBook(drops.get(0).getItem());
        assertTrue(data(again).m_128471_(P + "PrimerReceived"));
    }

    @Test
    void cloneCarriesProgressButNotReadyTimesOrCharge() {
        CompoundTag old = data(player);
        old.m_128359_(P + "Specialization", "stone");
        old.m_128359_(P + "SecondarySpecialization", "metal");
        old.m_128405_(P + "Experience_stone", 200);
        old.m_128405_(P + "BasicUses_metal", 5);
        old.m_128405_(P + "DefeatedSins", 3);
        old.m_128379_(P + "FatherDefeated", true);
        old.m_128379_(P + "CirclelessAlchemy", true);
        old.m_128379_(P + "TruthOffer", true);
        // A per-specialization ready time and a charge value are set only to show that cloning
        // leaves them behind.
        old.m_128356_(P + "LeftClickReady_stone", 500L);
        old.m_128405_("state_stone_charge", 40);

        ServerPlayer fresh = HostActions.respawn(game, player);

        // Progress keys survive the clone, PrimerReceived is true on the new entity, and ready
        // times and charge are absent.
        CompoundTag now = data(fresh);
        assertEquals("stone", now.m_128461_(P + "Specialization"));
        assertEquals("metal", now.m_128461_(P + "SecondarySpecialization"));
        assertEquals(200, now.m_128451_(P + "Experience_stone"));
        assertEquals(5, now.m_128451_(P + "BasicUses_metal"));
        assertEquals(3, now.m_128451_(P + "DefeatedSins"));
        assertTrue(now.m_128471_(P + "FatherDefeated"));
        assertTrue(now.m_128471_(P + "CirclelessAlchemy"));
        assertTrue(now.m_128471_(P + "TruthOffer"));
        assertTrue(now.m_128471_(P + "PrimerReceived"));
        assertFalse(now.m_128441_(P + "LeftClickReady_stone"));
        assertFalse(now.m_128441_("state_stone_charge"));
    }

    @Test
    void blankSpecializationOnTheOriginalDoesNotOverwrite() {
        // A second player entity is built with metal already set, and the clone event is posted
        // directly with the death flag true.
        ServerPlayer fresh = new ServerPlayer(game.server(), level, player.m_36316_());
        data(fresh).m_128359_(P + "Specialization", "metal");
        data(player).m_128359_(P + "Specialization", " ");

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, true));

        // A specialization that is only whitespace on the old player is not copied over the new
        // player's value.
        assertEquals("metal", data(fresh).m_128461_(P + "Specialization"));
    }

    @Test
    void respawnedCirclelessPlayerGetsTheTollOnceAndAMark() {
        data(player).m_128379_(P + "CirclelessAlchemy", true);

        ServerPlayer fresh = HostActions.respawn(game, player);

        assertEquals(1, count(fresh, ModItems.MARK_OF_TRUTH.get()));
        // Max health is 16 instead of the default 20 and one mark is given; after relogging both
        // are unchanged, so neither the toll nor the mark is applied twice.
        assertEquals(16.0D, maxHealth(fresh), 1e-9);
        ServerPlayer relogged = HostActions.logIn(game, "Alex");
        assertEquals(16.0D, maxHealth(relogged), 1e-9);
        assertEquals(1, count(relogged, ModItems.MARK_OF_TRUTH.get()));
    }

    @Test
    void usingThePrimerPutsTheBookInHand() {
        hold(ModItems.ALCHEMY_PRIMER.get());

        HostActions.useItem(player, InteractionHand.MAIN_HAND);

        // Using the primer replaces it in the main hand with the finished book and leaves no
        // primer item behind.
        assertPrimerBook(player.m_21205_());
        assertEquals(0, count(player, ModItems.ALCHEMY_PRIMER.get()));
    }
}
