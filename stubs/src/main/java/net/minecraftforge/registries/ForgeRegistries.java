// Stand-in for net.minecraftforge.registries.ForgeRegistries (Minecraft/Forge host, not available here).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;

/** Registries by name; static initialisation touches no game object (Items, Blocks, ...). */
public class ForgeRegistries {
    private static final Map<String, IForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = make("minecraft:block");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("minecraft:entity_type");
    public static final IForgeRegistry<Item> ITEMS = make("minecraft:item");
    public static final IForgeRegistry<Feature<?>> FEATURES = make("minecraft:worldgen/feature");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("minecraft:recipe_serializer");

    private ForgeRegistries() {
    }

    private static <T> IForgeRegistry<T> make(String name) {
        IForgeRegistry<T> registry = new SimpleForgeRegistry<>(name);
        BY_NAME.put(name, registry);
        return registry;
    }

    /**
     * The registry for a registry key (e.g. Registries.f_279569_ for creative tabs), made on first use.
     * Keys naming block, entity_type, item, worldgen/feature or recipe_serializer give the constants above.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        String name = key.location().toString();
        IForgeRegistry<?> registry = BY_NAME.get(name);
        if (registry == null) {
            registry = make(name);
        }
        return (IForgeRegistry<T>) registry;
    }

    /** Stub-internal: every registry in creation order (the five constants first). */
    public static synchronized List<IForgeRegistry<?>> all() {
        return new ArrayList<>(BY_NAME.values());
    }
}
