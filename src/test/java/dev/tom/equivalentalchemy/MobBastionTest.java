package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.*;
import dev.tom.equivalentalchemy.registry.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.level.block.*;
import org.junit.jupiter.api.Test;

/** Job I19: the temporary iron bastion, its walls, what it may replace, and its dismantling on expiry. */
class MobBastionTest extends BossTestBase {

    private TemporaryIronBastionEntity bastion(boolean ultimate, boolean state, boolean cataclysmic) {
        TemporaryIronBastionEntity bastion = ModEntities.TEMPORARY_IRON_BASTION.get().m_20615_(level);
        bastion.initialize(level, new BlockPos(0, 64, 0), ultimate, state, cataclysmic);
        level.m_7967_(bastion);
        return bastion;
    }

    /** Counts of each block above the stone floor, air left out. */
    private Map<Block, Long> built() {
        return level.getBlocks().entrySet().stream().filter(entry -> entry.getKey().m_123342_() >= 64 && !entry.getValue().m_60795_())
                .collect(Collectors.groupingBy(entry -> entry.getValue().m_60734_(), Collectors.counting()));
    }

    @Test
    void bastionRaisesItsWallsAndTakesThemDownOnExpiry() {
        level.setGameTime(1000L);
        TemporaryIronBastionEntity bastion = bastion(false, false, false);
        assertEquals(Map.of(Blocks.f_50183_, 64L, Blocks.f_50075_, 24L), built());
        assertSame(Blocks.f_50075_, blockAt(4, 64, 4));
        assertSame(Blocks.f_50183_, blockAt(4, 64, 1));
        assertSame(Blocks.f_50016_, blockAt(4, 64, 0));
        assertSame(Blocks.f_50016_, blockAt(4, 65, 0));
        assertSame(Blocks.f_50075_, blockAt(4, 66, 0));
        CompoundTag saved = bastion.saveWithoutId(new CompoundTag());
        assertEquals(1600L, saved.m_128454_("ExpiresAt"));
        assertEquals(88, saved.m_128437_("PlacedBlocks", 10).size());

        tick(599);
        assertFalse(bastion.isRemoved());
        tick(1);
        assertTrue(bastion.isRemoved());
        assertTrue(built().isEmpty());
    }

    @Test
    void bastionKeepsWhatStoodThereAndWhatChangedSince() {
        setBlock(4, 64, 1, Blocks.f_50069_);
        setBlock(4, 64, 2, Blocks.f_50083_);
        TemporaryIronBastionEntity bastion = bastion(false, false, false);
        assertSame(Blocks.f_50069_, blockAt(4, 64, 1));
        assertSame(Blocks.f_50183_, blockAt(4, 64, 2));
        assertEquals(87, bastion.saveWithoutId(new CompoundTag()).m_128437_("PlacedBlocks", 10).size());
        setBlock(-4, 64, 1, Blocks.f_50493_);

        tick(600);
        assertSame(Blocks.f_50069_, blockAt(4, 64, 1));
        assertSame(Blocks.f_50493_, blockAt(-4, 64, 1));
        assertEquals(Map.of(Blocks.f_50069_, 1L, Blocks.f_50493_, 1L), built());
    }

    @Test
    void reloadedBastionStillDismantlesItsOwnBlocks() {
        TemporaryIronBastionEntity bastion = bastion(false, false, false);
        CompoundTag saved = bastion.saveWithoutId(new CompoundTag());
        bastion.m_146870_();
        TemporaryIronBastionEntity reloaded = ModEntities.TEMPORARY_IRON_BASTION.get().m_20615_(level);
        reloaded.load(saved);
        level.m_7967_(reloaded);
        tick(599);
        assertEquals(88L, built().values().stream().mapToLong(Long::longValue).sum());
        tick(1);
        assertTrue(built().isEmpty());
        assertTrue(reloaded.isRemoved());
    }

    @Test
    void strongerCastsBuildWiderTallerAndLast() {
        TemporaryIronBastionEntity ultimate = bastion(true, false, false);
        assertEquals(900L, ultimate.saveWithoutId(new CompoundTag()).m_128454_("ExpiresAt"));
        assertSame(Blocks.f_50075_, blockAt(5, 67, 5));
        assertSame(Blocks.f_50075_, blockAt(3, 64, 3));
        assertSame(Blocks.f_50184_, blockAt(3, 66, -3));
        assertSame(Blocks.f_50016_, blockAt(3, 67, 3));
        tick(900);

        TemporaryIronBastionEntity evolved = bastion(true, true, false);
        assertEquals(2100L, evolved.saveWithoutId(new CompoundTag()).m_128454_("ExpiresAt"));
        assertSame(Blocks.f_50075_, blockAt(6, 68, 6));
        assertSame(Blocks.f_152587_, blockAt(-6, 69, 6));
        assertSame(Blocks.f_50184_, blockAt(4, 67, 4));
        tick(1200);

        TemporaryIronBastionEntity cataclysm = bastion(false, false, true);
        assertEquals(2700L, cataclysm.saveWithoutId(new CompoundTag()).m_128454_("ExpiresAt"));
        assertSame(Blocks.f_50075_, blockAt(16, 75, 16));
        assertSame(Blocks.f_50016_, blockAt(16, 76, 16));
        assertEquals(8 * 16 * 12 - 8, built().values().stream().mapToLong(Long::longValue).sum());
    }
}
