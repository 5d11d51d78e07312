// Stand-in for net.minecraft.core.Direction (Minecraft/Forge host, not available here).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** Clockwise seen from above; horizontal directions only. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise direction for " + this);
        };
    }

    /** Stub-internal. */
    public int getStepX() { return stepX; }

    /** Stub-internal. */
    public int getStepY() { return stepY; }

    /** Stub-internal. */
    public int getStepZ() { return stepZ; }

    /** Stub-internal. */
    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Stub-internal: lower-case name. */
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
