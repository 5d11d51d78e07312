/*
 * Checks each tool's left-click technique. Most tests follow one order: specialize, hold the tool,
 * give its material, spawn a zombie ahead, then attack, where false means the technique took the
 * click. They then check the material spent, damage, effects, motion, the success message and the
 * ready time, which is the current game time plus the technique's delay under its own key. Refusal
 * tests expect true, their own message, the material kept and a ready time of 0.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs E1-E8: each tool's left-click technique through the attack, block click and air-step actions. */
class LeftClickTechniqueTest extends TechniqueFixture {
    @Test
    void stoneFaultLineHitsAlongTheLookOnce() {
        specialize(AlchemySpecialization.STONE);
        // The block under the caster is replaced with f_50493_ before the cast.
        setBlock(0, 63, 0, Blocks.f_50493_);
        hold(ModItems.STONE_COMBAT_GAUNTLETS.get());
        give(Items.f_42594_, 1);
        Zombie zombie = zombieAhead(3);
        // beyond stands 8 ahead on the same line and must stay untouched, so the fault line stops
        // after one hit.
        Zombie beyond = zombieAhead(8);

        assertFalse(HostActions.attack(player, zombie));

        assertEquals(0, count(player, Items.f_42594_));
        assertEquals(20.0F - 4.25F, zombie.m_21223_(), EPS);
        assertEquals(20.0F, beyond.m_21223_());
        // The hit zombie is lifted 0.55 and pushed 0.25 north, away from the caster.
        assertVec(0.0D, 0.55D, -0.25D, zombie.m_20184_());
        assertMessage("left_stone_success", 1);
        // A 28-tick delay under the "stone" key, and 2 experience per cast.
        assertEquals(level.m_46467_() + 28, readyTime("stone"));
        assertEquals(2, PlayerAlchemyData.getExperience(player, AlchemySpecialization.STONE));
    }

    @Test
    void stoneFaultLineNeedsGround() {
        specialize(AlchemySpecialization.STONE);
        hold(ModItems.STONE_COMBAT_GAUNTLETS.get());
        give(Items.f_42594_, 1);
        Zombie zombie = zombieAhead(3);
        // Lifting the caster to y 66, two blocks above the floor, leaves it with no ground under
        // it.
        player.m_6034_(0.5D, 66.0D, 0.5D);

        assertTrue(HostActions.attack(player, zombie));

        assertMessage("stone_requires_ground");
        assertEquals(1, count(player, Items.f_42594_));
        // A ready time of 0 means the refused cast started no delay.
        assertEquals(0L, readyTime("stone"));
    }

    @Test
    void metalLanceAddsTheArmourHit() {
        specialize(AlchemySpecialization.METAL);
        hold(ModItems.WEAPON_TRANSMUTATION_BRACER.get());
        give(Items.f_42416_, 1);
        Zombie zombie = zombieAhead(2);
        // Chest armour and a starting motion of (1, 0.5, 1) are set up before the attack.
        zombie.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        zombie.m_20334_(1.0D, 0.5D, 1.0D);

        assertFalse(HostActions.attack(player, zombie));

        assertEquals(0, count(player, Items.f_42416_));
        // 6 from the lance plus 1.75 more because the zombie is armoured.
        assertEquals(20.0F - 6.0F - 1.75F, zombie.m_21223_(), EPS);
        MobEffectInstance slow = effect(zombie, MobEffects.f_19597_);
        assertEquals(35, slow.m_19557_());
        assertEquals(4, slow.m_19564_());
        // Horizontal motion is cut to a tenth (1 becomes 0.1) and the vertical 0.5 is kept.
        assertVec(0.1D, 0.5D, 0.1D, zombie.m_20184_());
        assertMessage("left_metal_success");
        assertEquals(level.m_46467_() + 24, readyTime("metal"));
    }

    @Test
    void flameExplosionBurnsAndPushesEveryoneAround() {
        specialize(AlchemySpecialization.FLAME);
        hold(ModItems.IGNITION_GLOVES.get());
        give(Items.f_42413_, 1);
        Zombie zombie = zombieAhead(2);
        // east stands one block east of the aimed zombie, inside the explosion.
        Zombie east = spawn(EntityType.f_20501_, 1.5D, 64.0D, -1.5D);

        assertFalse(HostActions.attack(player, zombie));

        assertEquals(0, count(player, Items.f_42413_));
        for (Zombie hit : new Zombie[] {zombie, east}) {
            assertEquals(15.0F, hit.m_21223_(), EPS);
            assertEquals(80, hit.getRemainingFireTicks());
        }
        // east is pushed 0.75 along +x, and the caster takes no damage.
        assertVec(0.75D, 0.0D, 0.0D, east.m_20184_());
        assertEquals(20.0F, player.m_21223_());
        assertMessage("left_flame_success", 2);
        assertEquals(level.m_46467_() + 34, readyTime("flame"));
    }

