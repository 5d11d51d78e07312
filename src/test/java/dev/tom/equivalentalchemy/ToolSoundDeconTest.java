/*
 * Tests the resonance gauntlet's sonic cone and field and the deconstruction gauntlet's strike and
 * block group. Each test sets specialization and experience and gives material, then places
 * targets north or around the player. It then uses the gauntlet, on air or on a block face, and
 * checks damage, motion, armour wear, broken blocks, drops, the message, experience and cooldown.
 * Refusals keep material, experience and cooldown unchanged.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.DECONSTRUCTION;
import static dev.tom.equivalentalchemy.alchemy.AlchemySpecialization.SOUND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.HostActions;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Jobs D11-D14: resonance gauntlet (sonic cone, field) and deconstruction gauntlet (strike, block group). */
class ToolSoundDeconTest extends ToolFixture {
    private Item resonance() {
        return ModItems.RESONANCE_GAUNTLET.get();
    }

    private Item decon() {
        return ModItems.DECONSTRUCTION_GAUNTLET.get();
    }

    /**
     * A ceiling at y = 68 over x -10 to 10 and z -12 to 10, covering the player and every target
     * in the tests that use it.
     */
    private void roof() {
        for (int x = -10; x <= 10; x++) {
            for (int z = -12; z <= 10; z++) {
                setBlock(x, 68, z, Blocks.f_50069_);
            }
        }
    }

