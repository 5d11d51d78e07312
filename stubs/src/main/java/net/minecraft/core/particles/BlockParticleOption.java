// Stand-in for net.minecraft.core.particles.BlockParticleOption (Minecraft/Forge host, not available here).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<?> getType() { return type; }

    /** Stub-internal. */
    public BlockState getState() { return state; }
}
