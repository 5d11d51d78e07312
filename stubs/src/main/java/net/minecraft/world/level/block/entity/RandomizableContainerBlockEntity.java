// Stand-in for net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A container (a chest) whose contents come from a loot table, filled when first opened. */
public class RandomizableContainerBlockEntity extends BlockEntity {
    private ResourceLocation lootTable;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** setLootTable */
    public void m_59626_(ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
    }

    public ResourceLocation getLootTable() {
        return lootTable;
    }
}