    @Test
    void flameExplosionRefusedWhenWet() {
        specialize(AlchemySpecialization.FLAME);
        hold(ModItems.IGNITION_GLOVES.get());
        give(Items.f_42413_, 1);
        // Rain makes the gloves refuse the cast.
        level.setRaining(true);
        Zombie zombie = zombieAhead(2);

        assertTrue(HostActions.attack(player, zombie));

        assertMessage("ignition_gloves_wet");
        assertEquals(1, count(player, Items.f_42413_));
    }

    @Test
    void waterUndertowPullsAndExtinguishes() {
        specialize(AlchemySpecialization.WATER);
        hold(ModItems.WATER_ALCHEMY_BRACER.get());
        give(Items.f_42447_, 1);
        Zombie zombie = zombieAhead(2);
        // m_20254_(5) is called before the cast, and the cast must leave m_6060_() false.
        zombie.m_20254_(5);

        assertFalse(HostActions.attack(player, zombie));

        // The zombie is pulled 1.08 south, toward the caster, and lifted 0.18.
        assertVec(0.0D, 0.18D, 1.08D, zombie.m_20184_());
        assertEquals(20.0F - 2.75F, zombie.m_21223_(), EPS);
        assertFalse(zombie.m_6060_());
        MobEffectInstance slow = effect(zombie, MobEffects.f_19597_);
        assertEquals(43, slow.m_19557_());
        assertEquals(1, slow.m_19564_());
        // The water material count stays at 1, so this technique spends none.
        assertEquals(1, count(player, Items.f_42447_));
        assertMessage("left_water_success");
        assertEquals(level.m_46467_() + 24, readyTime("water"));
    }

    @Test
    void iceFlashFreezeFreezesAndSlows() {
        specialize(AlchemySpecialization.WATER);
        hold(ModItems.ICE_ALCHEMY_BRACER.get());
        give(Items.f_42452_, 2);
        Zombie zombie = zombieAhead(2);

        assertFalse(HostActions.attack(player, zombie));

        // Two were given and none are left, so the ice technique spends two.
        assertEquals(0, count(player, Items.f_42452_));
        assertEquals(20.0F - 2.5F, zombie.m_21223_(), EPS);
        // After the cast m_146888_ must be at least m_146891_.
        assertTrue(zombie.m_146888_() >= zombie.m_146891_());
        MobEffectInstance slow = effect(zombie, MobEffects.f_19597_);
        assertEquals(45, slow.m_19557_());
        assertEquals(4, slow.m_19564_());
        assertEquals(43, effect(zombie, MobEffects.f_19613_).m_19557_());
        assertMessage("left_ice_success");
        assertEquals(level.m_46467_() + 30, readyTime("ice"));
        // The ice bracer keeps its own "ice" key and leaves "water" at 0.
        assertEquals(0L, readyTime("water"));
    }

    private void airReady() {
        specialize(AlchemySpecialization.AIR);
        hold(ModItems.AIR_PRESSURE_GLOVES.get());
        // f_19789_ starts at 5, so its reset to 0 after a step, or its staying at 5 on refusal,
        // can be seen.
        player.f_19789_ = 5.0F;
    }

    private void assertAirStepped(Zombie zombie) {
        assertEquals(0, count(player, Items.f_42402_));
        // The caster is driven 1.8 north and 0.34 up.
        assertVec(0.0D, 0.34D, -1.8D, player.m_20184_());
        assertEquals(0.0F, player.f_19789_);
        // The last packet sent to the caster must be an entity-motion packet, so the client learns
        // the new motion.
        assertInstanceOf(ClientboundSetEntityMotionPacket.class, player.f_8906_.sentPackets().get(player.f_8906_.sentPackets().size() - 1));
        assertEquals(20.0F - 2.3F, zombie.m_21223_(), EPS);
        assertMessage("left_air_success", 1);
        // An 18-tick delay under the "air" key.
        assertEquals(level.m_46467_() + 18, readyTime("air"));
    }

    @Test
    void airStepFromAnAttack() {
        airReady();
        give(Items.f_42402_, 1);
        Zombie zombie = zombieAhead(2);

        assertFalse(HostActions.attack(player, zombie));

        assertAirStepped(zombie);
        // The zombie is knocked 0.7 north and 0.18 up.
        assertVec(0.0D, 0.18D, -0.7D, zombie.m_20184_());
    }

