/*
 * Exercises Father's phases, regeneration and strike timing, the invitation given on its death,
 * the homunculus lure's selection and summoning, and the locks on the Father summoning array. The
 * phase is read from the bar title's argument. The lure's choice lives in the held stack's
 * SelectedHomunculus integer tag. The array reads the EquivalentAlchemyDefeatedSins integer from
 * player data, whose set bits count defeated sins: 127 means all seven and 3 means two.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.registry.ModEntities.*;
import static dev.tom.equivalentalchemy.registry.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.boss.*;
import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.*;
import org.junit.jupiter.api.Test;

/** Jobs I10-I14: Father, the lure, the summoning array. */
class BossFatherTest extends BossTestBase {

    private int phaseShown() {
        assertEquals(E + "father_phase", bar(player).getName().getKey());
        // The phase number is the first argument of the father_phase title.
        return (Integer) bar(player).getName().getArgs()[0];
    }

    @Test
    void fatherRegeneratesEveryFortyTicksAndStrikesFromTheSky() {
        FatherBossEntity father = boss(FATHER.get(), 10.5, 0.5);
        // At 400 of 520 Father is in phase 1 and regains 1 health on the 40th tick, not before.
        father.m_21153_(400F);
        tick(39);
        assertEquals(400F, hp(father));
        tick(1);
        assertEquals(401F, hp(father));
        assertEquals(BossEvent.BossBarColor.WHITE, bar(player).getColor());
        assertTrue(bar(player).isDarkenScreen());
        assertEquals(1, phaseShown());
        ServerPlayer bob = join("Bob", 2.5, 0.5);
        // 200 of 520 is phase 3. The first strike costs the player 16 and Bob 8, and spawns one
        // lightning bolt that is visual only.
        father.m_21153_(200F);
        father.m_6710_(player);
        tick(1);
        assertEquals(3, phaseShown());
        assertEquals(List.of(4F, 12F), hps(player, bob));
        assertEffect(player, MobEffects.f_19613_, 100, 1);
        assertEquals(List.of(true), level.m_6443_(LightningBolt.class, AROUND, b -> true).stream().map(LightningBolt::isVisualOnly).toList());
        // Bob loses another 8 exactly 40 ticks later, which is the phase-3 strike gap.
        tick(39);
        assertEquals(12F, hp(bob));
        tick(1);
        assertEquals(4F, hp(bob));
    }

    @Test
    void phaseComesFromTheHealthFractionAndSetsRegenAndCooldown() {
        FatherBossEntity father = boss(FATHER.get(), 30.5, 0.5);
        // The boundaries against the 520 maximum are: 390 (0.75) is already phase 2, 234 (0.45) is
        // phase 3, and 93 is phase 4 while 94 stays 3. Each entry sets health afresh, so Map.of's
        // unspecified order does not matter.
        Map.of(520F, 1, 391F, 1, 390F, 2, 235F, 2, 234F, 3, 94F, 3, 93F, 4).forEach((health, phase) -> {
            father.m_21153_(health);
            tick(1);
            assertEquals(phase, phaseShown());
        });
        ServerPlayer target = join("Target", 32.5, 0.5);
        // Regeneration per 40 ticks and strike gap by health: 400 gives +1 and 65, 300 gives +2
        // and 52, 200 gives +2 and 40, and 90 gives none and 28.
        Map.of(400F, new int[] {1, 65}, 300F, new int[] {2, 52}, 200F, new int[] {2, 40}, 90F, new int[] {0, 28})
                .forEach((health, expected) -> {
                    father.m_21153_(health);
                    // Advances to the next multiple of 40 ticks, where regeneration applies; for
                    // example, at tickCount 57 it ticks 23.
                    tick(40 - father.f_19797_ % 40);
                    assertEquals(health + expected[0], hp(father));
                    assertEquals(expected[1], gap(father, target));
                });
    }

    @Test
    void deathInvitesEveryPlayerNearOnce() {
        FatherBossEntity father = boss(FATHER.get(), 20.5, 0.5);
        ServerPlayer full = join("Full", 0.5, 0.5);
        full.m_150109_().clear();
        // Fills all 36 main slots of Full with full stacks, leaving no room for an invitation.
        for (int slot = 0; slot < 36; slot++) {
            full.m_150109_().m_6836_(slot, new ItemStack(Items.f_42329_, 64));
        }
        father.m_6469_(magic(), 520F);
        // 520 magic damage kills Father from full health; the fixture player is flagged, gets one
        // invitation and gets a chat message.
        assertTrue(data(player).m_128471_("EquivalentAlchemyFatherDefeated"));
        assertEquals(1, count(player, INVITATION_TO_TRUTH.get()));
        assertMessage(player, "chat", "truth_invitation_received");
        assertEquals(List.of(INVITATION_TO_TRUTH.get()), drops());
        int messages = player.messages().size();
        // A second death call gives no extra invitation and no extra message.
        father.m_6667_(magic());
        assertEquals(1, count(player, INVITATION_TO_TRUTH.get()));
        assertEquals(messages, player.messages().size());
    }

