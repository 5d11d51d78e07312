/*
 * Tests the temporary iron bastion entity. initialize raises walls around a centre point, and
 * saving records the expiry time together with every placed block. Ticking to the expiry time
 * removes the entity and takes its blocks down. Tests create bastions through a helper and then
 * read the level's block map directly.
 */
package dev.tom.equivalentalchemy;

import static dev.tom.equivalentalchemy.registry.ModEntities.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.entity.TemporaryIronBastionEntity;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.*;
import org.junit.jupiter.api.Test;

/** Job I19: the temporary iron bastion. */
class MobBastionTest extends BossTestBase {

    /**
     * Every bastion is centred on (0, 64, 0) in the fixture level, and the three flags select the
     * stronger variants.
     */
    private TemporaryIronBastionEntity bastion(boolean ultimate, boolean state, boolean cataclysmic) {
        TemporaryIronBastionEntity bastion = TEMPORARY_IRON_BASTION.get().m_20615_(level);
        bastion.initialize(level, new BlockPos(0, 64, 0), ultimate, state, cataclysmic);
        level.m_7967_(bastion);
        return bastion;
    }

    /**
     * Counts blocks at y 64 and above by block type, skipping states for which m_60795_ is true,
     * so blocks below the centre height are never counted.
     */
    private Map<Block, Long> built() {
        return level.getBlocks().entrySet().stream().filter(e -> e.getKey().m_123342_() >= 64 && !e.getValue().m_60795_())
                .collect(Collectors.groupingBy(e -> e.getValue().m_60734_(), Collectors.counting()));
    }

    @Test
    void bastionRaisesItsWallsAndAReloadedOneTakesThemDownOnExpiry() {
        // Game time 1000 plus a 600-tick life gives the saved ExpiresAt of 1600.
        level.setGameTime(1000L);
        TemporaryIronBastionEntity bastion = bastion(false, false, false);
        assertEquals(Map.of(Blocks.f_50183_, 64L, Blocks.f_50075_, 24L), built());
        assertSame(Blocks.f_50075_, blockAt(4, 64, 4));
        assertSame(Blocks.f_50183_, blockAt(4, 64, 1));
        assertSame(Blocks.f_50016_, blockAt(4, 65, 0));
        assertSame(Blocks.f_50075_, blockAt(4, 66, 0));
        CompoundTag saved = bastion.saveWithoutId(new CompoundTag());
        assertEquals(1600L, saved.m_128454_("ExpiresAt"));
        // The 88 saved entries equal the 64 plus 24 blocks counted above, one entry per placed
        // block.
        assertEquals(88, saved.m_128437_("PlacedBlocks", 10).size());
        // The original entity is removed and a new one is loaded from the tag, so expiry must work
        // from the saved data alone.
        bastion.m_146870_();
        TemporaryIronBastionEntity reloaded = TEMPORARY_IRON_BASTION.get().m_20615_(level);
        reloaded.load(saved);
        level.m_7967_(reloaded);
        // After 599 ticks the reloaded bastion is one tick short of 1600; the next tick removes it
        // and every placed block.
        tick(599);
        assertFalse(reloaded.isRemoved());
        tick(1);
        assertTrue(reloaded.isRemoved());
        assertTrue(built().isEmpty());
    }

    @Test
    void bastionKeepsWhatStoodThere() {
        // Two blocks already stand on the wall line. After expiry only the one at (4, 64, 1) is
        // left, while the one at (4, 64, 2) was replaced by wall and does not come back.
        setBlock(4, 64, 1, Blocks.f_50069_);
        setBlock(4, 64, 2, Blocks.f_50083_);
        bastion(false, false, false);
        assertSame(Blocks.f_50183_, blockAt(4, 64, 2));
        tick(600);
        assertEquals(Map.of(Blocks.f_50069_, 1L), built());
        assertSame(Blocks.f_50069_, blockAt(4, 64, 1));
    }

    @Test
    void strongerCastsBuildWiderTallerAndLast() {
        // With the ultimate and state flags, the bastion lasts 1200 ticks and builds wider and
        // taller walls using other blocks.
        TemporaryIronBastionEntity evolved = bastion(true, true, false);
        assertEquals(1200L, evolved.saveWithoutId(new CompoundTag()).m_128454_("ExpiresAt"));
        assertSame(Blocks.f_50075_, blockAt(6, 68, 6));
        assertSame(Blocks.f_152587_, blockAt(-6, 69, 6));
        assertSame(Blocks.f_50184_, blockAt(4, 67, 4));
        // tick(1200) lets the first bastion expire, so the sum below counts only the cataclysmic
        // one: 8 * 16 * 12 - 8 = 1528 blocks.
        tick(1200);
        bastion(false, false, true);
        assertSame(Blocks.f_50075_, blockAt(16, 75, 16));
        assertEquals(8 * 16 * 12 - 8, built().values().stream().mapToLong(Long::longValue).sum());
    }
}
