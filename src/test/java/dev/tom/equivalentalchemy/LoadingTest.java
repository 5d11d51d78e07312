/*
 * Checks the mod's loaded content using the world and player set up by GameFixture. It covers
 * registry entries under the equivalent_alchemy namespace, item durabilities, entity sizes and
 * health, the circleless-alchemy message path, the creative tab and spawn-egg use. Most tests read
 * registry state and then build items or entities in the fixture level. The message and spawn-egg
 * tests drive server actions through HostActions and then inspect the player and the world. The
 * item count of 69 is asserted both here against the item registry and against the creative tab,
 * so adding an item means changing both numbers.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.boss.PrideBossEntity;
import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;
import dev.tom.equivalentalchemy.network.CirclelessAlchemyPacket;
import dev.tom.equivalentalchemy.network.ModNetworking;
import dev.tom.equivalentalchemy.registry.ModBlocks;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.fml.HostActions;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

/** Jobs A1-A8: the mod's construction, registration, attributes, network, creative tab and spawn eggs. */
class LoadingTest extends GameFixture {
    /**
     * Builds a key in the equivalent_alchemy namespace, the same namespace that countOwn filters
     * on.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("equivalent_alchemy", path);
    }

    /**
     * Counts only keys whose namespace is exactly equivalent_alchemy, so vanilla entries and other
     * mods' entries never change the totals asserted below.
     */
    private static long countOwn(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(key -> key.getNamespace().equals("equivalent_alchemy")).count();
    }

