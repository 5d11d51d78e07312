// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod names, registered as "minecraft:<name>". */
public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.of().air()));
    public static final Block f_49990_ = register("water", new Block(Properties.of().fluidSource().hardness(100.0F)));
    public static final Block f_49991_ = register("lava", new Block(Properties.of().fluidSource().hardness(100.0F)));
    public static final Block f_49992_ = register("sand", solid(0.5F));
    public static final Block f_49994_ = register("gravel", solid(0.6F));
    public static final Block f_50000_ = register("spruce_log", solid(2.0F));
    public static final Block f_50058_ = register("glass", solid(0.3F).dropsAs(nothing()));
    public static final Block f_50069_ = register("stone", solid(1.5F).dropsAs(mc("cobblestone")));
    public static final Block f_50074_ = register("gold_block", solid(3.0F));
    public static final Block f_50075_ = register("iron_block", solid(5.0F));
    public static final Block f_50080_ = register("obsidian", solid(50.0F));
    public static final Block f_50083_ = register("fire", new Block(Properties.of().replaceable().notSolid().m_222994_()) {
        @Override
        public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Only a sturdy top on the block below keeps fire here; Minecraft's fire also survives
            // beside a flammable block.
            BlockPos below = pos.m_7495_();
            return level.m_8055_(below).m_60783_(level, below, Direction.UP);
        }
    });
    public static final Block f_50084_ = register("soul_fire", new Block(Properties.of().replaceable().notSolid().m_222994_()) {
        @Override
        public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            BlockState below = level.m_8055_(pos.m_7495_());
            return below.m_60713_(Blocks.f_50135_) || below.m_60713_(Blocks.f_50136_);
        }
    });
    public static final Block f_50087_ = register("chest", new Block(Properties.of().hardness(2.5F).sturdy(false)) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new RandomizableContainerBlockEntity(pos, state);
        }
    });
    public static final Block f_50088_ = register("redstone_wire", new Block(Properties.of().notSolid()).dropsAs(mc("redstone")));
    public static final Block f_50091_ = register("crafting_table", solid(2.5F));
    public static final Block f_50125_ = register("snow", new Block(Properties.of().hardness(0.1F).replaceable().notSolid()).dropsAs(mc("snowball")));
    public static final Block f_50126_ = register("ice", solid(0.5F).dropsAs(nothing()));
    public static final Block f_50127_ = register("snow_block", solid(0.2F).dropsAs(mc("snowball")));
    public static final Block f_50129_ = register("clay", solid(0.6F));
    public static final Block f_50135_ = register("soul_sand", solid(0.5F));
    public static final Block f_50136_ = register("soul_soil", solid(0.5F));
    public static final Block f_50183_ = register("iron_bars", new IronBarsBlock(Properties.of().hardness(5.0F)));
    public static final Block f_50184_ = register("chain", new Block(Properties.of().hardness(5.0F).notSolid()));
    public static final Block f_50185_ = register("glass_pane", new IronBarsBlock(Properties.of().hardness(0.3F)).dropsAs(nothing()));
    public static final Block f_50222_ = register("stone_bricks", solid(1.5F));
    public static final Block f_50224_ = register("cracked_stone_bricks", solid(1.5F));
    public static final Block f_50322_ = register("anvil", new Block(Properties.of().hardness(5.0F).sturdy(false)));
    public static final Block f_50323_ = register("chipped_anvil", new Block(Properties.of().hardness(5.0F).sturdy(false)));
    public static final Block f_50324_ = register("damaged_anvil", new Block(Properties.of().hardness(5.0F).sturdy(false)));
    public static final Block f_50330_ = register("redstone_block", solid(5.0F));
    public static final Block f_50336_ = register("white_carpet", new CarpetBlock(Properties.of().hardness(0.1F)));
    public static final Block f_50351_ = register("black_carpet", new CarpetBlock(Properties.of().hardness(0.1F)));
    public static final Block f_50354_ = register("packed_ice", solid(0.5F).dropsAs(nothing()));
    public static final Block f_50377_ = register("prismarine", solid(1.5F));
    /**
     * No sturdy face here, since isSturdy ignores the face; in Minecraft a bottom slab is sturdy
     * downward and a double slab on every face.
     */
    public static final Block f_50399_ = register("spruce_slab", new Block(Properties.of().hardness(2.0F).sturdy(false)));
    public static final Block f_50428_ = register("red_banner", new Block(Properties.of().hardness(1.0F).notSolid()));
    public static final Block f_50449_ = register("frosted_ice", solid(0.5F).dropsAs(nothing()));
    public static final Block f_50450_ = register("magma_block", solid(0.5F));
    public static final Block f_50493_ = register("dirt", solid(0.5F));
    public static final Block f_50568_ = register("blue_ice", solid(2.8F).dropsAs(nothing()));
    public static final Block f_50652_ = register("cobblestone", solid(2.0F));
    /**
     * No sturdy face here, though Minecraft's campfire is sturdy on its full bottom face.
     */
    public static final Block f_50683_ = register("campfire", new Block(Properties.of().hardness(2.0F).sturdy(false)));
    public static final Block f_50723_ = register("crying_obsidian", solid(50.0F));
    public static final Block f_50730_ = register("blackstone", solid(1.5F));
    public static final Block f_50734_ = register("polished_blackstone", solid(2.0F));
    public static final Block f_50735_ = register("polished_blackstone_bricks", solid(1.5F));
    public static final Block f_50741_ = register("spruce_planks", solid(2.0F));
    public static final Block f_152490_ = register("amethyst_block", solid(1.5F));
    public static final Block f_152497_ = register("calcite", solid(0.75F));
    public static final Block f_152498_ = register("tinted_glass", solid(0.3F));
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.of().hardness(0.25F).notSolid().m_222994_()));
    public static final Block f_152504_ = register("copper_block", solid(3.0F));
    public static final Block f_152550_ = register("deepslate", solid(3.0F).dropsAs(mc("cobbled_deepslate")));
    public static final Block f_152559_ = register("deepslate_tiles", solid(3.5F));
    public static final Block f_152587_ = register("lightning_rod", new Block(Properties.of().hardness(3.0F).notSolid()));
    public static final Block f_152589_ = register("deepslate_bricks", solid(3.5F));
    public static final Block f_152598_ = register("raw_iron_block", solid(5.0F));
    public static final Block f_220843_ = register("packed_mud", solid(1.0F));
    public static final Block f_220864_ = register("mud", solid(0.5F));

    private static final String[] COLOURS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    static {
        // Blocks reached only through the registry (tests and drops name them by id).
        register("bedrock", solid(-1.0F).dropsAs(nothing()));
        register("cobbled_deepslate", solid(3.5F));
        for (String name : new String[]{"granite", "diorite", "andesite", "tuff"}) {
            register(name, solid(1.5F)).addTag(BlockTags.f_13061_);
        }
        f_50069_.addTag(BlockTags.f_13061_);
        f_152550_.addTag(BlockTags.f_13061_);
        for (String colour : COLOURS) {
            register(colour + "_wool", solid(0.8F)).addTag(BlockTags.f_13089_);
        }
    }

    private Blocks() {
    }

    /** A registered block by its "minecraft:" path (null if none). */
    public static Block byName(String path) {
        return ForgeRegistries.BLOCKS.getValue(mc(path));
    }

    private static Block solid(float hardness) {
        return new Block(Properties.of().hardness(hardness));
    }

    private static ResourceLocation mc(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static ResourceLocation nothing() {
        return mc("air");
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(mc(name), block);
        return block;
    }
}
