package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.MannequinSoldierEntity;
import dev.tom.equivalentalchemy.registry.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Job I17: the guardian deployed from a guardian core, its leash to the owner, its targets and its repair. */
class MobGuardianTest extends BossTestBase {
    private static final BlockPos STONE = new BlockPos(0, 64, 0);

    private MannequinSoldierEntity deploy() {
        setBlock(0, 64, 0, Blocks.f_50069_);
        assertEquals(InteractionResult.CONSUME, HostActions.useItemOn(player, InteractionHand.MAIN_HAND, STONE, Direction.UP));
        return (MannequinSoldierEntity) mobs().get(0);
    }

    @Test
    void coreDeploysAGuardianBoundToThePlayer() {
        ItemStack core = hold(ModItems.MANNEQUIN_GUARDIAN_CORE.get());
        core.m_41764_(2);
        MannequinSoldierEntity guardian = deploy();
        assertEquals(new Vec3(0.5D, 65.0D, 0.5D), guardian.m_20182_());
        CompoundTag saved = guardian.saveWithoutId(new CompoundTag());
        assertTrue(saved.m_128471_("EquivalentAlchemyGuardian"));
        assertEquals(player.m_20148_(), saved.m_128342_("EquivalentAlchemyGuardianOwner"));
        assertEquals("entity.equivalent_alchemy.mannequin_guardian", guardian.getCustomName().getKey());
        assertEquals(1, core.m_41613_());
        assertMessage(player, "action_bar", "guardian_deployed");

        ItemStack dispensed = new ItemStack(ModItems.MANNEQUIN_GUARDIAN_CORE.get());
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5D, 65.0D, 0.5D), Direction.UP, STONE, false);
        UseOnContext dispenser = new UseOnContext(level, null, InteractionHand.MAIN_HAND, dispensed, hit);
        assertEquals(InteractionResult.PASS, dispensed.m_41720_().m_6225_(dispenser));
        assertEquals(1, mobs().size());
        assertEquals(1, dispensed.m_41613_());
    }

    @Test
    void guardianTeleportsBeyondThirtyAndWalksBeyondSix() {
        hold(ModItems.MANNEQUIN_GUARDIAN_CORE.get());
        MannequinSoldierEntity guardian = deploy();
        player.m_6034_(40.5D, 64.0D, 0.5D);
        tick(10);
        assertEquals(player.m_20182_(), guardian.m_20182_());
        player.m_6034_(45.5D, 64.0D, 0.5D);
        tick(10);
        assertNull(guardian.m_21573_().getMoveTarget());
        player.m_6034_(50.5D, 64.0D, 0.5D);
        tick(10);
        assertSame(player, guardian.m_21573_().getMoveTarget());
        assertEquals(new Vec3(40.5D, 64.0D, 0.5D), guardian.m_20182_());
    }

    @Test
    void guardianFightsMonstersButNeverItsOwner() {
        hold(ModItems.MANNEQUIN_GUARDIAN_CORE.get());
        MannequinSoldierEntity guardian = deploy();
        MannequinSoldierEntity wild = boss(ModEntities.MANNEQUIN_SOLDIER.get(), 5.5D, 0.5D);
        ServerPlayer bob = join("Bob", 0.5D, 0.5D);
        assertFalse(MobSoldierTest.wouldTarget(guardian, player) || MobSoldierTest.wouldTarget(guardian, bob));
        assertTrue(MobSoldierTest.wouldTarget(guardian, wild));
        assertFalse(MobSoldierTest.wouldTarget(guardian, guardian));
        assertFalse(guardian.m_6779_(player));
        assertTrue(guardian.m_6779_(bob));

        guardian.m_6710_(player);
        tick(10);
        assertNull(guardian.m_5448_());
        assertFalse(guardian.m_6060_());
    }

    @Test
    void onlyTheOwnerRepairsAHurtGuardianWithAnIronIngot() {
        hold(ModItems.MANNEQUIN_GUARDIAN_CORE.get());
        MannequinSoldierEntity guardian = deploy();
        guardian.m_6469_(magic(), 10.0F);
        ItemStack ingots = hold(Items.f_42416_);
        ingots.m_41764_(3);
        assertEquals(InteractionResult.CONSUME, HostActions.interact(player, guardian, InteractionHand.MAIN_HAND));
        assertEquals(34.0F, guardian.m_21223_());
        assertEquals(2, ingots.m_41613_());

        ServerPlayer bob = join("Bob", 0.5D, 0.5D);
        bob.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_));
        HostActions.interact(bob, guardian, InteractionHand.MAIN_HAND);
        assertEquals(34.0F, guardian.m_21223_());
        assertEquals(1, bob.m_21205_().m_41613_());

        HostActions.interact(player, guardian, InteractionHand.MAIN_HAND);
        HostActions.interact(player, guardian, InteractionHand.MAIN_HAND);
        assertEquals(36.0F, guardian.m_21223_());
        assertEquals(1, ingots.m_41613_());
    }
}