    private static int selected(ItemStack lure) {
        // getInt reads a missing tag as 0, so a fresh lure starts at index 0.
        return lure.m_41784_().m_128451_("SelectedHomunculus");
    }

    @Test
    void sneakUseCyclesTheLureAndWrapsPlainUseInAirOnlyHints() {
        ItemStack lure = hold(HOMUNCULUS_LURE.get());
        player.setShiftKeyDown(true);
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        // A sneak use steps from 0 to 1, and the action bar names lust.
        assertEquals(1, selected(lure));
        assertMessage(player, "action_bar", "homunculus_lure_selected", E + "lust");
        lure.m_41784_().m_128405_("SelectedHomunculus", 6);
        // From 6, the last of seven indices, a step wraps to 0.
        HostActions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(0, selected(lure));
        lure.m_41784_().m_128405_("SelectedHomunculus", -1);
        // A sneak use on a block with -1 stored returns CONSUME and leaves index 0; no mob is
        // summoned, as the empty mob list at the end confirms.
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(0, selected(lure));
        player.setShiftKeyDown(false);
        // Without sneaking, a use in the air only sends a placement hint.
        assertEquals(InteractionResult.PASS, HostActions.useItem(player, InteractionHand.MAIN_HAND));
        assertMessage(player, "action_bar", "homunculus_lure_place");
        assertTrue(mobs().isEmpty());
    }

    @Test
    void lureSummonsTheSelectedSinOnTheClickedFace() {
        ItemStack lure = hold(HOMUNCULUS_LURE.get());
        // Index 4 is greed in the order pride, lust, wrath, sloth, greed, gluttony, envy.
        lure.m_41784_().m_128405_("SelectedHomunculus", 4);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        GreedBossEntity greed = assertInstanceOf(GreedBossEntity.class, mobs().get(0));
        // The boss appears on the top face of the block at (0,64,0), centred at (0.5, 65, 0.5).
        assertEquals(new Vec3(0.5, 65.0, 0.5), greed.m_20182_());
        assertEquals(360F, greed.m_146908_());
        // Each summon costs one durability.
        assertEquals(1, lure.m_41773_());
        assertEquals(E + "greed", bar(player).getName().getKey());
        // A second use straight away passes; after 40 ticks a summon works again.
        assertEquals(InteractionResult.PASS, useOnStone());
        tick(40);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(2, mobs().size());
        assertEquals(2, lure.m_41773_());
    }

    @Test
    void arraySummonsFatherOnlyWithNoneNear() {
        // 127 has all seven low bits set.
        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 127);
        ItemStack array = hold(FATHER_SUMMONING_ARRAY.get());
        array.m_41764_(3);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        FatherBossEntity father = assertInstanceOf(FatherBossEntity.class, mobs().get(0));
        assertEquals(new Vec3(0.5, 65.0, 0.5), father.m_20182_());
        assertEquals(2, array.m_41613_());
        // With Father nearby, a second use fails and takes nothing; moving Father to x 120.5 is
        // far enough to allow another summon.
        assertEquals(InteractionResult.FAIL, useOnStone());
        assertMessage(player, "action_bar", "father_already_present");
        assertEquals(1, mobs().size());
        father.m_6034_(120.5, 64.0, 0.5);
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(1, array.m_41613_());
    }

    @Test
    void arrayIsLockedUntilAllSinsButNotInCreative() {
        // 3 sets two bits, so the message reports 2.
        data(player).m_128405_("EquivalentAlchemyDefeatedSins", 3);
        ItemStack array = hold(FATHER_SUMMONING_ARRAY.get());
        assertEquals(InteractionResult.FAIL, useOnStone());
        assertMessage(player, "chat", "father_locked", 2);
        assertTrue(mobs().isEmpty());
        assertEquals(1, array.m_41613_());
        // With the f_35937_ ability flag set, the lock is skipped and the stack count stays at 1.
        player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.CONSUME, useOnStone());
        assertEquals(1, mobs().size());
        assertEquals(1, array.m_41613_());
    }
}
