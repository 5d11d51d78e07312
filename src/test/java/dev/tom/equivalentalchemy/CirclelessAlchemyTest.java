/*
 * Tests circleless alchemy from both ends: key presses through the client input path, and the
 * circleless packet sent straight to the server. Each test first picks a primary specialization
 * and stocks the inventory with fixture helpers. It then presses a key or calls
 * ModNetworking.sendCircleless, and checks the item counts, health, cooldowns, stored timestamps
 * and the last message key. Stored times are read against the game time of 1000 set before each
 * test.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.network.ModNetworking;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs G7-G9: the client's key input, and circleless right and left clicks on the server. */
class CirclelessAlchemyTest extends GameFixture {
    /**
     * Runs before every test. It sets the circleless flag and fixes game time at 1000, so later
     * expiry and ready times can be checked as exact sums such as 1000 + 34.
     */
    @BeforeEach
    void circlelessAlchemist() {
        data(player).m_128379_("EquivalentAlchemyCirclelessAlchemy", true);
        level.setGameTime(1000L);
    }

    private void primary(AlchemySpecialization spec) {
        PlayerAlchemyData.setSpecialization(player, spec);
    }

    /**
     * Puts a Mark of Truth in inventory slot 3. The key tests need the mark before a press is
     * turned into a circleless packet.
     */
    private void markInHotbar() {
        player.m_150109_().m_6836_(3, new ItemStack(ModItems.MARK_OF_TRUTH.get()));
    }

    /**
     * Builds an interaction key event for the main hand, where attack true means the attack key
     * and false the use key. Canceled on the result means the press was taken over by circleless
     * alchemy.
     */
    private InputEvent.InteractionKeyMappingTriggered press(boolean attack) {
        return HostActions.pressKey(player, attack, InteractionHand.MAIN_HAND);
    }

    /**
     * Sets the client's crosshair target to the top face of the block at pos, hit at the block's
     * centre, so a use press lands on a block instead of empty air.
     */
    private static void crosshairOnBlock(BlockPos pos) {
        Minecraft.m_91087_().f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
    }

