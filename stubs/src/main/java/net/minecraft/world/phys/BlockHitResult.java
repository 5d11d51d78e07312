// Stand-in for net.minecraft.world.phys.BlockHitResult (Minecraft/Forge host, not available here).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(false, location, direction, blockPos, inside);
    }

    /**
     * The inside flag is ignored here, while Minecraft's BlockHitResult stores it and returns it
     * from isInside.
     */
    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** A result of type MISS. */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(true, location, direction, blockPos, false);
    }

    /** Same as miss. */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos blockPos) {
        return miss(location, direction, blockPos);
    }

    @Override
    public HitResult.Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }

    /** Stub-internal. */
    public BlockPos getBlockPos() { return blockPos; }

    /** Stub-internal. */
    public Direction getDirection() { return direction; }
}