    @Test
    void registriesAreFilledUnderTheModIds() {
        // These are exact counts, so adding or removing any block, item, entity type, feature,
        // serializer or creative tab breaks this test until the matching number is updated.
        assertEquals(1, countOwn(ForgeRegistries.BLOCKS));
        assertEquals(69, countOwn(ForgeRegistries.ITEMS));
        assertEquals(14, countOwn(ForgeRegistries.ENTITY_TYPES));
        assertEquals(3, countOwn(ForgeRegistries.FEATURES));
        assertEquals(3, countOwn(ForgeRegistries.RECIPE_SERIALIZERS));
        // Creative tabs are fetched through the generic registry by their vanilla registry key;
        // the single entry expected is the mod's own tab.
        assertEquals(1, countOwn(ForgeRegistries.byKey(Registries.f_279569_)));
        // assertSame rather than assertEquals: the object behind each holder must be the very
        // instance stored under that id.
        assertSame(ModItems.ALCHEMY_CHALK.get(), ForgeRegistries.ITEMS.getValue(id("alchemy_chalk")));
        assertSame(ModEntities.PRIDE.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("pride")));
        for (String feature : List.of("abandoned_alchemy_laboratory", "rogue_military_checkpoint", "failed_transmutation_site")) {
            assertTrue(ForgeRegistries.FEATURES.containsKey(id(feature)), feature);
        }
        for (String serializer : List.of("uniform_upgrade", "paper_circle", "overcharged_fusion_glove")) {
            assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(id(serializer)), serializer);
        }
    }

    @Test
    void circleBlockAndItemDurabilities() {
        assertInstanceOf(CarpetBlock.class, ModBlocks.TRANSMUTATION_CIRCLE.get());
        // The cast throws ClassCastException unless the circle item is a BlockItem, and its block
        // must be the same instance as the registered circle block.
        assertSame(ModBlocks.TRANSMUTATION_CIRCLE.get(), ((BlockItem) ModItems.TRANSMUTATION_CIRCLE_ITEM.get()).getBlock());
        // Map.of takes at most ten pairs, and this list uses all ten; an eleventh item needs
        // Map.ofEntries, as livingTypesGetTheirAttributes uses.
        Map<Item, Integer> durability = Map.of(
                ModItems.ALCHEMY_CHALK.get(), 128, ModItems.STONE_COMBAT_GAUNTLETS.get(), 480,
                ModItems.DECONSTRUCTION_GAUNTLET.get(), 640, ModItems.AIR_PRESSURE_GLOVES.get(), 420,
                ModItems.RESONANCE_GAUNTLET.get(), 500, ModItems.DUAL_CIRCLE_GLOVE.get(), 720,
                ModItems.TRANSMUTED_ARM_BLADE.get(), 250, ModItems.TRANSMUTED_SHIELD.get(), 180,
                ModItems.PHILOSOPHERS_STONE.get(), 729, ModItems.HOMUNCULUS_LURE.get(), 7);
        // A fresh stack is built for each item so that nothing from another test carries over; the
        // item's toString names the failing entry in the message.
        durability.forEach((item, max) -> assertEquals(max, new ItemStack(item).m_41776_(), item.toString()));
    }

    @Test
    void entityTypesCreateTheirEntitiesWithTheirSize() {
        Entity pride = ModEntities.PRIDE.get().m_20615_(level);
        assertInstanceOf(PrideBossEntity.class, pride);
        Entity sloth = ModEntities.SLOTH.get().m_20615_(level);
        // Sizes are floats, so they are compared within 1e-6 rather than exactly.
        assertEquals(0.9F, sloth.m_20205_(), 1e-6);
        assertEquals(2.4F, sloth.m_20206_(), 1e-6);
        assertEquals(20.0F, ModEntities.FUSION_METEOR.get().m_20615_(level).m_20205_(), 1e-6);
    }

    @Test
    void livingTypesGetTheirAttributes() {
        Map<EntityType<? extends LivingEntity>, Float> health = Map.ofEntries(
                Map.entry(ModEntities.FAILED_CHIMERA.get(), 30F), Map.entry(ModEntities.MANNEQUIN_SOLDIER.get(), 36F),
                Map.entry(ModEntities.ROGUE_STATE_SOLDIER.get(), 28F), Map.entry(ModEntities.PRIDE.get(), 190F),
                Map.entry(ModEntities.LUST.get(), 170F), Map.entry(ModEntities.WRATH.get(), 220F),
                Map.entry(ModEntities.SLOTH.get(), 320F), Map.entry(ModEntities.GREED.get(), 250F),
                Map.entry(ModEntities.GLUTTONY.get(), 270F), Map.entry(ModEntities.ENVY.get(), 210F),
                Map.entry(ModEntities.FATHER.get(), 520F));
        // For every type, both values checked must equal the listed number, so a newly created mob
        // must start with its current value equal to its maximum.
        health.forEach((type, max) -> {
            LivingEntity mob = type.m_20615_(level);
            assertEquals(max, mob.m_21233_(), type.toString());
            assertEquals(max, mob.m_21223_(), type.toString());
        });
        // FATHER is the only type whose further attribute values are checked; they are read from
        // its attribute instances.
        LivingEntity father = ModEntities.FATHER.get().m_20615_(level);
        assertEquals(14.0D, father.m_21051_(Attributes.f_22281_).getValue());
        assertEquals(15.0D, father.m_21051_(Attributes.f_22284_).getValue());
    }

    @Test
    void messageWithoutSenderIsStillHandled() {
        // The context carries a null sender, and the handler must still mark the message handled
        // instead of failing.
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, null);
        CirclelessAlchemyPacket.handle(new CirclelessAlchemyPacket(true), () -> context);
        assertTrue(context.getPacketHandled());

        SimpleChannel.bindClientSender(null);
        // After the player data is set and one item is given, sending the circleless message must
        // leave that item's count at 1.
        data(player).m_128379_("EquivalentAlchemyCirclelessAlchemy", true);
        data(player).m_128359_("EquivalentAlchemySpecialization", "metal");
        give(Items.f_42416_, 1);
        ModNetworking.sendCircleless(true);
        assertEquals(1, count(player, Items.f_42416_));
        // The channel must list exactly two message types, with ids 0 and 1 in that order, so
        // registering another message changes this list.
        assertEquals(List.of(0, 1), ModNetworking.CHANNEL.getMessages().stream().map(SimpleChannel.MessageInfo::id).toList());
    }

    @Test
    void creativeTabListsEveryItemPrimerFirstEggsLast() {
        // The generic registry returns an untyped value, so the tab found under the mod id is
        // cast.
        CreativeModeTab tab = (CreativeModeTab) ForgeRegistries.byKey(Registries.f_279569_).getValue(id("equivalent_alchemy"));
        assertEquals("creativetab.equivalent_alchemy", tab.getTitle().getKey());
        assertSame(ModItems.ALCHEMY_RESEARCH_JOURNAL.get(), tab.getIcon().m_41720_());
        List<ItemStack> contents = tab.buildContents();
        // The tab must hold 69 stacks, the same as the item registry count, and the distinct check
        // below means no item appears twice.
        assertEquals(69, contents.size());
        assertSame(ModItems.ALCHEMY_PRIMER.get(), contents.get(0).m_41720_());
        assertEquals("Alchemy Primer", contents.get(0).m_41786_().getString());
        assertEquals(69, contents.stream().map(ItemStack::m_41720_).distinct().count());
        // Indices 58 to 68 are the last eleven entries, and every one must be a ForgeSpawnEggItem,
        // so the eggs must be added after all other items.
        List<ItemStack> lastEleven = contents.subList(58, 69);
        assertTrue(lastEleven.stream().allMatch(stack -> stack.m_41720_() instanceof ForgeSpawnEggItem));
    }

    @Test
    void spawnEggUsedOnABlockSpawnsItsMob() {
        // A block is placed at (0, 64, 0) so the egg has a surface to be used on.
        setBlock(0, 64, 0, net.minecraft.world.level.block.Blocks.f_50069_);
        hold(ModItems.ROGUE_STATE_SOLDIER_SPAWN_EGG.get());

        // Using the egg on the UP face of (0, 64, 0) must spawn one soldier centred on the space
        // above, at (0.5, 65.0, 0.5).
        HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, 64, 0), Direction.UP);

        // The search box spans -5 to 5 on x and z and 60 to 70 on y, so an off-centre spawn is
        // still counted.
        List<RogueStateSoldierEntity> rogues = level.m_6443_(RogueStateSoldierEntity.class,
                new net.minecraft.world.phys.AABB(-5, 60, -5, 5, 70, 5), entity -> true);
        assertEquals(1, rogues.size());
        RogueStateSoldierEntity rogue = rogues.get(0);
        assertEquals(0.5D, rogue.m_20185_(), 1e-6);
        assertEquals(65.0D, rogue.m_20186_(), 1e-6);
        assertEquals(0.5D, rogue.m_20189_(), 1e-6);
        // The soldier must hold vanilla f_42717_, and the player's held stack must end up empty,
        // so the single egg is used up.
        assertSame(Items.f_42717_, rogue.m_21205_().m_41720_());
        assertTrue(player.m_21205_().m_41619_());
    }
}
