/*
 * Checks the State Alchemist uniform in three ways: set bonuses read through StateUniformHelper,
 * the five armour material tiers, and a crafting upgrade that moves a piece to the next tier. Set
 * tests equip chest, legs and feet directly and call the helper with raw numbers, so no game ticks
 * are needed. Material tests compare each tier against tables indexed in the same order as the
 * tiers list. Crafting tests lay out a 3x3 grid with one uniform piece in the centre and four edge
 * items.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.StateUniformHelper;
import dev.tom.equivalentalchemy.registry.ModArmorMaterials;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs F9-F11: uniform set bonuses, the armour materials, the uniform upgrade recipe. */
class StateUniformTest extends StateFixture {
    /**
     * Overwrites the same three slots on every call, so a later call in the same test replaces the
     * whole set.
     */
    private void wear(Item chest, Item legs, Item feet) {
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(legs));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(feet));
    }

    @Test
    void fullSetScalesCooldownsWithAFloorOfFour() {
        wear(ModItems.IRON_STATE_ALCHEMIST_COAT.get(), ModItems.IRON_STATE_ALCHEMIST_TROUSERS.get(), ModItems.IRON_STATE_ALCHEMIST_BOOTS.get());
        // A full iron set cuts cooldowns by 10%, so 100 becomes 90. A full set also gives
        // clearance here with no licence held.
        assertEquals(90, StateUniformHelper.adjustCooldown(player, 100));
        assertTrue(StateUniformHelper.hasMilitaryClearance(player));

        wear(ModItems.STATE_ALCHEMIST_COAT.get(), ModItems.STATE_ALCHEMIST_TROUSERS.get(), ModItems.STATE_ALCHEMIST_BOOTS.get());
        // The plain set cuts by 5%, so 100 becomes 95. For 3, 3 × 0.95 = 2.85, which is lifted to
        // the floor of 4.
        assertEquals(4, StateUniformHelper.adjustCooldown(player, 3));
        assertEquals(95, StateUniformHelper.adjustCooldown(player, 100));
    }

    /** F9 MISTAKE: mixed tiers or a missing piece give no bonus, and no clearance without a licence. */
    @Test
    void mixedTiersOrTwoPiecesGiveNoBonus() {
        // Plain-tier trousers between iron pieces break the set, so 100 stays 100. No licence is
        // bound, so there is no clearance either.
        wear(ModItems.IRON_STATE_ALCHEMIST_COAT.get(), ModItems.STATE_ALCHEMIST_TROUSERS.get(), ModItems.IRON_STATE_ALCHEMIST_BOOTS.get());
        assertEquals(100, StateUniformHelper.adjustCooldown(player, 100));
        assertFalse(StateUniformHelper.hasMilitaryClearance(player));

        // Items.f_41852_ in place of the iron boots leaves the set incomplete, so both cooldown
        // and experience pass through unchanged.
        wear(ModItems.IRON_STATE_ALCHEMIST_COAT.get(), ModItems.IRON_STATE_ALCHEMIST_TROUSERS.get(), Items.f_41852_);
        assertEquals(100, StateUniformHelper.adjustCooldown(player, 100));
        assertEquals(3, StateUniformHelper.adjustExperience(player, 3));
    }

    @Test
    void boundLicenceGivesClearanceWithoutUniform() {
        // A licence bound and left in slot 8 by stateMode is enough for clearance with no armour
        // worn.
        stateMode();
        assertTrue(StateUniformHelper.hasMilitaryClearance(player));
    }

    @Test
    void armourMaterialsGiveDurabilityDefenceToughnessAndRepair() {
        // 256 is 16 × 16 for the plain coat and 240 is 16 × 15 for the iron one, matching the
        // factor table. The netherite boots' 481 is 13 × 37.
        assertEquals(256, new ItemStack(ModItems.STATE_ALCHEMIST_COAT.get()).m_41776_());
        assertEquals(240, new ItemStack(ModItems.IRON_STATE_ALCHEMIST_COAT.get()).m_41776_());
        assertEquals(481, new ItemStack(ModItems.NETHERITE_STATE_ALCHEMIST_BOOTS.get()).m_41776_());
        assertEquals(6, ((ArmorItem) ModItems.IRON_STATE_ALCHEMIST_COAT.get()).getDefense());
        List<ModArmorMaterials> tiers = List.of(ModArmorMaterials.STATE_ALCHEMIST, ModArmorMaterials.STATE_ALCHEMIST_IRON,
                ModArmorMaterials.STATE_ALCHEMIST_GOLD, ModArmorMaterials.STATE_ALCHEMIST_DIAMOND, ModArmorMaterials.STATE_ALCHEMIST_NETHERITE);
        // Each row follows the order of the tiers list. Defence triples are listed as boots,
        // leggings, chestplate, and chestplate durability is checked as 16 times the factor.
        int[] factor = {16, 15, 20, 33, 37};
        int[][] defence = {{2, 4, 5}, {2, 5, 6}, {2, 5, 6}, {3, 6, 8}, {3, 6, 8}};
        float[] toughness = {0, 0, 0, 2, 3};
        List<Item> repair = List.of(Items.f_41934_, Items.f_42416_, Items.f_42417_, Items.f_42415_, Items.f_42418_);
        for (int i = 0; i < 5; i++) {
            ModArmorMaterials material = tiers.get(i);
            // Passing material.m_6082_() as the message labels which tier a failed assertion
            // belongs to.
            assertEquals(16 * factor[i], material.m_266425_(ArmorItem.Type.CHESTPLATE), material.m_6082_());
            assertEquals(defence[i][0], material.m_7366_(ArmorItem.Type.BOOTS), material.m_6082_());
            assertEquals(defence[i][1], material.m_7366_(ArmorItem.Type.LEGGINGS), material.m_6082_());
            assertEquals(defence[i][2], material.m_7366_(ArmorItem.Type.CHESTPLATE), material.m_6082_());
            assertEquals(toughness[i], material.m_6651_(), material.m_6082_());
            assertEquals(List.of(repair.get(i)), material.m_6230_().getItems(), material.m_6082_());
        }
    }

    /**
     * Builds a row-major grid with the centre stack at index 4, the edge item at indices 1, 3, 5
     * and 7, and empty corners.
     */
    private static ItemStack[] grid(ItemStack centre, Item edge) {
        ItemStack e = ItemStack.f_41583_;
        return new ItemStack[]{e, new ItemStack(edge), e, new ItemStack(edge), centre, new ItemStack(edge), e, new ItemStack(edge), e};
    }

    @Test
    void upgradeRecipeKeepsTagAndDurabilityFraction() {
        ItemStack coat = new ItemStack(ModItems.STATE_ALCHEMIST_COAT.get());
        // 64 damage out of 256 is a quarter used up. The iron coat keeps that fraction, 240 × 64 /
        // 256 = 60, and also keeps the custom tag entry.
        coat.m_41721_(64);
        coat.m_41784_().m_128359_("Marker", "kept");

        HostActions.Crafted crafted = HostActions.craft(level, 3, 3, grid(coat, Items.f_42416_));

        ItemStack result = crafted.result();
        assertSame(ModItems.IRON_STATE_ALCHEMIST_COAT.get(), result.m_41720_());
        assertEquals(240, result.m_41776_());
        assertEquals(60, result.m_41773_());
        assertEquals("kept", result.m_41783_().m_128461_("Marker"));
    }

    /** F11 MISTAKE: an item in a corner, a 2x2 grid, a netherite centre or a wrong edge never match. */
    @Test
    void badGridsDoNotMatch() {
        ItemStack coat = new ItemStack(ModItems.STATE_ALCHEMIST_COAT.get());
        // Adding an item in corner 0 is enough to make an otherwise matching grid fail.
        ItemStack[] corner = grid(coat, Items.f_42416_);
        corner[0] = new ItemStack(Items.f_42416_);
        assertTrue(HostActions.craft(level, 3, 3, corner).result().m_41619_());
        // A 2x2 grid has no centre with four edges around it, so it never matches.
        assertTrue(HostActions.craft(level, 2, 2, new ItemStack(Items.f_42416_), coat, new ItemStack(Items.f_42416_),
                new ItemStack(Items.f_42416_)).result().m_41619_());
        // A netherite coat in the centre gives no result, and a plain coat with f_42417_ edges
        // does not match either. Yet f_42417_ edges around iron boots make gold boots, so the edge
        // item has to fit the centre piece's tier.
        assertTrue(HostActions.craft(level, 3, 3, grid(new ItemStack(ModItems.NETHERITE_STATE_ALCHEMIST_COAT.get()), Items.f_42418_))
                .result().m_41619_());
        assertTrue(HostActions.craft(level, 3, 3, grid(coat, Items.f_42417_)).result().m_41619_());
        ItemStack gold = HostActions.craft(level, 3, 3, grid(new ItemStack(ModItems.IRON_STATE_ALCHEMIST_BOOTS.get()), Items.f_42417_)).result();
        assertSame(ModItems.GOLD_STATE_ALCHEMIST_BOOTS.get(), gold.m_41720_());
    }
}
