/*
 * Tests three structure features of the mod by placing each one through HostActions.placeFeature
 * on the GameFixture level. The placement tests check sampled blocks, chest loot tables and
 * persistent mobs at offsets from the origin (0,64,0). The at, assertChest and mobAt helpers add
 * 64 to dy and use x and z as given. Other tests check that a placement that is refused, either
 * above air or over two holes, changes no blocks and adds no entities. The last test follows each
 * feature's JSON files, read from the classpath under data/equivalent_alchemy, through the biome
 * modifier to the registered feature, and checks the chest loot entries.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tom.equivalentalchemy.entity.FailedChimeraEntity;
import dev.tom.equivalentalchemy.entity.MannequinSoldierEntity;
import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;
import dev.tom.equivalentalchemy.registry.ModBlocks;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.HostActions;
import net.minecraftforge.fml.ModLoaderStub;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Jobs J1-J3: the three structures placed through their configured features on the fixture's flat stone (top y 63). */
class WorldgenTest extends GameFixture {
    /**
     * Each name is used as the feature id, as the chest loot table name and as the JSON file name,
     * so the three must stay in step.
     */
    private static final List<String> FEATURES = List.of("abandoned_alchemy_laboratory", "failed_transmutation_site", "rogue_military_checkpoint");

    /**
     * Builds equivalent_alchemy:path. Feature ids, chest loot tables ("chests/...") and registry
     * lookups all go through it.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("equivalent_alchemy", path);
    }

    /**
     * Returns placeFeature's own result. Tests expect true when the structure is built and false
     * when placement is refused.
     */
    private boolean place(String feature, int x, int y, int z) {
        return HostActions.placeFeature(level, id(feature), new BlockPos(x, y, z));
    }

    /** Block at an offset from the origin (0,64,0). */
    private Block at(int dx, int dy, int dz) {
        // Only y is shifted, so this assumes the origin's x and z are 0. For example, at(0,-2,0)
        // reads y 62, one below the stone top at 63.
        return blockAt(dx, 64 + dy, dz);
    }

    /**
     * Three checks on the same cell: the block itself, a block entity of the randomizable
     * container type (assertInstanceOf also returns it cast), and a loot table equal to
     * equivalent_alchemy:chests/<table>.
     */
    private void assertChest(String table, int dx, int dy, int dz) {
        assertSame(Blocks.f_50087_, at(dx, dy, dz));
        RandomizableContainerBlockEntity chest = assertInstanceOf(RandomizableContainerBlockEntity.class,
                level.m_7702_(new BlockPos(dx, 64 + dy, dz)));
        assertEquals(id("chests/" + table), chest.getLootTable());
    }

