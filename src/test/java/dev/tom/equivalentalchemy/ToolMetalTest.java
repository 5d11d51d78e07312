/*
 * Tests the metal tools. A sneak-use of the bracer cycles a weapon form stored in its tag, limited
 * by experience rank. A plain use turns one material item into the selected transmuted weapon,
 * stamped with an expiry game time. Game ticks remove weapons whose expiry has passed and stamp
 * weapons that have none. The spear thrust and the chimera serum are checked through their
 * cooldown and timed use.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.METAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs D15-D19: weapon transmutation bracer, the transmuted weapons' expiry, the spear's thrust, the chimera serum. */
class ToolMetalTest extends ToolFixture {
    /**
     * Tag key holding the game time at which a transmuted weapon is removed.
     */
    private static final String EXPIRES = "EquivalentAlchemyExpiresAt";

    private Item bracer() {
        return ModItems.WEAPON_TRANSMUTATION_BRACER.get();
    }

    private Item spear() {
        return ModItems.TRANSMUTED_SPEAR.get();
    }

    @Test
    void d15SneakUseCyclesTheUnlockedForms() {
        spec(METAL, 180);
        ItemStack stack = hold(bracer());
        player.setShiftKeyDown(true);
        // At 180 experience all three forms are open; starting from blade (0), each sneak-use
        // stores (i + 1) % 3, so the forms go spear 1, shield 2, then back to blade 0.
        String[] messages = {"bracer_form_spear", "bracer_form_shield", "bracer_form_blade"};
        for (int i = 0; i < 3; i++) {
            HostActions.useItem(player, InteractionHand.MAIN_HAND);
            assertEquals((i + 1) % 3, stack.m_41783_().m_128451_("SelectedWeaponForm"));
            said(messages[i]);
        }
    }

    @Test
    void noviceHasOnlyTheBlade() {
        // With no experience only the blade is unlocked, so cycling keeps form 0.
        spec(METAL, 0);
        ItemStack stack = sneakUseBracer();
        assertEquals(0, stack.m_41783_().m_128451_("SelectedWeaponForm"));
        said("bracer_form_blade");
    }

    private ItemStack sneakUseBracer() {
        ItemStack stack = hold(bracer());
        player.setShiftKeyDown(true);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        return stack;
    }

    @Test
    void d16UseMakesAStampedBladeFromAnIngot() {
        spec(METAL, 0);
        give(Items.f_42416_, 1);
        // Fixing the clock at 1000 makes the expiry exact: 1000 + 6000 = 7000.
        level.setGameTime(1000L);
        use(bracer());
        assertEquals(0, count(player, Items.f_42416_));
        ItemStack blade = find(ModItems.TRANSMUTED_ARM_BLADE.get());
        assertEquals(7000L, blade.m_41783_().m_128454_(EXPIRES));
        said("weapon_transmutation_success", "item.equivalent_alchemy.transmuted_arm_blade");
        // Each transmutation grants 2 experience and starts a 10-tick cooldown.
        assertEquals(2, xp(METAL));
        assertEquals(10, cooldown(bracer()));
    }

