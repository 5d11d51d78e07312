/*
 * Tests the dual circle glove item: binding it by use to the player's two specializations, casting
 * the bound pair for one catalyst, crafting an overcharged copy with a philosopher's stone, and
 * its tint, name and tooltip. The pair helper writes the specializations into PlayerAlchemyData,
 * and HostActions.useItem then reads them when the held glove is used. boundGlove instead writes a
 * pair straight onto a fresh stack through DualCircleGloveItem.bind, with no player involved. The
 * binding and overcharge live in the stack's tag under PREFIX-built keys, which several tests read
 * directly.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.HostActions;
import net.minecraftforge.fml.ModLoaderStub;
import org.junit.jupiter.api.Test;

/** Jobs H1, H2, H9 and H10: binding the dual circle glove, the normal cast, the overcharge recipe, tint, name and tooltip. */
class FusionGloveTest extends GameFixture {
    /**
     * Tag keys are PREFIX followed by DualPrimary, DualSecondary or Overcharged.
     */
    static final String PREFIX = "EquivalentAlchemy";

    /**
     * Sets only the player's specializations; a glove bound earlier is compared against them when
     * it is used.
     */
    void pair(AlchemySpecialization primary, AlchemySpecialization secondary) {
        PlayerAlchemyData.setSpecialization(player, primary);
        PlayerAlchemyData.setSecondarySpecialization(player, secondary);
    }

    ItemStack boundGlove(AlchemySpecialization a, AlchemySpecialization b) {
        ItemStack glove = new ItemStack(ModItems.DUAL_CIRCLE_GLOVE.get());
        DualCircleGloveItem.bind(glove, a, b);
        return glove;
    }

    /**
     * Gives a translatable message's format arguments in order, for assertArrayEquals.
     */
    static Object[] args(Component component) {
        return component.getArgs();
    }

