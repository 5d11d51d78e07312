// Stand-in for net.minecraft.world.level.block.Block (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    /**
     * Tags are added in code and held on the block, unlike Minecraft, where data-pack tags bind to
     * the block's registry holder.
     */
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    /** What breaking drops: null = the block's own item; an id of an item otherwise (air = nothing). */
    private ResourceLocation dropId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = stateFor(Map.of());
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** The interned state with these property values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        // Builds a state on demand for any map, unlike Minecraft, whose StateDefinition makes
        // every state up front.
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    /** asItem: the BlockItem placing this block, or air. */
    @Override
    public Item m_5456_() {
        Item item = BlockItem.byBlock(this);
        return item != null ? item : Items.f_41852_;
    }

    public ResourceLocation getId() {
        return ForgeRegistries.BLOCKS.getKey(this);
    }

    public String getDescriptionId() {
        ResourceLocation id = getId();
        return id == null ? "block.unregistered" : "block." + id.toString().replace(':', '.').replace('/', '.');
    }

    public Set<TagKey<Block>> getTags() {
        return tags;
    }

    public Block addTag(TagKey<Block> tag) {
        tags.add(tag);
        return this;
    }

    public float getHardness() {
        return properties.getHardness();
    }

    public boolean isAirBlock() {
        return properties.isAir();
    }

    public boolean isReplaceable() {
        return properties.isReplaceable();
    }

    public boolean isSolidBlock() {
        return properties.isSolid();
    }

    public boolean isFluidSource() {
        return properties.isFluidSource();
    }

    public boolean hasLootTable() {
        return properties.hasLootTable();
    }

    public Block dropsAs(ResourceLocation itemId) {
        this.dropId = itemId;
        return this;
    }

    /** The stack breaking this block drops (EMPTY when nothing). */
    public ItemStack getDrop() {
        if (!hasLootTable()) {
            return ItemStack.f_41583_;
        }
        Items.ensureLoaded();
        // One fixed stack, unlike Minecraft, where the loot table decides and the drop may vary
        // with tool and chance.
        Item item = dropId == null ? m_5456_() : ForgeRegistries.ITEMS.getValue(dropId);
        return item == null || item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
    }

    public boolean isSturdy(BlockState state, Direction face) {
        return properties.isSturdy();
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** The block entity this block keeps at a position, or null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        ResourceLocation id = getId();
        return "Block{" + (id == null ? "unregistered" : id.toString()) + "}";
    }
}
