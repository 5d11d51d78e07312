// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft/Forge host, not available here).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    /** Blocks, read through the Forge block registry at call time. */
    public static final Registry<Block> f_256975_ = new Registry<>() {
        @Override
        public ResourceLocation m_7981_(Block value) { return ForgeRegistries.BLOCKS.getKey(value); }
    };
}
