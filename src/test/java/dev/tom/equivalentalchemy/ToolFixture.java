package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.HostActions;

/** Helpers for the right-click tool jobs (D): the player at (0.5, 64, 0.5) looks north (-z). */
abstract class ToolFixture extends GameFixture {
    static final String MSG = "message.equivalent_alchemy.";

    /** Makes the player a primary of spec with xp, the way the specialization start leaves it. */
    void spec(AlchemySpecialization spec, int xp) {
        PlayerAlchemyData.setSpecialization(player, spec);
        PlayerAlchemyData.setExperience(player, spec, xp);
    }

    int xp(AlchemySpecialization spec) {
        return PlayerAlchemyData.getExperience(player, spec);
    }

    InteractionResult use(Item tool) {
        hold(tool);
        return HostActions.useItem(player, InteractionHand.MAIN_HAND);
    }

    InteractionResult sneakUse(Item tool) {
        player.setShiftKeyDown(true);
        return use(tool);
    }

    /** The last message: its key (without "message.equivalent_alchemy.") and arguments (Components by key). */
    void said(String key, Object... args) {
        Component text = lastMessage(player).text();
        assertEquals(MSG + key, text.getKey());
        assertEquals(List.of(args), Stream.of(text.getArgs()).map(a -> a instanceof Component c ? c.getKey() : a).toList());
    }
}
