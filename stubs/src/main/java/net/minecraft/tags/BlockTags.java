// Stand-in for net.minecraft.tags.BlockTags (Minecraft/Forge host, not available here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {
    }

    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    public static final TagKey<Block> f_13089_ = create("wool");

    private static TagKey<Block> create(String path) {
        return TagKey.create(Registries.BLOCK, new ResourceLocation("minecraft", path));
    }
}
