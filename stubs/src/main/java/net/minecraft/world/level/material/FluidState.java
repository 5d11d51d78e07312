// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft/Forge host, not available here).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState SOURCE = new FluidState(true);

    private final boolean source;

    private FluidState(boolean source) {
        this.source = source;
    }

    /** isSource */
    public boolean m_76170_() {
        return source;
    }

    /**
     * Not-source means empty; Minecraft's flowing fluids are neither.
     */
    public boolean isEmpty() {
        return !source;
    }
}
