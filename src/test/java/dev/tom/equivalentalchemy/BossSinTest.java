/*
 * Checks what all sins share: the boss bar's title, colour, progress and viewers, the colour and
 * title of each of the seven sins, the rule that abilities need a live target and then wait out a
 * cooldown, and the death reward. That reward is a core drop, the defeated-sins value in player
 * data, and one chat message for each nearby player who is not a spectator.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.registry.ModEntities.*;
import static dev.tom.equivalentalchemy.registry.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.boss.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraftforge.fml.*;
import org.junit.jupiter.api.Test;

/** Jobs I1-I2: sin frame, bar and death reward. */
class BossSinTest extends BossTestBase {
    @Test
    void sinBarFollowsHealthNameAndViewers() {
        PrideBossEntity pride = boss(PRIDE.get(), 3.5, 0.5);
        ServerBossEvent bar = bar(player);
        assertEquals(E + "pride", bar.getName().getKey());
        assertEquals(BossEvent.BossBarColor.PURPLE, bar.getColor());
        assertFalse(bar.isDarkenScreen());
        // Taking 95 of Pride's 190 health leaves the bar at 0.5 after one tick.
        pride.m_6469_(magic(), 95F);
        tick(1);
        assertEquals(0.5F, bar.getProgress(), 1e-6);
        // A custom name replaces the title, and setting it to null brings back the translation
        // key.
        pride.m_6593_(Component.m_237113_("Vanity"));
        assertEquals("Vanity", bar.getName().getString());
        pride.m_6593_(null);
        assertEquals(E + "pride", bar.getName().getKey());
        assertFalse(pride.m_6785_(10_000.0D));
        assertTrue(pride.isPersistenceRequired());
        // A player who logs in later joins the bar's viewers after the existing one.
        ServerPlayer bob = HostActions.logIn(game, "Bob");
        assertEquals(List.of(player, bob), List.copyOf(bar.getPlayers()));
        pride.m_146870_();
        // One tick after the discard, the bar has no viewers left.
        tick(1);
        assertTrue(player.bossBars().isEmpty());
        assertTrue(bar.getPlayers().isEmpty());
    }

    @Test
    void eachSinHasItsBarColourAndTitle() {
        List<String> bars = new ArrayList<>();
        for (var type : List.of(PRIDE, LUST, WRATH, SLOTH, GREED, GLUTTONY, ENVY)) {
            Mob sin = boss(type.get(), 3.5, 0.5);
            // The title key with the E prefix cut off, giving entries such as "PURPLE pride".
            bars.add(bar(player).getColor() + " " + bar(player).getName().getKey().substring(E.length()));
            sin.m_146870_();
            tick(1);
        }
        assertEquals(List.of("PURPLE pride", "RED lust", "RED wrath", "WHITE sloth", "YELLOW greed", "RED gluttony", "GREEN envy"), bars);
    }

    @Test
    void abilityWaitsForALiveTargetThenItsCooldown() {
        PrideBossEntity pride = boss(PRIDE.get(), 3.5, 0.5);
        tick(5);
        ServerPlayer bob = join("Bob", 0.5, 0.5);
        // 100 magic damage kills Bob, so Pride has a dead target for 3 ticks and does nothing.
        bob.m_6469_(magic(), 100F);
        pride.m_6710_(bob);
        tick(3);
        assertEquals(20F, hp(player));
        pride.m_6710_(player);
        tick(1);
        // Retargeting the live player fires at once (8 damage). 69 ticks pass without a hit and
        // the 70th brings the next one, so the cooldown is 70.
        assertEquals(12F, hp(player));
        tick(69);
        assertEquals(12F, hp(player));
        tick(1);
        assertEquals(4F, hp(player));
    }

    @Test
    void deathDropsTheCoreAndMarksPlayersNearOnce() {
        player.m_6034_(10.5, 64.0, 0.5);
        // With Pride at x 0.5, the player and Watcher are 10 away and Far is 100 away; Watcher is
        // a spectator.
        ServerPlayer far = join("Far", 100.5, 0.5), watcher = join("Watcher", 10.5, 0.5);
        watcher.setSpectator(true);
        PrideBossEntity pride = boss(PRIDE.get(), 0.5, 0.5);
        pride.m_6469_(magic(), 190F);
        assertFalse(pride.m_6084_());
        assertEquals(List.of(PRIDE_CORE.get()), drops());
        // Only the player gets Pride's bit, giving the value 1.
        assertEquals(List.of(1, 0, 0), Stream.of(player, far, watcher).map(p -> data(p).m_128451_("EquivalentAlchemyDefeatedSins")).toList());
        // The arguments are the sin's name key, the defeated count 1 and the total 7.
        assertMessage(player, "chat", "sin_defeated", E + "pride", 1, 7);
        int messages = player.messages().size();
        // A repeated die call adds no drop and no message.
        pride.m_6667_(magic());
        assertEquals(1, drops().size());
        assertEquals(messages, player.messages().size());
        tick(LivingEntity.DEATH_TICKS);
        assertTrue(pride.isRemoved());
        assertNull(lastMessage(far));
    }
}