    @Test
    void storedFormIsClampedToTheRankAndAFullInventoryDrops() {
        spec(METAL, 180);
        ItemStack stack = hold(bracer());
        // Form 1, the spear, is written by hand and is kept at 180 experience.
        stack.m_41784_().m_128405_("SelectedWeaponForm", 1);
        give(Items.f_42416_, 1);
        player.setShiftKeyDown(false);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        said("weapon_transmutation_success", "item.equivalent_alchemy.transmuted_spear");
        // Back at 0 experience with form 2 stored, the bracer makes a blade, so the stored form is
        // clamped to what the rank allows.
        spec(METAL, 0);
        player.m_150109_().clear();
        // Ten ticks let the first transmutation's 10-tick cooldown run out.
        HostActions.tick(game, 10);
        stack = hold(bracer());
        stack.m_41784_().m_128405_("SelectedWeaponForm", 2);
        // Slots 1 to 35 are filled and the material sits in the off hand, leaving no room for the
        // new blade, so it must appear as an item entity in the level.
        for (int slot = 1; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42329_));
        }
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42416_));
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        said("weapon_transmutation_success", "item.equivalent_alchemy.transmuted_arm_blade");
        assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().m_150930_(ModItems.TRANSMUTED_ARM_BLADE.get())));
    }

    @Test
    void transmutationNeedsAnIngot() {
        spec(METAL, 0);
        use(bracer());
        said("need_weapon_transmutation_material");
        assertEquals(0, count(player, ModItems.TRANSMUTED_ARM_BLADE.get()));
        assertEquals(0, xp(METAL));
        assertFalse(player.m_36335_().m_41519_(bracer()));
    }

    private ItemStack find(Item item) {
        // Returns the stack object itself from the first slot holding the item, so its tag can be
        // read; finding none fails the test.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(item)) {
                return player.m_150109_().m_8020_(slot);
            }
        }
        throw new AssertionError("no " + item);
    }

    @Test
    void d17TransmutedWeaponsExpireAtTheirTime() {
        long now = level.m_46467_();
        for (Item weapon : new Item[] {spear(), ModItems.TRANSMUTED_ARM_BLADE.get(), ModItems.TRANSMUTED_SHIELD.get()}) {
            // Each weapon expires two ticks from now: all remain after one tick, all three are
            // gone after the second, and one expiry message is reported.
            give(weapon, 1).m_41784_().m_128356_(EXPIRES, now + 2);
        }
        HostActions.tick(game, 1);
        assertEquals(1, count(player, spear()));
        HostActions.tick(game, 1);
        assertEquals(0, count(player, spear()));
        assertEquals(0, count(player, ModItems.TRANSMUTED_ARM_BLADE.get()));
        assertEquals(0, count(player, ModItems.TRANSMUTED_SHIELD.get()));
        said("temporary_item_expired");
    }

    @Test
    void untaggedWeaponIsStampedNotRemoved() {
        ItemStack stack = give(spear(), 1);
        HostActions.tick(game, 1);
        // A weapon with no expiry gets one 6000 ticks after the current game time on its first
        // tick and is not removed.
        assertEquals(level.m_46467_() + 6000L, stack.m_41783_().m_128454_(EXPIRES));
        assertEquals(1, count(player, spear()));
    }

    @Test
    void d18SpearThrustHitsTheZombie() {
        Zombie zombie = zombieAhead(3);
        use(spear());
        // The spear needs no specialization set: 6 damage, 20 down to 14, a -0.45 push north, and
        // a 20-tick cooldown.
        assertEquals(14.0F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(-0.45D, zombie.m_20184_().f_82481_, 1.0E-6D);
        assertEquals(20, cooldown(spear()));
    }

    @Test
    void spearCoolsDownOnAMissAndRefusesMeanwhile() {
        // A miss still starts the full 20-tick cooldown.
        use(spear());
        assertEquals(20, cooldown(spear()));
        Zombie zombie = zombieAhead(3);
        HostActions.tick(game, 5);
        // Five ticks in, 15 ticks remain, and the use is refused, leaving the zombie at full
        // health.
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(20.0F, zombie.m_21223_());
        assertEquals(15, cooldown(spear()));
    }

    /** Durations as applied: the finishing tick counts each effect down once. */
    private void hasEffect(MobEffect effect, int applied) {
        // An effect applied for 1800 ticks therefore reads 1799 here.
        assertEquals(applied - 1, player.getEffect(effect).m_19557_());
    }

    @Test
    void d19DrinkingTheSerumAfter32Ticks() {
        ItemStack serums = hold(ModItems.CHIMERA_SERUM.get());
        // Two serums, so one is left after drinking, alongside one item of the kind drinking
        // returns.
        serums.m_41764_(2);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        // After 31 ticks nothing is applied; the 32nd tick finishes drinking and applies all five
        // effects.
        HostActions.tick(game, 31);
        assertFalse(player.m_21023_(MobEffects.f_19600_));
        HostActions.tick(game, 1);
        hasEffect(MobEffects.f_19600_, 1800);
        hasEffect(MobEffects.f_19596_, 1800);
        hasEffect(MobEffects.f_19611_, 2400);
        hasEffect(MobEffects.f_19604_, 200);
        hasEffect(MobEffects.f_19613_, 400);
        assertEquals(1, count(player, ModItems.CHIMERA_SERUM.get()));
        assertEquals(1, count(player, Items.f_42590_));
    }

    @Test
    void creativeDrinkerKeepsTheSerum() {
        // In creative mode the serum is kept and no returned item appears.
        player.m_150110_().f_35937_ = true;
        hold(ModItems.CHIMERA_SERUM.get());
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        HostActions.tick(game, 32);
        hasEffect(MobEffects.f_19600_, 1800);
        assertEquals(1, count(player, ModItems.CHIMERA_SERUM.get()));
        assertEquals(0, count(player, Items.f_42590_));
    }
}