    /** The one mob of a class standing on the block at an offset from the origin; it must be persistent. */
    private <T extends Mob> T mobAt(Class<T> type, int dx, int dy, int dz) {
        // isInstance also matches subclasses. The position must equal the cell exactly, and the
        // failure message names the class and the offset.
        List<T> found = level.getAllEntities().stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.m_20183_().equals(new BlockPos(dx, 64 + dy, dz))).toList();
        assertEquals(1, found.size(), type.getSimpleName() + " at " + dx + "," + dy + "," + dz);
        assertTrue(found.get(0).isPersistenceRequired());
        return found.get(0);
    }

    private static String nameKey(Entity entity) {
        // Returns null when the entity has no custom name, otherwise the name's getKey value. The
        // tests compare it with translation keys.
        return entity.getCustomName() == null ? null : entity.getCustomName().getKey();
    }

    private long count(Class<? extends Entity> type) {
        // Counts subclasses of type as well, because the filter uses isInstance.
        return level.getAllEntities().stream().filter(type::isInstance).count();
    }

    // J1
    @Test
    void laboratoryStandsOnFlatGround() {
        // An origin at y 64 sits directly on the fixture's stone top at y 63.
        assertTrue(place("abandoned_alchemy_laboratory", 0, 64, 0));
        assertSame(Blocks.f_50224_, at(-7, 3, 0));
        assertSame(Blocks.f_50224_, at(7, 5, 5));
        assertSame(Blocks.f_50222_, at(0, 0, 0));
        assertSame(Blocks.f_50016_, at(0, 2, 0));
        assertSame(Blocks.f_50016_, at(0, 2, -5), "doorway");
        assertSame(ModBlocks.TRANSMUTATION_CIRCLE.get(), at(0, 1, 0));
        // These are the four horizontal neighbours of the circle at dy 1.
        for (int[] p : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            assertSame(Blocks.f_50088_, at(p[0], 1, p[1]));
        }
        // At dy -4 (y 60) this cell lies below the stone top, so the structure must reach into the
        // ground.
        assertSame(Blocks.f_152589_, at(-3, -4, -3));
        // The cell at y 62 under the origin must be air, so part of the ground is cleared.
        assertSame(Blocks.f_50016_, at(0, -2, 0));
        assertChest("abandoned_alchemy_laboratory", 5, 1, 3);
        assertChest("abandoned_alchemy_laboratory", -5, 1, 3);
        // The third chest is at dy -3 (y 61), below ground level.
        assertChest("abandoned_alchemy_laboratory", 2, -3, 2);

        // The getClass() == Zombie.class filter excludes Zombie subclasses, and findFirst checks
        // only one such zombie.
        Zombie subject = level.getAllEntities().stream().filter(e -> e.getClass() == Zombie.class).map(e -> (Zombie) e)
                .findFirst().orElseThrow();
        assertEquals("entity.equivalent_alchemy.failed_test_subject", nameKey(subject));
        // Absolute position (-1,61,-1) is offset (-1,-3,-1), the same below-ground depth as the
        // third chest.
        assertEquals(new BlockPos(-1, 61, -1), subject.m_20183_());
        assertTrue(subject.isPersistenceRequired());
        assertSame(Blocks.f_50183_, at(-4, 1, -2), "bars of the pen");
        mobAt(FailedChimeraEntity.class, -4, 1, 0);
        mobAt(MannequinSoldierEntity.class, 3, 1, 2);
        long chimeras = count(FailedChimeraEntity.class);
        // && binds tighter than ||, so two chimeras are allowed only when the second one passes
        // mobAt at (4,1,-2). mobAt asserts there itself and the != null only fits the expression.
        assertTrue(chimeras == 1 || chimeras == 2 && mobAt(FailedChimeraEntity.class, 4, 1, -2) != null);
    }

    // J2
    @Test
    void failedTransmutationSiteHoldsItsBossAndChests() {
        assertTrue(place("failed_transmutation_site", 0, 64, 0));
        // Each of these pads may hold either of two blocks. (6,1) is included because sqrt(37) ≈
        // 6.08 is under 6.2.
        for (int[] p : new int[][]{{0, 0}, {6, 1}, {-4, 4}, {0, -6}}) {
            Block pad = at(p[0], 0, p[1]);
            assertTrue(pad == Blocks.f_152559_ || pad == Blocks.f_50136_, pad.toString());
        }
        // sqrt(6²+2²) ≈ 6.32, which is just beyond radius 6.2, so this cell must hold f_50069_.
        assertSame(Blocks.f_50069_, at(6, -1, 2), "(6,2) lies outside the 6.2 disc");
        assertSame(ModBlocks.TRANSMUTATION_CIRCLE.get(), at(0, 1, 0));
        for (int[] p : new int[][]{{3, 0}, {-3, 0}, {0, 3}, {0, -3}}) {
            assertSame(Blocks.f_50084_, at(p[0], 1, p[1]));
        }
        // Scans the 13x13 square at dy 1. Every f_50080_ found must lie strictly between 4.7 and
        // 5.7 from the centre. For example, (5,0) at 5.0 and (4,4) at about 5.66 pass, while (3,3)
        // at about 4.24 fails.
        int ring = 0;
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                double d = Math.sqrt(x * x + z * z);
                boolean inRing = d > 4.7D && d < 5.7D;
                if (at(x, 1, z) == Blocks.f_50080_) {
                    assertTrue(inRing, x + "," + z);
                    ring++;
                }
            }
        }
        // Requires at least one ring block and fewer than 32.
        assertTrue(ring > 0 && ring < 32, "a broken ring: " + ring);
        assertSame(Blocks.f_50080_, at(-2, -4, -2));
        assertChest("failed_transmutation_site", 5, 1, 5);
        // The buried chest is directly under the circle, at dy -3.
        assertChest("failed_transmutation_site", 0, -3, 0);

        assertEquals("entity.equivalent_alchemy.flesh_mass", nameKey(mobAt(Slime.class, 3, 1, 3)));
        MannequinSoldierEntity boss = mobAt(MannequinSoldierEntity.class, 0, 1, 0);
        assertEquals("entity.equivalent_alchemy.failed_transmutation", nameKey(boss));
        // The entity is saved into a fresh tag, and the boolean under this key must read true.
        assertTrue(boss.saveWithoutId(new CompoundTag()).m_128471_("EquivalentAlchemyFailedTransmutationBoss"));
        // Current health m_21223_ is compared as a float, and the two attribute values are
        // compared as doubles.
        assertEquals(72.0F, boss.m_21223_());
        assertEquals(72.0D, boss.m_21051_(Attributes.f_22276_).getValue());
        assertEquals(9.0D, boss.m_21051_(Attributes.f_22281_).getValue());
        mobAt(FailedChimeraEntity.class, 4, 1, 0);
        mobAt(FailedChimeraEntity.class, -4, 1, 0);
    }

    // J3
    @Test
    void checkpointHasItsRoomTowerAndSoldiers() {
        assertTrue(place("rogue_military_checkpoint", 0, 64, 0));
        assertSame(Blocks.f_50741_, at(-6, 2, 0));
        assertSame(Blocks.f_50652_, at(0, 0, 0));
        assertSame(Blocks.f_50399_, at(0, 5, 0));
        assertSame(Blocks.f_50016_, at(-1, 1, -4), "doorway");
        assertSame(Blocks.f_50000_, at(7, 3, 2));
        // The tower platform uses the same block as the wall cell at (-6,2,0).
        assertSame(Blocks.f_50741_, at(9, 7, 4), "platform");
        assertSame(Blocks.f_50428_, at(7, 8, 2));
        assertSame(Blocks.f_50091_, at(2, 1, 2));
        assertSame(Blocks.f_50322_, at(3, 1, 2));
        assertChest("rogue_military_checkpoint", 2, 1, -2);
        assertChest("rogue_military_checkpoint", -4, 1, 3);

        ArmorStand stand = level.getAllEntities().stream().filter(e -> e instanceof ArmorStand).map(e -> (ArmorStand) e)
                .findFirst().orElseThrow();
        // Absolute (-4,65,-3) is offset (-4,1,-3). Only the first armor stand found is checked,
        // and its head slot is not checked.
        assertEquals(new BlockPos(-4, 65, -3), stand.m_20183_());
        assertSame(ModItems.STATE_ALCHEMIST_COAT.get(), stand.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertSame(ModItems.STATE_ALCHEMIST_TROUSERS.get(), stand.m_6844_(EquipmentSlot.LEGS).m_41720_());
        assertSame(ModItems.STATE_ALCHEMIST_BOOTS.get(), stand.m_6844_(EquipmentSlot.FEET).m_41720_());
        // Two soldiers stand at dy 1 on either side of the origin. The third stands at (7,8,2),
        // the same cell that holds f_50428_ above.
        for (int[] p : new int[][]{{-2, 1, 0}, {2, 1, 0}, {7, 8, 2}}) {
            RogueStateSoldierEntity soldier = mobAt(RogueStateSoldierEntity.class, p[0], p[1], p[2]);
            assertSame(Items.f_42717_, soldier.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        }
    }

    @Test
    void nothingIsBuiltOverAir() {
        // The snapshot is copied into a new HashMap, so the later comparison is not made against
        // the live map.
        Map<BlockPos, BlockState> before = new HashMap<>(level.getBlocks());
        int entities = level.getAllEntities().size();
        for (String feature : FEATURES) {
            // At y 80 the origin is 16 above the stone top at 63. Each feature must refuse to
            // place there.
            assertFalse(place(feature, 0, 80, 0), feature);
        }
        assertEquals(before, level.getBlocks());
        assertEquals(entities, level.getAllEntities().size());
    }

    @Test
    void groundCheckAllowsOneHoleAmongItsNineSamplesButNotTwo() {
        // Each radius sets where the holes are dug. For the laboratory (r 6) they are (6,63,6) and
        // (-6,63,0).
        Map<String, Integer> radius = Map.of("abandoned_alchemy_laboratory", 6, "failed_transmutation_site", 5,
                "rogue_military_checkpoint", 6);
        for (String feature : FEATURES) {
            // startGame is called at the start of each round, before any holes are dug.
            startGame();
            int r = radius.get(feature);
            setBlock(r, 63, r, Blocks.f_50016_);
            setBlock(-r, 63, 0, Blocks.f_50016_);
            Map<BlockPos, BlockState> before = new HashMap<>(level.getBlocks());
            // With both holes present, placement must be refused and leave every block as it was.
            assertFalse(place(feature, 0, 64, 0), feature);
            assertEquals(before, level.getBlocks(), feature);
            // Refilling one hole leaves a single hole, and placement must then succeed.
            setBlock(-r, 63, 0, Blocks.f_50069_);
            assertTrue(place(feature, 0, 64, 0), feature);
        }
    }

    /** Biome modifier -> placed feature -> configured feature -> the registered feature; chests' tables name real items. */
    @Test
    void eachFeatureIsAddedToGenerationAndItsLootNamesRegisteredItems() {
        for (String feature : FEATURES) {
            JsonObject modifier = json("forge/biome_modifier/" + feature);
            assertEquals("forge:add_features", modifier.get("type").getAsString());
            // The features id is split on ':' and only its path is kept. The placed feature file
            // is therefore always read from this mod's data folder.
            JsonObject placed = json("worldgen/placed_feature/" + modifier.get("features").getAsString().split(":")[1]);
            ResourceLocation configured = new ResourceLocation(placed.get("feature").getAsString());
            // The configured feature found under the placed feature's id must be the same object
            // as the feature registered under equivalent_alchemy:<feature>.
            assertSame(ForgeRegistries.FEATURES.getValue(id(feature)), ModLoaderStub.getConfiguredFeatures().get(configured));

            // Only the first pool is examined, and it needs at least three entries.
            JsonObject pool = json("loot_tables/chests/" + feature).getAsJsonArray("pools").get(0).getAsJsonObject();
            assertTrue(pool.getAsJsonArray("entries").size() >= 3);
            boolean ownItem = false;
            for (JsonElement entry : pool.getAsJsonArray("entries")) {
                ResourceLocation item = new ResourceLocation(entry.getAsJsonObject().get("name").getAsString());
                // An entry passes if its item is in the item registry or if it is in the minecraft
                // namespace. At least one entry must belong to equivalent_alchemy.
                assertTrue(ForgeRegistries.ITEMS.containsKey(item) || item.getNamespace().equals("minecraft"), item.toString());
                ownItem |= item.getNamespace().equals("equivalent_alchemy");
            }
            assertTrue(ownItem, feature);
        }
    }

    private static JsonObject json(String path) {
        String resource = "data/equivalent_alchemy/" + path + ".json";
        // A missing resource fails through assertNotNull, with the path in the message. An
        // IOException, including one on close, becomes an AssertionError. The reader decodes
        // UTF-8, and the top level must be a JSON object.
        try (InputStream in = WorldgenTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(in, resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(resource, e);
        }
    }
}