    @Test
    void d11SonicConeUnderARoof() {
        spec(SOUND, 0);
        roof();
        give(Items.f_151049_, 1);
        Zombie zombie = zombieAhead(5);
        use(resonance());
        // The cone deals 4.8 damage and pushes -0.71 on z, using the one material item; the
        // message reports 1 target hit.
        assertEquals(20.0F - 4.8F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(-0.71D, zombie.m_20184_().f_82481_, 1.0E-6D);
        assertEquals(0, count(player, Items.f_151049_));
        said("sonic_cone_success", 1);
        assertEquals(1, xp(SOUND));
        assertEquals(10, cooldown(resonance()));
    }

    @Test
    void sonicConeNeedsAmethyst() {
        spec(SOUND, 0);
        // With no material the zombie is untouched and neither experience nor cooldown changes.
        Zombie zombie = zombieAhead(5);
        use(resonance());
        said("need_sonic_cone_material");
        assertEquals(20.0F, zombie.m_21223_());
        assertEquals(0, xp(SOUND));
        assertFalse(player.m_36335_().m_41519_(resonance()));
    }

    @Test
    void d12FieldLiftsZombiesOnTheGroundOnly() {
        spec(SOUND, 60);
        roof();
        give(Items.f_151049_, 2);
        Zombie north = zombieAhead(5);
        // A second zombie five blocks south, and a third three blocks east but two blocks up,
        // which the field must leave at full health.
        Zombie south = spawn(net.minecraft.world.entity.EntityType.f_20501_, 0.5D, 64.0D, 4.5D);
        Zombie airborne = spawn(net.minecraft.world.entity.EntityType.f_20501_, 3.5D, 66.0D, 0.5D);
        sneakUse(resonance());
        for (Zombie zombie : new Zombie[] {north, south}) {
            // Damage 5.0 × 1.1 × 1.2 = 6.6, leaving 13.4, and each grounded zombie gets 0.41
            // upward speed.
            assertEquals(20.0F - 5.0F * 1.1F * 1.2F, zombie.m_21223_(), 1.0E-4F);
            assertEquals(0.41D, zombie.m_20184_().f_82480_, 1.0E-6D);
        }
        assertEquals(20.0F, airborne.m_21223_());
        assertEquals(0, count(player, Items.f_151049_));
        said("resonance_field_success", 2);
        assertEquals(65, xp(SOUND));
        assertEquals(90, cooldown(resonance()));
    }

    @Test
    void fieldNeedsAdeptAndTwoAmethyst() {
        spec(SOUND, 0);
        give(Items.f_151049_, 1);
        sneakUse(resonance());
        // At 0 experience with one item the adept refusal comes first; at 60, one item is short of
        // two, and neither refusal spends it.
        said("advanced_locked", "rank.equivalent_alchemy.adept", 60);
        spec(SOUND, 60);
        sneakUse(resonance());
        said("need_resonance_field_material");
        assertEquals(1, count(player, Items.f_151049_));
        assertFalse(player.m_36335_().m_41519_(resonance()));
    }

    @Test
    void d13StrikeHurtsTwiceAndWearsArmour() {
        spec(DECONSTRUCTION, 0);
        give(Items.f_42692_, 1);
        Zombie zombie = zombieAhead(3);
        // A helmet in the zombie's head slot so its wear can be read after the strike.
        ItemStack helmet = new ItemStack(Items.f_42468_);
        zombie.m_8061_(EquipmentSlot.HEAD, helmet);
        use(decon());
        // The strike totals 8 damage, 20 down to 12, and adds 8 damage to the helmet.
        assertEquals(12.0F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(8, helmet.m_41773_());
        assertEquals(0, count(player, Items.f_42692_));
        said("deconstruction_strike_success");
        assertEquals(1, xp(DECONSTRUCTION));
        assertEquals(10, cooldown(decon()));
    }

    @Test
    void strikeNeedsATargetThenQuartz() {
        spec(DECONSTRUCTION, 0);
        give(Items.f_42692_, 1);
        Zombie zombie = zombieAhead(3);
        // Looking straight up (pitch -90) leaves no entity to target; that refusal keeps the
        // material.
        look(player, 180.0F, -90.0F);
        use(decon());
        said("no_deconstruction_entity");
        assertEquals(1, count(player, Items.f_42692_));
        look(player, 180.0F, 0.0F);
        player.m_150109_().clear();
        use(decon());
        said("need_deconstruction_gauntlet_material");
        assertEquals(20.0F, zombie.m_21223_());
        assertEquals(0, xp(DECONSTRUCTION));
        assertFalse(player.m_36335_().m_41519_(decon()));
    }

    /**
     * Fills a 3×3 layer at y = 66 over x -1 to 1 and z -4 to -2, centred on (0, 66, -3).
     */
    private void slab(Block block) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -4; z <= -2; z++) {
                setBlock(x, 66, z, block);
            }
        }
    }

    private void clickCentre() {
        hold(decon());
        // Uses the gauntlet on the top face of the centre block, the path of the block-group
        // ability.
        HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, 66, -3), Direction.UP);
    }

    @Test
    void d14BlockGroupBreaksEightOfTheSlab() {
        spec(DECONSTRUCTION, 60);
        give(Items.f_42692_, 1);
        slab(Blocks.f_50069_);
        clickCentre();
        int left = 0;
        for (int x = -1; x <= 1; x++) {
            for (int z = -4; z <= -2; z++) {
                // Counts slab blocks still standing; 1 of 9 remaining means 8 were broken.
                left += blockAt(x, 66, z) == Blocks.f_50069_ ? 1 : 0;
            }
        }
        assertEquals(1, left);
        // Sums the stack sizes of one item kind among item entities in a box around the slab; the
        // 8 broken blocks give 8.
        int drops = level.m_6443_(ItemEntity.class, new AABB(-3, 60, -7, 3, 70, 1), e -> true).stream()
                .mapToInt(e -> e.getItem().m_150930_(Items.f_42594_) ? e.getItem().m_41613_() : 0).sum();
        assertEquals(8, drops);
        assertEquals(0, count(player, Items.f_42692_));
        said("deconstruction_gauntlet_success", 8);
        assertEquals(65, xp(DECONSTRUCTION));
        // The block group grants 5 experience and starts a 36-tick cooldown.
        assertEquals(36, cooldown(decon()));
    }

    @Test
    void blockGroupRefusesHardBlockEntityUnbreakableAndNovice() {
        spec(DECONSTRUCTION, 60);
        give(Items.f_42692_, 1);
        Block bedrock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "bedrock"));
        // The layer is rebuilt from each of three block kinds; every time the use refuses with no
        // target and the centre block stays.
        for (Block block : new Block[] {Blocks.f_50080_, Blocks.f_50087_, bedrock}) {
            slab(block);
            clickCentre();
            said("no_deconstruction_gauntlet_target");
            assertEquals(block, blockAt(0, 66, -3));
        }
        // Back at 0 experience, a slab the adept could break still refuses for rank; across all
        // four refusals the single material item and the cooldown are untouched.
        spec(DECONSTRUCTION, 0);
        slab(Blocks.f_50069_);
        clickCentre();
        said("advanced_locked", "rank.equivalent_alchemy.adept", 60);
        assertEquals(Blocks.f_50069_, blockAt(0, 66, -3));
        assertEquals(1, count(player, Items.f_42692_));
        assertFalse(player.m_36335_().m_41519_(decon()));
    }
}
