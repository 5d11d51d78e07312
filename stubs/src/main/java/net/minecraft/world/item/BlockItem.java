// Stand-in for net.minecraft.world.item.BlockItem (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Block;

/** The item form of a block. The first BlockItem made for a block is that block's item. */
public class BlockItem extends Item {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** The block's item, or null if it has none. */
    @Nullable
    public static Item byBlock(Block block) {
        Items.ensureLoaded();
        return BY_BLOCK.get(block);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
