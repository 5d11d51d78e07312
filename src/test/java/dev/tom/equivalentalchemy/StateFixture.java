package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.HostActions;

/** Helpers shared by the state alchemy tests: specialization and xp, a licence bound and switched on in play. */
abstract class StateFixture extends GameFixture {
    static final String PREFIX = "message.equivalent_alchemy.";

    void skill(String spec, int xp) {
        data(player).m_128359_("EquivalentAlchemySpecialization", spec);
        data(player).m_128405_("EquivalentAlchemyExperience_" + spec, xp);
    }

    int xp(String spec) {
        return data(player).m_128451_("EquivalentAlchemyExperience_" + spec);
    }

    /** Binds a licence by using it, switches state mode on with a second use, and leaves it in slot 8 of the hotbar. */
    ItemStack stateMode() {
        ItemStack licence = hold(ModItems.STATE_ALCHEMIST_LICENSE.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        player.m_150109_().m_6836_(8, player.m_21205_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        return licence;
    }

    /** Holds a spec tool after state mode is on. */
    ItemStack tool(Item item) {
        stateMode();
        return hold(item);
    }

    /** Asserts the last message's key (without the mod's message prefix) and its arguments, components read as their keys. */
    void assertLast(Player who, String key, Object... args) {
        Player.Message last = lastMessage(who);
        assertEquals(PREFIX + key, last.text().getKey());
        Object[] actual = Arrays.stream(last.text().getArgs())
                .map(arg -> arg instanceof Component c ? (c.getKey() != null ? c.getKey() : c.getString()) : arg).toArray();
        assertArrayEquals(args, actual, Arrays.toString(actual));
    }
}
