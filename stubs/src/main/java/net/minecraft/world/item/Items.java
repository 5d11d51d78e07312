// Stand-in for net.minecraft.world.item.Items (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names, registered as "minecraft:<name>". */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41934_ = register("blue_wool", new BlockItem(Blocks.byName("blue_wool"), new Item.Properties()));
    public static final Item f_41980_ = register("ice", new BlockItem(Blocks.f_50126_, new Item.Properties()));
    public static final Item f_41999_ = register("obsidian", new BlockItem(Blocks.f_50080_, new Item.Properties()));
    public static final Item f_42201_ = register("packed_ice", new BlockItem(Blocks.f_50354_, new Item.Properties()));
    public static final Item f_42329_ = register("dirt", new BlockItem(Blocks.f_50493_, new Item.Properties()));
    public static final Item f_42363_ = register("blue_ice", new BlockItem(Blocks.f_50568_, new Item.Properties()));
    public static final Item f_42402_ = register("feather", plain(64));
    public static final Item f_42413_ = register("coal", plain(64));
    public static final Item f_42414_ = register("charcoal", plain(64));
    public static final Item f_42415_ = register("diamond", plain(64));
    public static final Item f_42416_ = register("iron_ingot", plain(64));
    public static final Item f_42417_ = register("gold_ingot", plain(64));
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties().m_41486_()));
    /**
     * A plain item that stacks to 1 here, with no crafting remainder set; in the game the water
     * bucket is a bucket item that can pour its water and leaves an empty bucket behind when used
     * in crafting.
     */
    public static final Item f_42447_ = register("water_bucket", plain(1));
    public static final Item f_42451_ = register("redstone", new BlockItem(Blocks.f_50088_, new Item.Properties()));
    /**
     * A plain item here, so unlike the game's snowball it cannot be thrown.
     */
    public static final Item f_42452_ = register("snowball", plain(16));
    public static final Item f_42516_ = register("paper", plain(64));
    public static final Item f_42525_ = register("glowstone_dust", plain(64));
    public static final Item f_42542_ = register("magma_cream", plain(64));
    public static final Item f_42590_ = register("glass_bottle", plain(64));
    public static final Item f_42593_ = register("blaze_powder", plain(64));
    public static final Item f_42594_ = register("cobblestone", new BlockItem(Blocks.f_50652_, new Item.Properties()));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)) {
        // A written book is named by the title in its tag.
        @Override
        public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
            String title = stack.m_41782_() ? stack.m_41783_().m_128461_("title") : "";
            return title.isEmpty() ? super.m_7626_(stack) : net.minecraft.network.chat.Component.m_237113_(title);
        }
    });
    public static final Item f_42692_ = register("quartz", plain(64));
    public static final Item f_42696_ = register("prismarine_crystals", plain(64));
    public static final Item f_42714_ = register("phantom_membrane", plain(64));
    /**
     * A plain item with durability 465 and nothing more here; in the game the crossbow and the
     * shield below are their own item classes that load and fire or block.
     */
    public static final Item f_42717_ = register("crossbow", new Item(new Item.Properties().m_41503_(465)));
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336)));
    public static final Item f_151049_ = register("amethyst_shard", plain(64));
    public static final Item f_151052_ = register("copper_ingot", plain(64));
    public static final Item f_220224_ = register("echo_shard", plain(64));

    public static final Item f_42464_ = armor("chainmail_helmet", ArmorMaterials.CHAIN, ArmorItem.Type.HELMET);
    public static final Item f_42465_ = armor("chainmail_chestplate", ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42466_ = armor("chainmail_leggings", ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS);
    public static final Item f_42467_ = armor("chainmail_boots", ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS);
    public static final Item f_42468_ = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    public static final Item f_42469_ = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42470_ = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    public static final Item f_42471_ = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    public static final Item f_42476_ = armor("golden_helmet", ArmorMaterials.GOLD, ArmorItem.Type.HELMET);
    public static final Item f_42477_ = armor("golden_chestplate", ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42478_ = armor("golden_leggings", ArmorMaterials.GOLD, ArmorItem.Type.LEGGINGS);
    public static final Item f_42479_ = armor("golden_boots", ArmorMaterials.GOLD, ArmorItem.Type.BOOTS);
    public static final Item f_42480_ = armor("netherite_helmet", ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET);
    public static final Item f_42481_ = armor("netherite_chestplate", ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42482_ = armor("netherite_leggings", ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS);
    public static final Item f_42483_ = armor("netherite_boots", ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS);

    /** Blocks that have no item form. */
    private static final Set<String> NO_ITEM = Set.of("minecraft:fire", "minecraft:soul_fire", "minecraft:frosted_ice",
            "minecraft:powder_snow");

    static {
        // Reached only through the registry.
        for (String piece : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
            ArmorItem.Type type = ArmorItem.Type.valueOf(piece.toUpperCase(java.util.Locale.ROOT));
            armor("leather_" + piece, ArmorMaterials.LEATHER, type);
            armor("diamond_" + piece, ArmorMaterials.DIAMOND, type);
        }
        // A plain item that stacks to 16 here, not the game's bucket item that can pick up fluids.
        register("bucket", plain(16));
        // Every other vanilla block gets its item under the block's own id.
        List<Block> blocks = new ArrayList<>(ForgeRegistries.BLOCKS.getValues());
        for (Block block : blocks) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            if (id == null || !id.toString().startsWith("minecraft:") || BlockItem.byBlock(block) != null
                    || block.isAirBlock() || block.isFluidSource() || NO_ITEM.contains(id.toString())) {
                continue;
            }
            if (ForgeRegistries.ITEMS.getValue(id) == null) {
                register(id.toString().substring("minecraft:".length()), new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private Items() {
    }

    /** Loads this class (so every vanilla item exists). */
    public static void ensureLoaded() {
    }

    private static Item plain(int maxStack) {
        return new Item(new Item.Properties().m_41487_(maxStack));
    }

    private static Item armor(String name, ArmorMaterial material, ArmorItem.Type type) {
        Item.Properties properties = new Item.Properties();
        if (material == ArmorMaterials.NETHERITE) {
            properties.m_41486_();
        }
        return register(name, new ArmorItem(material, type, properties));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
