// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** One state of a block: the block plus property values. States are interned per block, so == works. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return block.getTags().contains(tag);
    }

    /** isAir */
    public boolean m_60795_() {
        return block.isAirBlock();
    }

    /** canBeReplaced */
    public boolean m_247087_() {
        return block.isReplaceable();
    }

    /** isSolid */
    public boolean m_280555_() {
        return block.isSolidBlock();
    }

    /** getDestroySpeed: the block's hardness (negative = unbreakable). */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.getHardness();
    }

    /** isFaceSturdy */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return block.isSturdy(this, face);
    }

    /** canSurvive */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return block.isFluidSource() ? FluidState.SOURCE : FluidState.EMPTY;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // Accepts any property, unlike Minecraft's setValue, which throws for one the block does
        // not declare.
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return block.stateFor(next);
    }

    @Override
    public String toString() {
        return "BlockState{" + block + (values.isEmpty() ? "" : values.toString()) + "}";
    }
}
