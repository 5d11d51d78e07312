/*
 * Exercises the deconstruction gauntlet's grandmaster charge through host actions. A first
 * sneaking use stores the start game time under CHARGE and shows an action-bar meter, and ticks
 * then advance that meter. A second use releases the charge as a sphere, which pays the cost, sets
 * a long cooldown and grants xp. If there is no release, the charge expires after 100 ticks. The
 * setup sets skill 750, six cost items, sneaking and game time 1000, so every stored time can be
 * checked against a known clock. assertMeter decodes the meter message that the tests read after
 * each step.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job F6: the grandmaster charge, its per-tick meter, full-charge cue and expiry, and the release. */
class StateChargeTest extends StateFixture {
    /**
     * Player data key holding the game time at which the charge started; once the key is gone, no
     * charge is held.
     */
    private static final String CHARGE = "EquivalentAlchemyGrandmasterCharge_deconstruction";
    /**
     * Flag set when the charge first reaches full. Expiry clears it together with CHARGE.
     */
    private static final String FULL = "EquivalentAlchemyGrandmasterChargeFull_deconstruction";
    private Item gauntlet;

    @BeforeEach
    void grandmaster() {
        skill("deconstruction", 750);
        gauntlet = tool(ModItems.DECONSTRUCTION_GAUNTLET.get()).m_41720_();
        give(Items.f_41999_, 6);
        player.setShiftKeyDown(true);
        // Fixed start time, so the stored charge time reads 1000 here and 1106 after the expiry
        // test's delays.
        level.setGameTime(1000);
    }

    private void press() {
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
    }

    /** Asserts that the last action-bar message is the charge meter at this percent (or the full-charge line). */
    private void assertMeter(String key, int percent) {
        Player.Message last = lastMessage(player);
        assertEquals("action_bar", last.channel());
        assertEquals(PREFIX + key, last.text().getKey());
        Object[] args = last.text().getArgs();
        assertEquals("specialization.equivalent_alchemy.deconstruction", ((Component) args[0]).getKey());
        // Each of the 20 bar cells stands for 5 percent, rounded. So 25 percent gives 5 filled and
        // 15 empty cells, 50 gives 10 and 10, and 100 fills all 20.
        int filled = Math.round(percent / 5.0F);
        assertEquals("[" + "\u25A0".repeat(filled) + "\u25A1".repeat(20 - filled) + "]", ((Component) args[1]).getString());
        // Only the running meter passes the percent as a third argument; the full-charge line is
        // checked by its bar alone.
        if (key.equals("grandmaster_charge_meter")) {
            assertEquals(percent, args[2]);
        }
    }

    @Test
    void chargeThenReleaseAtHalfCharge() {
        // Zombie health is raised to 100 so the half-charge sphere cannot kill it before its
        // health is read.
        level.setDayTime(14000L); // night: the zombies do not burn in the sun
        Zombie zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, -5.5D);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        zombie.m_21153_(100.0F);

        press();
        // Starting the charge pays nothing: the count stays at 6. It still sets a 10-tick cooldown
        // and adds 6 xp (750 to 756).
        assertEquals(1000L, data(player).m_128454_(CHARGE));
        assertMeter("grandmaster_charge_meter", 0);
        assertEquals(10, cooldown(gauntlet));
        assertEquals(756, xp("deconstruction"));
        assertEquals(6, count(player, Items.f_41999_));
        // Each 20 ticks add 25 percent, so full charge takes 80 ticks.
        HostActions.tick(game, 20);
        assertMeter("grandmaster_charge_meter", 25);
        HostActions.tick(game, 20);
        assertMeter("grandmaster_charge_meter", 50);

        press();

        assertFalse(data(player).m_128441_(CHARGE));
        // Released at half charge, the sphere deals 23.52 damage and consumes all six cost items.
        assertEquals(100.0F - 23.52F, zombie.m_21223_(), 1e-4);
        assertEquals(0, count(player, Items.f_41999_));
        assertEquals(93, cooldown(gauntlet));
        // The release adds another 6 xp (756 to 762) and replaces the short cooldown with 93
        // ticks.
        assertEquals(762, xp("deconstruction"));
        // The last message argument, 50L, matches the charge percent at release.
        assertLast(player, "state_deconstruction_sphere", 1, 0, 50L);
        int messages = player.messages().size();
        // Once the charge is released the meter stops, so a further tick adds no message.
        HostActions.tick(game, 1);
        assertEquals(messages, player.messages().size());
    }

    /** F6 MISTAKE: a second press while the 10-tick cooldown runs is refused silently and changes nothing. */
    @Test
    void pressDuringCooldownIsRefusedSilently() {
        press();
        HostActions.tick(game, 5);
        // Taken five ticks into the 10-tick cooldown, so the second press falls inside it.
        CompoundTag before = data(player).m_6426_();
        int messages = player.messages().size();

        press();

        assertEquals(messages, player.messages().size());
        // The data is unchanged and no cost is paid: a refused press leaves no trace.
        assertEquals(before, data(player));
        assertEquals(6, count(player, Items.f_41999_));
    }

    @Test
    void fullChargeCueOnceThenExpiryAfterHundredTicks() {
        press();
        // 80 ticks reach 100 percent, which switches the message to the full-charge line and sets
        // FULL.
        HostActions.tick(game, 80);
        assertMeter("grandmaster_charge_full", 100);
        assertTrue(data(player).m_128471_(FULL));
        // At 100 ticks the charge still holds with its start time intact. The next tick passes the
        // limit.
        HostActions.tick(game, 20);
        assertMeter("grandmaster_charge_full", 100);
        assertEquals(1000L, data(player).m_128454_(CHARGE));

        HostActions.tick(game, 1);

        // The expiry message names the specialization and drops both keys.
        assertLast(player, "grandmaster_charge_expired", "specialization.equivalent_alchemy.deconstruction");
        assertFalse(data(player).m_128441_(CHARGE));
        assertFalse(data(player).m_128441_(FULL));
        int messages = player.messages().size();
        // No meter messages follow the expiry.
        HostActions.tick(game, 5);
        assertEquals(messages, player.messages().size());

        press();
        // A new charge stores the current time: 1000 + 80 + 20 + 1 + 5 = 1106. Like the first
        // charge, it pays nothing.
        assertEquals(1106L, data(player).m_128454_(CHARGE));
        assertMeter("grandmaster_charge_meter", 0);
        assertEquals(6, count(player, Items.f_41999_));
    }
}