    @Test
    void h1UnboundGloveBindsToThePairInEnumOrder() {
        // FLAME is primary here, yet the glove stores STONE first, so binding orders the pair by
        // enum order and not by which one is primary.
        pair(AlchemySpecialization.FLAME, AlchemySpecialization.STONE);
        ItemStack glove = hold(ModItems.DUAL_CIRCLE_GLOVE.get());
        give(Items.f_42525_, 5);

        // The first use on an unbound glove only binds: it succeeds, spends no catalyst and sets
        // no cooldown.
        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));

        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        assertEquals("stone", held.m_41783_().m_128461_(PREFIX + "DualPrimary"));
        assertEquals("flame", held.m_41783_().m_128461_(PREFIX + "DualSecondary"));
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.dual_glove_bound", message.getKey());
        assertArrayEquals(new Object[] {AlchemySpecialization.STONE.displayName(), AlchemySpecialization.FLAME.displayName()},
                args(message));
        assertEquals(5, count(player, Items.f_42525_), "binding casts nothing");
        assertFalse(player.m_36335_().m_41519_(glove.m_41720_()));
    }

    @Test
    void h1BindingNeedsTwoDifferentUnopposedSpecializations() {
        // A missing secondary (NONE) and the FLAME/WATER pair are both refused with the same
        // needs_pair message.
        for (AlchemySpecialization secondary : new AlchemySpecialization[] {AlchemySpecialization.NONE, AlchemySpecialization.WATER}) {
            pair(AlchemySpecialization.FLAME, secondary);
            ItemStack glove = hold(ModItems.DUAL_CIRCLE_GLOVE.get());
            assertEquals(InteractionResult.FAIL, HostActions.useItem(player, InteractionHand.MAIN_HAND));
            assertEquals("message.equivalent_alchemy.dual_glove_needs_pair", lastMessage(player).text().getKey());
            assertFalse(DualCircleGloveItem.isBound(glove));
            // A refused bind must not even create a tag on the stack.
            assertNull(glove.m_41783_());
        }
    }

    @Test
    void h2NormalCastRunsThePairTechnique() {
        pair(AlchemySpecialization.STONE, AlchemySpecialization.WATER);
        hold(ModItems.DUAL_CIRCLE_GLOVE.get());
        // This first use binds the glove; the catalyst is given only afterwards, so the second use
        // is the cast.
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        give(Items.f_42525_, 5);
        // Covers x -6 to 6 and z -12 to 1 at y 63 with one block type, so the ground conversion is
        // checked on a known surface.
        for (int x = -6; x <= 6; x++) {
            for (int z = -12; z <= 1; z++) {
                setBlock(x, 63, z, Blocks.f_50493_);
            }
        }
        Zombie target = spawn(EntityType.f_20501_, 0.5, 64, -5.5);
        float health = target.m_21223_();

        assertEquals(InteractionResult.SUCCESS, HostActions.useItem(player, InteractionHand.MAIN_HAND));

        // The expected cast: 4 damage, two effects with the given values and durations, one
        // catalyst spent, 3 experience to each of the pair and a 75-tick cooldown on the glove
        // item.
        assertEquals(health - 4.0F, target.m_21223_(), 1.0E-4F);
        assertEquals(2, target.getEffect(MobEffects.f_19597_).m_19564_());
        assertEquals(100, target.getEffect(MobEffects.f_19597_).m_19557_());
        assertEquals(80, target.getEffect(MobEffects.f_19599_).m_19557_());
        // Ground conversion is limited, so the block at x -2 on this row changes while the one at
        // x 1 keeps the placed block; this pins down which blocks the limit picks.
        assertEquals(Blocks.f_220864_, blockAt(-2, 63, -6));
        assertEquals(Blocks.f_50493_, blockAt(1, 63, -6), "at most 18 ground blocks turn to mud");
        assertEquals(4, count(player, Items.f_42525_));
        assertEquals(3, PlayerAlchemyData.getExperience(player, AlchemySpecialization.STONE));
        assertEquals(3, PlayerAlchemyData.getExperience(player, AlchemySpecialization.WATER));
        assertEquals(75, player.m_36335_().getRemainingTicks(ModItems.DUAL_CIRCLE_GLOVE.get()));
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_success", message.getKey());
        // The success message's first argument is a component keyed by the pair in its stored
        // order, here stone_water.
        assertEquals("fusion.equivalent_alchemy.stone_water", ((Component) args(message)[0]).getKey());
    }

    @Test
    void h2NormalCastNeedsOneGlowstoneAndTheBoundPair() {
        pair(AlchemySpecialization.STONE, AlchemySpecialization.WATER);
        ItemStack glove = hold(ModItems.DUAL_CIRCLE_GLOVE.get());
        // Binding happens with no catalyst in the inventory, so the next use fails and the
        // message's single argument 1 is the number needed.
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        Zombie target = spawn(EntityType.f_20501_, 0.5, 64, -5.5);
        float health = target.m_21223_();

        assertEquals(InteractionResult.FAIL, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_need_catalyst", message.getKey());
        assertArrayEquals(new Object[] {1}, args(message));
        // A failed cast leaves the target's health and the player's experience unchanged.
        assertEquals(health, target.m_21223_());
        assertEquals(0, PlayerAlchemyData.getExperience(player, AlchemySpecialization.STONE));

        give(Items.f_42525_, 2);
        // The glove stays bound to STONE/WATER while the player's secondary becomes SOUND, so the
        // wrong_pair message names the glove's pair, not the player's.
        pair(AlchemySpecialization.STONE, AlchemySpecialization.SOUND);
        assertEquals(InteractionResult.FAIL, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.dual_glove_wrong_pair", message.getKey());
        assertArrayEquals(new Object[] {AlchemySpecialization.STONE.displayName(), AlchemySpecialization.WATER.displayName()},
                args(message));
        // The wrong-pair refusal keeps both catalysts and sets no cooldown.
        assertEquals(2, count(player, Items.f_42525_));
        assertEquals(health, target.m_21223_());
        assertFalse(player.m_36335_().m_41519_(glove.m_41720_()));
    }

    @Test
    void h9GlovePlusPhilosophersStoneCraftsAnOverchargedCopy() {
        ItemStack glove = boundGlove(AlchemySpecialization.STONE, AlchemySpecialization.FLAME);
        ItemStack stone = new ItemStack(ModItems.PHILOSOPHERS_STONE.get());

        // A 2 by 1 crafting grid holding the glove and the stone.
        HostActions.Crafted crafted = HostActions.craft(level, 2, 1, glove, stone);

        ItemStack result = crafted.result();
        assertTrue(result.m_150930_(ModItems.DUAL_CIRCLE_GLOVE.get()));
        assertEquals(1, result.m_41613_());
        assertEquals("stone", result.m_41783_().m_128461_(PREFIX + "DualPrimary"));
        assertEquals("flame", result.m_41783_().m_128461_(PREFIX + "DualSecondary"));
        assertTrue(result.m_41783_().m_128471_(PREFIX + "Overcharged"));
        // The crafted glove is a copy; the input glove stays uncharged.
        assertFalse(DualCircleGloveItem.isOvercharged(glove), "the grid's glove is copied, not changed");
        assertTrue(crafted.remaining().stream().allMatch(ItemStack::m_41619_), "the stone is used up");
    }

    @Test
    void h9OnlyABoundUnchargedGloveAndOneStoneMatch() {
        ItemStack stone = new ItemStack(ModItems.PHILOSOPHERS_STONE.get());
        ItemStack overcharged = boundGlove(AlchemySpecialization.STONE, AlchemySpecialization.FLAME);
        DualCircleGloveItem.markOvercharged(overcharged);
        // Four grids that must craft nothing: an unbound glove, an already overcharged glove, a
        // valid pair with an extra item, and a bound glove with no stone.
        List<ItemStack[]> grids = List.of(
                new ItemStack[] {new ItemStack(ModItems.DUAL_CIRCLE_GLOVE.get()), stone, ItemStack.f_41583_},
                new ItemStack[] {overcharged, stone, ItemStack.f_41583_},
                new ItemStack[] {boundGlove(AlchemySpecialization.STONE, AlchemySpecialization.FLAME), stone, new ItemStack(Items.f_42525_)},
                new ItemStack[] {boundGlove(AlchemySpecialization.STONE, AlchemySpecialization.FLAME), ItemStack.f_41583_, ItemStack.f_41583_});
        for (ItemStack[] grid : grids) {
            // Each grid is laid out 3 by 1; an empty result means no recipe matched.
            assertTrue(HostActions.craft(level, 3, 1, grid).result().m_41619_());
        }
    }

    @Test
    void h10TintNameGlintAndTooltipFollowTheBinding() {
        // Layer 0 stays 0xFFFFFF, layer 1 gets one colour and layers 2 and 3 share another, so the
        // tint comes from the pair stored on the stack.
        var colors = ModLoaderStub.getItemColors().getColor(ModItems.DUAL_CIRCLE_GLOVE.get());
        ItemStack glove = boundGlove(AlchemySpecialization.FLAME, AlchemySpecialization.STONE);
        assertEquals(0xFFFFFF, colors.m_92671_(glove, 0));
        assertEquals(0x8A5A2B, colors.m_92671_(glove, 1));
        assertEquals(0xD83A26, colors.m_92671_(glove, 2));
        assertEquals(0xD83A26, colors.m_92671_(glove, 3));
        assertEquals(0x342447, colors.m_92671_(boundGlove(AlchemySpecialization.SOUND, AlchemySpecialization.DECONSTRUCTION), 2));

        // The bound name takes the pair in stored order, STONE then FLAME, although FLAME was
        // passed first.
        Component name = glove.m_41786_();
        assertEquals("item.equivalent_alchemy.dual_circle_glove.bound", name.getKey());
        assertArrayEquals(new Object[] {AlchemySpecialization.STONE.displayName(), AlchemySpecialization.FLAME.displayName()}, name.getArgs());
        assertTrue(glove.m_41720_().m_5812_(glove));
        // The tooltip starts with the name key and then six keyed lines in this fixed order.
        List<String> lines = HostActions.hover(glove, player).stream().map(Component::getKey).toList();
        assertEquals(List.of("item.equivalent_alchemy.dual_circle_glove.bound", "tooltip.equivalent_alchemy.dual_glove.pair",
                "tooltip.equivalent_alchemy.dual_glove.use", "tooltip.equivalent_alchemy.dual_glove.overdrive",
                "tooltip.equivalent_alchemy.dual_glove.charge", "tooltip.equivalent_alchemy.dual_glove.catalyst",
                "tooltip.equivalent_alchemy.dual_glove.animation"), lines);

        // Overcharging changes the name key and puts the two overcharged lines at positions 1 and
        // 2, right after the name.
        DualCircleGloveItem.markOvercharged(glove);
        assertEquals("item.equivalent_alchemy.dual_circle_glove.overcharged_bound", glove.m_41786_().getKey());
        assertEquals(List.of("tooltip.equivalent_alchemy.dual_glove.overcharged", "tooltip.equivalent_alchemy.dual_glove.overcharged_one_use"),
                HostActions.hover(glove, player).stream().map(Component::getKey).toList().subList(1, 3));
    }

    @Test
    void h10UnboundGloveIsWhitePlainAndSaysUnbound() {
        var colors = ModLoaderStub.getItemColors().getColor(ModItems.DUAL_CIRCLE_GLOVE.get());
        ItemStack glove = new ItemStack(ModItems.DUAL_CIRCLE_GLOVE.get());
        // An unbound glove gives 0xFFFFFF on every layer checked, and its second tooltip line says
        // unbound.
        assertEquals(0xFFFFFF, colors.m_92671_(glove, 1));
        assertEquals(0xFFFFFF, colors.m_92671_(glove, 2));
        assertEquals("item.equivalent_alchemy.dual_circle_glove", glove.m_41786_().getKey());
        assertFalse(glove.m_41720_().m_5812_(glove));
        assertEquals("tooltip.equivalent_alchemy.dual_glove.unbound", HostActions.hover(glove, player).get(1).getKey());
        // The overcharge applies even without a binding: the name key changes and m_5812_ turns
        // true.
        DualCircleGloveItem.markOvercharged(glove);
        assertEquals("item.equivalent_alchemy.dual_circle_glove.overcharged", glove.m_41786_().getKey());
        assertTrue(glove.m_41720_().m_5812_(glove));
    }
}