    /**
     * Scans every inventory slot in order and returns the first stack of the item, or the empty
     * stack when none matches.
     */
    private ItemStack find(Item item) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(item)) {
                return player.m_150109_().m_8020_(slot);
            }
        }
        return ItemStack.f_41583_;
    }

    @Test
    void markAndEmptyHandTurnKeysIntoCirclelessPackets() {
        primary(AlchemySpecialization.METAL);
        markInHotbar();
        give(Items.f_42416_, 2);

        // Use key with the mark and an empty hand: the press is canceled and swings, and one of
        // the two f_42416_ items becomes an arm blade.
        InputEvent.InteractionKeyMappingTriggered use = press(false);
        assertTrue(use.isCanceled());
        assertTrue(use.shouldSwingHand());
        assertEquals(1, count(player, Items.f_42416_));
        assertEquals(1, count(player, ModItems.TRANSMUTED_ARM_BLADE.get()));

        // Switching to FLAME reuses the same setup for the attack key. A zombie at z -4.5 drops
        // from 20 to 15, so the blast deals 5.
        primary(AlchemySpecialization.FLAME);
        give(Items.f_42413_, 1);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, -4.5D);
        InputEvent.InteractionKeyMappingTriggered attack = press(true);
        assertTrue(attack.isCanceled());
        assertTrue(attack.shouldSwingHand());
        assertEquals(15.0F, zombie.m_21223_());
    }

    @Test
    void sneakUseOnABlockAlchemizesPlainUseStaysVanilla() {
        primary(AlchemySpecialization.METAL);
        markInHotbar();
        give(Items.f_42416_, 2);
        crosshairOnBlock(new BlockPos(0, 63, -2));

        // With the crosshair on a block, a plain use press passes through to vanilla handling and
        // no item is spent.
        assertFalse(press(false).isCanceled());
        assertEquals(2, count(player, Items.f_42416_));

        // Sneaking changes the outcome. The same use press is canceled and the metal bracer's
        // blade message appears.
        player.setShiftKeyDown(true);
        assertTrue(press(false).isCanceled());
        assertEquals("message.equivalent_alchemy.bracer_form_blade", lastMessage(player).text().getKey());
    }

    @Test
    void noMarkFullHandOffHandOrOpenScreenSendsNothing() {
        primary(AlchemySpecialization.METAL);
        give(Items.f_42416_, 1);
        // No mark anywhere in the inventory, so the press is left alone.
        assertFalse(press(false).isCanceled());

        markInHotbar();
        hold(Items.f_42516_);
        // With the mark but a held f_42516_ item, neither key is taken over and the held item is
        // not spent.
        assertFalse(press(true).isCanceled());
        assertFalse(press(false).isCanceled());
        assertEquals(1, count(player, Items.f_42516_));

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The hand is empty again, but this press is for the off hand, which is not taken over.
        assertFalse(HostActions.pressKey(player, false, InteractionHand.OFF_HAND).isCanceled());
        // An open screen also blocks the press. The final count of 1 shows that none of these four
        // cases spent the f_42416_ item.
        Minecraft.m_91087_().f_91080_ = new Screen();
        assertFalse(press(false).isCanceled());
        assertEquals(1, count(player, Items.f_42416_));
    }

    @Test
    void airGlovesAttackAtNothingSendsAnAirStep() {
        // The flag is cleared here, yet the attack is still taken over. Holding the air gloves is
        // enough on its own.
        data(player).m_128379_("EquivalentAlchemyCirclelessAlchemy", false);
        primary(AlchemySpecialization.AIR);
        hold(ModItems.AIR_PRESSURE_GLOVES.get());
        give(Items.f_42402_, 1);
        // Per the test's title, this target stands for an attack at nothing. It sits far north at
        // z -20.
        Minecraft.m_91087_().f_91077_ = BlockHitResult.m_82426_(new Vec3(0.5D, 65.0D, -20.0D), Direction.NORTH, new BlockPos(0, 65, -20));

        InputEvent.InteractionKeyMappingTriggered attack = press(true);

        assertTrue(attack.isCanceled());
        assertEquals(0, count(player, Items.f_42402_));
        // A z velocity below -1 shows the player was pushed north, and the single f_42402_ item
        // was spent.
        assertTrue(player.m_20184_().f_82481_ < -1.0D, "dashed north");
        assertEquals("message.equivalent_alchemy.left_air_success", lastMessage(player).text().getKey());
    }

    @Test
    void circlelessRightClickUsesTheSpecialistItem() {
        primary(AlchemySpecialization.METAL);
        give(Items.f_42416_, 1);

        // Sends the right-click packet directly, with the hand empty and no mark in the inventory.
        ModNetworking.sendCircleless(true);

        assertEquals(0, count(player, Items.f_42416_));
        assertTrue(player.m_21205_().m_41619_());
        ItemStack blade = find(ModItems.TRANSMUTED_ARM_BLADE.get());
        // The blade expires at 7000, which is game time 1000 plus 6000 ticks.
        assertEquals(7000L, blade.m_41783_().m_128454_("EquivalentAlchemyExpiresAt"));
        assertEquals(2, PlayerAlchemyData.getExperience(player, AlchemySpecialization.METAL));
        assertEquals(1, data(player).m_128451_("EquivalentAlchemyBasicUses_metal"));
        // The cooldown of 10 ticks lands on the bracer item, not on the blade.
        assertEquals(10, player.m_36335_().getRemainingTicks(ModItems.WEAPON_TRANSMUTATION_BRACER.get()));
        assertEquals("message.equivalent_alchemy.weapon_transmutation_success", lastMessage(player).text().getKey());
    }

    @Test
    void heldItemOrMissingFlagStopsCirclelessUse() {
        primary(AlchemySpecialization.METAL);
        give(Items.f_42416_, 1);
        ItemStack paper = hold(Items.f_42516_);
        ModNetworking.sendCircleless(true);
        // A held stack blocks the circleless use. The same stack stays in hand and the ingredient
        // is kept.
        assertSame(paper, player.m_21205_());
        assertEquals(1, count(player, Items.f_42416_));

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Hand empty but the flag cleared: nothing is spent and no message of any kind is sent.
        data(player).m_128379_("EquivalentAlchemyCirclelessAlchemy", false);
        ModNetworking.sendCircleless(true);
        assertEquals(1, count(player, Items.f_42416_));
        assertTrue(player.messages().isEmpty());
    }

    @Test
    void waterAdeptWithSnowballInOffHandCastsIce() {
        primary(AlchemySpecialization.WATER);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42452_));
        ModNetworking.sendCircleless(true);
        // With no experience the water adept does not reach the ice lance check, whatever else
        // happens.
        assertNotEquals("message.equivalent_alchemy.no_ice_lance_target", lastMessage(player).text().getKey());

        // At 60 water experience the ice lance is tried and, with no target in view, it reports
        // that and leaves the main hand empty.
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.WATER, 60);
        ModNetworking.sendCircleless(true);
        assertEquals("message.equivalent_alchemy.no_ice_lance_target", lastMessage(player).text().getKey());
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void circlelessLeftClickBlastsWhatTheRayHits() {
        primary(AlchemySpecialization.FLAME);
        give(Items.f_42413_, 1);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, -4.5D);
        Zombie behind = spawn(EntityType.f_20501_, 0.5D, 64.0D, -9.5D);

        ModNetworking.sendCircleless(false);

        assertEquals(0, count(player, Items.f_42413_));
        // The first zombie at z -4.5 takes 5 damage and 80 fire ticks. The one behind it at z -9.5
        // keeps its full 20.
        assertEquals(15.0F, zombie.m_21223_());
        assertEquals(80, zombie.getRemainingFireTicks());
        assertEquals(20.0F, behind.m_21223_());
        // The next left click is ready at 1034, which is game time 1000 plus 34 ticks.
        assertEquals(1034L, data(player).m_128454_("EquivalentAlchemyLeftClickReady_flame"));
        assertEquals(2, PlayerAlchemyData.getExperience(player, AlchemySpecialization.FLAME));
        assertEquals("message.equivalent_alchemy.left_flame_success", lastMessage(player).text().getKey());
        // The message's first argument is 1, matching the single zombie hit.
        assertEquals(1, lastMessage(player).text().getArgs()[0]);
    }

    @Test
    void withNothingHitTheBlastCentresSixAhead() {
        primary(AlchemySpecialization.FLAME);
        give(Items.f_42413_, 1);
        // The zombie is off the line of sight at x 2.5, z -5.5, yet still takes 5 damage. That
        // fits a blast centred six blocks ahead when the ray hits nothing.
        Zombie aside = spawn(EntityType.f_20501_, 2.5D, 64.0D, -5.5D);

        ModNetworking.sendCircleless(false);

        assertEquals(15.0F, aside.m_21223_());
    }

    @Test
    void leftClickWaitsForItsReadyTimeAndRefusesWhenWet() {
        primary(AlchemySpecialization.FLAME);
        give(Items.f_42413_, 2);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, -4.5D);
        ModNetworking.sendCircleless(false);
        int messages = player.messages().size();

        // At 1033, one tick before the ready time of 1034, the click does nothing: no item spent,
        // no damage and no new message.
        level.setGameTime(1033L);
        ModNetworking.sendCircleless(false);
        assertEquals(1, count(player, Items.f_42413_));
        assertEquals(15.0F, zombie.m_21223_());
        assertEquals(messages, player.messages().size());

        // At exactly 1034 the ready time has passed, but placing f_49990_ at 0,64,0 makes the
        // gloves refuse as wet, again without spending or damaging.
        level.setGameTime(1034L);
        setBlock(0, 64, 0, Blocks.f_49990_);
        ModNetworking.sendCircleless(false);
        assertEquals("message.equivalent_alchemy.ignition_gloves_wet", lastMessage(player).text().getKey());
        assertEquals(1, count(player, Items.f_42413_));
        assertEquals(15.0F, zombie.m_21223_());
    }

    /**
     * Builds a license owned by this player with state mode on and puts it in slot 30. The state
     * mode tests rely on this.
     */
    private void stateLicense() {
        ItemStack license = new ItemStack(ModItems.STATE_ALCHEMIST_LICENSE.get());
        license.m_41784_().m_128362_("EquivalentAlchemyLicenseOwner", player.m_20148_());
        license.m_41784_().m_128379_("EquivalentAlchemyStateMode", true);
        player.m_150109_().m_6836_(30, license);
    }

    @Test
    void stateModeRightClickRunsTheStateTechniqueWithCooldownOnTheEmptyHand() {
        primary(AlchemySpecialization.METAL);
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.METAL, 60);
        stateLicense();
        give(Items.f_151052_, 2);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, -4.5D);

        ModNetworking.sendCircleless(true);
        assertEquals("message.equivalent_alchemy.state_metal_lance", lastMessage(player).text().getKey());
        // State mode with 60 metal experience: the lance deals 6 × 1.1 = 6.6, leaving 13.4 of 20
        // health, and adds 4 experience, taking 60 to 64.
        assertEquals(20.0F - 6.0F * 1.1F, zombie.m_21223_(), 1e-4);
        assertEquals(64, PlayerAlchemyData.getExperience(player, AlchemySpecialization.METAL));
        // The 22-tick cooldown is set on the f_41852_ item, which stands for the empty hand in
        // this test.
        assertEquals(22, player.m_36335_().getRemainingTicks(Items.f_41852_));

        // A second cast at the same game time is blocked by that cooldown: one of the two items is
        // left and the zombie's health is unchanged.
        ModNetworking.sendCircleless(true);
        assertEquals(1, count(player, Items.f_151052_));
        assertEquals(20.0F - 6.0F * 1.1F, zombie.m_21223_(), 1e-4);
    }

    @Test
    void stateModeLeftClickSkipsTheReadyTime() {
        primary(AlchemySpecialization.METAL);
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.METAL, 180);
        stateLicense();
        give(Items.f_151052_, 4);

        // Two left clicks at the same game time both go through. Each spends 2 of the 4 items, and
        // experience goes from 180 to 190.
        ModNetworking.sendCircleless(false);
        ModNetworking.sendCircleless(false);

        assertEquals(0, count(player, Items.f_151052_));
        assertEquals(190, PlayerAlchemyData.getExperience(player, AlchemySpecialization.METAL));
        assertEquals("message.equivalent_alchemy.state_metal_attract", lastMessage(player).text().getKey());
    }
}
