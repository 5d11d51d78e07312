/*
 * Tests team reactions on a zombie. One alchemist's hit leaves residue data on the target, and a
 * hit of a different specialization by a second alchemist completes a reaction. Residue is stored
 * in the zombie's data under keys built from one base name: the element, plus owner, expiry, state
 * and rank. Hits run inside AlchemyAttackContext, so a plain attack counts as an alchemy hit with
 * a chosen specialization and state flag. Each hit first sets the game time, which drives expiry,
 * the combo cooldown and the tick cleanup.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs G1-G3: residue from a first alchemy hit, the reaction a second alchemist completes, residue upkeep. */
class TeamTransmutationTest extends GameFixture {
    /**
     * Owner, expiry, state and rank keys append to the base name. COMBO_READY holds the game time
     * from which new residue may be written again.
     */
    private static final String RESIDUE = "EquivalentAlchemyTeamResidue";
    private static final String OWNER = RESIDUE + "Owner";
    private static final String EXPIRES = RESIDUE + "Expires";
    private static final String COMBO_READY = "EquivalentAlchemyTeamComboReady";

    private ServerPlayer alex;
    private ServerPlayer bo;
    private Zombie zombie;

    /**
     * Alex reuses the fixture's player. Bo is a fresh login with an emptied inventory, so his
     * attacks are bare-handed.
     */
    @BeforeEach
    void twoAlchemists() {
        alex = player;
        bo = HostActions.logIn(game, "Bo");
        bo.m_150109_().clear();
        PlayerAlchemyData.setSpecialization(alex, AlchemySpecialization.FLAME);
        PlayerAlchemyData.setSpecialization(bo, AlchemySpecialization.WATER);
        zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, 3.5D);
        // Game time 1000 is the starting point that every timing number in these tests is worked
        // from.
        level.setGameTime(1000L);
    }

    /** A hit of the player's own fist inside an alchemy action of the given specialization (as tools run it). */
    private void alchemyHit(ServerPlayer who, AlchemySpecialization spec, boolean state, long time) {
        level.setGameTime(time);
        // The attack runs inside the callback, so it happens while the context for this player,
        // specialization and state flag is active.
        AlchemyAttackContext.run(who, spec, state, () -> HostActions.attack(who, zombie));
    }

    private static String lastKey(Player who) {
        // Returns null when no messages have arrived, rather than indexing into an empty list.
        return who.messages().isEmpty() ? null : who.messages().get(who.messages().size() - 1).text().getKey();
    }

    @Test
    void firstAlchemyHitLeavesResidue() {
        // Residue lasts 80 ticks, so 1000 + 80 = 1080. A non-state hit stores state false and rank
        // 1, and the fist hit takes 1 health.
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1000L);

        CompoundTag data = data(zombie);
        assertEquals("flame", data.m_128461_(RESIDUE));
        assertEquals(alex.m_20148_(), data.m_128342_(OWNER));
        assertEquals(1080L, data.m_128454_(EXPIRES));
        assertFalse(data.m_128471_(RESIDUE + "State"));
        assertEquals(1, data.m_128451_(RESIDUE + "Rank"));
        assertEquals(19.0F, zombie.m_21223_());
    }

    @Test
    void secondAlchemistCompletesSteamReaction() {
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1000L);
        zombie.m_20254_(5);

        alchemyHit(bo, AlchemySpecialization.WATER, false, 1010L);

        CompoundTag data = data(zombie);
        assertFalse(data.m_128441_(RESIDUE));
        assertFalse(data.m_128441_(OWNER));
        // Completing the reaction clears the residue and sets the combo ready time 45 ticks after
        // the completing hit: 1010 + 45 = 1055.
        assertEquals(1055L, data.m_128454_(COMBO_READY));
        // Worked health: 20 − 1 for Alex's hit − 9 for the steam − 1 for Bo's hit = 9.
        assertEquals(20.0F - 1.0F - 9.0F - 1.0F, zombie.m_21223_(), 1e-4);
        assertEquals(0, zombie.getRemainingFireTicks());
        // A z velocity above 0.5 is the push that the assertion message describes, away from Bo.
        assertTrue(zombie.m_20184_().f_82481_ > 0.5D, "pushed away from Bo");
        assertEquals(5, PlayerAlchemyData.getExperience(alex, AlchemySpecialization.FLAME));
        assertEquals(5, PlayerAlchemyData.getExperience(bo, AlchemySpecialization.WATER));
        // Both players get the same chat message, whose first argument is the reaction key with
        // flame before water here.
        for (Player who : new Player[] {alex, bo}) {
            Player.Message message = lastMessage(who);
            assertEquals("chat", message.channel());
            assertEquals("message.equivalent_alchemy.team_combo", message.text().getKey());
            assertEquals("reaction.equivalent_alchemy.flame_water", ((Component) message.text().getArgs()[0]).getKey());
        }
    }

    @Test
    void waterFirstTurnsTheSteamIntoAnArea() {
        // near stands 2 blocks from the target and far stands 8 blocks away. Only near falls
        // inside the area.
        Zombie near = spawn(EntityType.f_20501_, 2.5D, 64.0D, 3.5D);
        Zombie far = spawn(EntityType.f_20501_, 8.5D, 64.0D, 3.5D);
        alchemyHit(bo, AlchemySpecialization.WATER, false, 1000L);

        // With water residue first and flame second, near drops from 20 to 15 and gets effects of
        // 45 and 70 ticks. The target ends at 20 − 1 − 5 − 1 = 13, while far and Bo are untouched.
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1010L);

        assertEquals(15.0F, near.m_21223_(), 1e-4);
        assertEquals(45, near.getEffect(MobEffects.f_19610_).m_19557_());
        assertEquals(70, near.getEffect(MobEffects.f_19613_).m_19557_());
        assertEquals(20.0F - 1.0F - 5.0F - 1.0F, zombie.m_21223_(), 1e-4);
        assertEquals(20.0F, far.m_21223_());
        assertEquals(20.0F, bo.m_21223_());
    }

    @Test
    void stateHitsStrengthenTheReactionAndLowerRankSetsItsLevel() {
        // When both hits are in state mode, the message switches to its state key, Bo earns 9 xp
        // instead of 5, and the 9 damage is scaled by 1.55.
        alchemyHit(alex, AlchemySpecialization.FLAME, true, 1000L);
        alchemyHit(bo, AlchemySpecialization.WATER, true, 1010L);
        assertEquals("message.equivalent_alchemy.team_combo_state", lastKey(alex));
        assertEquals(9, PlayerAlchemyData.getExperience(bo, AlchemySpecialization.WATER));
        assertEquals(20.0F - 1.0F - 9.0F * 1.55F - 1.0F, zombie.m_21223_(), 1e-4);

        // A new zombie is spawned and the field is pointed at it, so alchemyHit now targets the
        // new one.
        Zombie other = zombie = spawn(EntityType.f_20501_, 0.5D, 64.0D, 3.5D);
        // Alex at 180 xp hits in state mode and Bo at 60 hits plainly. The message stays plain,
        // the damage becomes 9 × 1.12 × 1.22 ≈ 12.30, and Bo goes from 60 to 67 xp.
        PlayerAlchemyData.setExperience(alex, AlchemySpecialization.FLAME, 180);
        PlayerAlchemyData.setExperience(bo, AlchemySpecialization.WATER, 60);
        alchemyHit(alex, AlchemySpecialization.FLAME, true, 1100L);
        alchemyHit(bo, AlchemySpecialization.WATER, false, 1110L);
        assertEquals("message.equivalent_alchemy.team_combo", lastKey(bo));
        assertEquals(67, PlayerAlchemyData.getExperience(bo, AlchemySpecialization.WATER));
        assertEquals(20.0F - 1.0F - 9.0F * 1.12F * 1.22F - 1.0F, other.m_21223_(), 1e-3);
    }

    @Test
    void sameAlchemistOrSameSpecializationOnlyRefreshesResidue() {
        // Alex's second hit, of another specialization, only overwrites the element and restarts
        // expiry: 1010 + 80 = 1090.
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1000L);
        alchemyHit(alex, AlchemySpecialization.WATER, false, 1010L);
        assertEquals("water", data(zombie).m_128461_(RESIDUE));
        assertEquals(alex.m_20148_(), data(zombie).m_128342_(OWNER));
        assertEquals(1090L, data(zombie).m_128454_(EXPIRES));

        PlayerAlchemyData.setSpecialization(bo, AlchemySpecialization.WATER);
        // Bo's water onto water residue takes ownership and moves expiry to 1020 + 80 = 1100, but
        // causes no reaction and sends no messages.
        alchemyHit(bo, AlchemySpecialization.WATER, false, 1020L);
        assertEquals(bo.m_20148_(), data(zombie).m_128342_(OWNER));
        assertEquals(1100L, data(zombie).m_128454_(EXPIRES));
        assertFalse(data(zombie).m_128441_(COMBO_READY));
        assertTrue(alex.messages().isEmpty());
        assertTrue(bo.messages().isEmpty());
    }

    @Test
    void expiredResidueOrAbsentFirstAlchemistGivesNoReaction() {
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1000L);
        // At 1080 the first residue's expiry has been reached, so Bo's hit starts fresh water
        // residue expiring at 1160 instead of reacting.
        alchemyHit(bo, AlchemySpecialization.WATER, false, 1080L);
        assertEquals("water", data(zombie).m_128461_(RESIDUE));
        assertEquals(1160L, data(zombie).m_128454_(EXPIRES));

        // Bo takes 100 damage before Alex's flame. Alex's hit then replaces the water residue with
        // his own, with no combo and no xp.
        bo.m_6469_(level.m_269111_().m_269425_(), 100.0F);
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1090L);
        assertEquals("flame", data(zombie).m_128461_(RESIDUE));
        assertEquals(alex.m_20148_(), data(zombie).m_128342_(OWNER));
        assertFalse(data(zombie).m_128441_(COMBO_READY));
        assertEquals(0, PlayerAlchemyData.getExperience(alex, AlchemySpecialization.FLAME));
    }

    @Test
    void hitsDuringTheComboCooldownWriteNothing() {
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1000L);
        alchemyHit(bo, AlchemySpecialization.WATER, false, 1010L);

        // 1054 is one tick before the ready time of 1055, so nothing is written. At 1055 residue
        // is written again.
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1054L);
        assertFalse(data(zombie).m_128441_(RESIDUE));
        assertEquals(1055L, data(zombie).m_128454_(COMBO_READY));

        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1055L);
        assertEquals("flame", data(zombie).m_128461_(RESIDUE));
    }

    @Test
    void transmutedWeaponHitCountsAsMetalWithoutContext() {
        // Holding the transmuted arm blade makes even a context-free attack count as a metal hit.
        // Alex's bare attack on another zombie writes no residue.
        bo.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(ModItems.TRANSMUTED_ARM_BLADE.get()));
        HostActions.attack(bo, zombie);
        assertEquals("metal", data(zombie).m_128461_(RESIDUE));
        assertEquals(bo.m_20148_(), data(zombie).m_128342_(OWNER));

        Zombie plain = spawn(EntityType.f_20501_, -2.5D, 64.0D, 3.5D);
        HostActions.attack(alex, plain);
        assertFalse(data(plain).m_128441_(RESIDUE));
    }

    @Test
    void residueIsRemovedWhenItsExpiryTicks() {
        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1000L);
        // From 1078, the first tick reaches 1079, one before expiry, so the residue stays. The
        // second tick reaches 1080 and all five keys are removed.
        level.setGameTime(1078L);
        HostActions.tick(game, 1);
        assertEquals("flame", data(zombie).m_128461_(RESIDUE));

        HostActions.tick(game, 1);
        assertEquals(1080L, level.m_46467_());
        for (String key : new String[] {RESIDUE, OWNER, EXPIRES, RESIDUE + "State", RESIDUE + "Rank"}) {
            assertFalse(data(zombie).m_128441_(key), key);
        }
    }

    @Test
    void elementWithoutOwnerCountsAsNoResidue() {
        // An element with no owner key survives a tick but counts as no residue, so Alex's flame
        // writes fresh residue without a combo.
        data(zombie).m_128359_(RESIDUE, "water");
        HostActions.tick(game, 1);
        assertEquals("water", data(zombie).m_128461_(RESIDUE));

        alchemyHit(alex, AlchemySpecialization.FLAME, false, 1010L);
        assertEquals("flame", data(zombie).m_128461_(RESIDUE));
        assertEquals(alex.m_20148_(), data(zombie).m_128342_(OWNER));
        assertFalse(data(zombie).m_128441_(COMBO_READY));
    }
}