    @Test
    void airStepWithoutFeatherDoesNotMove() {
        airReady();
        // The client's f_91077_ is set to a north-facing block hit at the caster's own position
        // before the key press.
        Minecraft.m_91087_().f_91077_ = BlockHitResult.m_82426_(player.m_146892_(), Direction.NORTH, player.m_20183_());

        // The key press tries the step with none of the air material in the inventory.
        HostActions.pressKey(player, true, InteractionHand.MAIN_HAND);

        assertMessage("need_left_air_material");
        assertVec(0.0D, 0.0D, 0.0D, player.m_20184_());
        assertEquals(5.0F, player.f_19789_);
        assertEquals(0L, readyTime("air"));
    }

    @Test
    void soundMarkTagsTheTargetWithoutDamage() {
        specialize(AlchemySpecialization.SOUND);
        hold(ModItems.RESONANCE_GAUNTLET.get());
        give(Items.f_151049_, 1);
        Zombie zombie = zombieAhead(2);

        assertFalse(HostActions.attack(player, zombie));

        // The owner UUID and expiry tick stored in the zombie's persistent data are the same keys
        // LeftClickRulesTest reads for detonation.
        assertEquals(player.m_20148_(), data(zombie).m_128342_("EquivalentAlchemyResonanceOwner"));
        assertEquals(level.m_46467_() + 140, data(zombie).m_128454_("EquivalentAlchemyResonanceExpires"));
        // f_19619_ lasts 140 ticks, the same span as the mark's expiry.
        assertEquals(140, effect(zombie, MobEffects.f_19619_).m_19557_());
        assertEquals(20.0F, zombie.m_21223_());
        assertEquals(0, count(player, Items.f_151049_));
        assertMessage("left_sound_success");
        assertEquals(level.m_46467_() + 24, readyTime("sound"));
    }

    @Test
    void deconstructionWearsDownArmourAndHeldItems() {
        specialize(AlchemySpecialization.DECONSTRUCTION);
        hold(ModItems.DECONSTRUCTION_GAUNTLET.get());
        give(Items.f_42692_, 2);
        Zombie zombie = zombieAhead(2);
        ItemStack helmet = new ItemStack(Items.f_42468_);
        ItemStack chest = new ItemStack(Items.f_42469_);
        ItemStack shield = new ItemStack(Items.f_42740_);
        zombie.m_8061_(EquipmentSlot.HEAD, helmet);
        zombie.m_8061_(EquipmentSlot.CHEST, chest);
        zombie.m_8061_(EquipmentSlot.MAINHAND, shield);

        assertFalse(HostActions.attack(player, zombie));

        assertEquals(0, count(player, Items.f_42692_));
        assertEquals(20.0F - 3.25F, zombie.m_21223_(), EPS);
        // The helmet and chest piece take 13 wear each, and the held shield takes 9.
        assertEquals(13, helmet.m_41773_());
        assertEquals(13, chest.m_41773_());
        assertEquals(9, shield.m_41773_());
        assertEquals(53, effect(zombie, MobEffects.f_19613_).m_19557_());
        assertMessage("left_deconstruction_success", 3);
        assertEquals(level.m_46467_() + 30, readyTime("deconstruction"));
    }

    /** Every targeted technique with nothing alive to hit: its no-target message, nothing paid, no ready time. */
    @Test
    void targetedTechniquesWithoutATargetPayNothing() {
        // Columns: specialization, tool, material, message infix, ready-time key.
        Object[][] cases = {
                {AlchemySpecialization.METAL, ModItems.WEAPON_TRANSMUTATION_BRACER.get(), Items.f_42416_, "metal", "metal"},
                {AlchemySpecialization.WATER, ModItems.WATER_ALCHEMY_BRACER.get(), Items.f_42447_, "water", "water"},
                {AlchemySpecialization.WATER, ModItems.ICE_ALCHEMY_BRACER.get(), Items.f_42452_, "ice", "ice"},
                {AlchemySpecialization.SOUND, ModItems.RESONANCE_GAUNTLET.get(), Items.f_151049_, "sound", "sound"},
                {AlchemySpecialization.DECONSTRUCTION, ModItems.DECONSTRUCTION_GAUNTLET.get(), Items.f_42692_, "deconstruction", "deconstruction"},
        };
        Zombie dead = zombieAhead(2);
        // Health is set to 0 so the zombie is not a living target.
        dead.m_21153_(0.0F);
        for (Object[] c : cases) {
            // Cleared each round so the count of 2 reflects only this round.
            player.m_150109_().clear();
            specialize((AlchemySpecialization) c[0]);
            hold((Item) c[1]);
            give((Item) c[2], 2);

            // The return value is not checked; only the message, material and ready time are.
            HostActions.attack(player, dead);

            assertMessage("left_" + c[3] + "_no_target");
            // c[3] labels which row failed.
            assertEquals(2, count(player, (Item) c[2]), (String) c[3]);
            assertEquals(0L, readyTime((String) c[4]));
        }
    }
}
