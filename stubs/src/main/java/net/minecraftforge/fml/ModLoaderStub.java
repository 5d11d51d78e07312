// Stand-in for net.minecraftforge.fml.ModLoaderStub (Minecraft/Forge host, not available here).
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stub-internal: does the host's part at start-up, once per JVM.
 * <ol>
 * <li>find the {@code @Mod} class on the class path (roots holding META-INF/mods.toml first) and check its id
 * against the modId of META-INF/mods.toml;</li>
 * <li>make the MOD bus, hand it out through FMLJavaModLoadingContext and construct the mod;</li>
 * <li>register each {@code @Mod.EventBusSubscriber} class's static {@code @SubscribeEvent} methods on its bus
 * (MOD or FORGE), skipping classes whose Dist list excludes the current side;</li>
 * <li>fire registration per registry: blocks, entity types, items, features, recipe serializers, creative tabs,
 * then any other registry made by key;</li>
 * <li>fire EntityAttributeCreationEvent and copy its result into DefaultAttributes;</li>
 * <li>client: fire EntityRenderersEvent.RegisterRenderers and RegisterColorHandlersEvent.Item;</li>
 * <li>load data/ns/recipes/*.json (types naming a registered serializer),
 * data/ns/worldgen/configured_feature/*.json (id to the Feature named by "type") and
 * assets/ns/lang/en_us.json (handed to MutableComponent, which resolves component text through it).</li>
 * </ol>
 */
public final class ModLoaderStub {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final String MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod";
    /**
     * Pulls modId lines out with a regex instead of parsing the TOML as Forge does, so a modId
     * written as a single-quoted literal string or a multi-line string is not seen in this stub.
     */
    private static final Pattern MOD_ID_LINE = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final Pattern RECIPE_PATH = Pattern.compile("data/([^/]+)/recipes/(.+)\\.json");
    private static final Pattern FEATURE_PATH = Pattern.compile("data/([^/]+)/worldgen/configured_feature/(.+)\\.json");
    /**
     * Only en_us files are read; the game also loads the selected language's files on top of the
     * en_us entries.
     */
    private static final Pattern LANG_PATH = Pattern.compile("assets/[^/]+/lang/en_us\\.json");

    private static boolean loaded;
    private static RuntimeException failure;
    private static boolean client;
    private static String modId;
    private static EventBus modBus;
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
    private static EntityRenderersEvent.RegisterRenderers renderers;
    private static RegisterColorHandlersEvent.Item itemColors;
    private static final Map<ResourceLocation, CustomRecipe> recipes = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Feature<?>> configuredFeatures = new LinkedHashMap<>();

    private ModLoaderStub() {
    }

    /**
     * Loads the mod once; later calls return at once with the state already loaded. {@code client} true loads
     * the client-side subscribers and events too (the stand-in runs client and server in one process).
     * A failed load fails again on every later call.
     */
    public static synchronized void load(boolean clientSide) {
        if (failure != null) {
            throw new IllegalStateException("Mod loading failed earlier: " + failure.getMessage(), failure);
        }
        if (loaded) {
            if (clientSide && !client) {
                throw new IllegalStateException("Mod already loaded server-only; cannot add the client side now");
            }
            return;
        }
        try {
            doLoad(clientSide);
            loaded = true;
        } catch (RuntimeException | Error e) {
            failure = e instanceof RuntimeException runtime ? runtime : new IllegalStateException(e);
            throw e;
        }
    }

    public static synchronized String getModId() {
        requireLoaded();
        return modId;
    }

    /** The renderer registration event as fired (client loads only; null otherwise). */
    public static synchronized EntityRenderersEvent.RegisterRenderers getRenderers() {
        requireLoaded();
        return renderers;
    }

    /** The item colour registration event as fired (client loads only; null otherwise). */
    public static synchronized RegisterColorHandlersEvent.Item getItemColors() {
        requireLoaded();
        return itemColors;
    }

    /** Loaded recipes by id (e.g. equivalent_alchemy:earth_paper_circle), sorted by id. */
    public static synchronized Map<ResourceLocation, CustomRecipe> getRecipes() {
        requireLoaded();
        return Collections.unmodifiableMap(recipes);
    }

    /** Loaded configured features: configured feature id to the Feature its "type" names, sorted by id. */
    public static synchronized Map<ResourceLocation, Feature<?>> getConfiguredFeatures() {
        requireLoaded();
        return Collections.unmodifiableMap(configuredFeatures);
    }

    private static void requireLoaded() {
        if (!loaded) {
            throw new IllegalStateException("The mod is not loaded: call ModLoaderStub.load(true) first");
        }
    }

    // ---------------------------------------------------------------- loading

    private static void doLoad(boolean clientSide) {
        Dist dist = clientSide ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ClassLoader loader = classLoader();
        List<Path> roots = classPathRoots(loader);

        List<Path> modRoots = new ArrayList<>();
        Set<String> declaredIds = new LinkedHashSet<>();
        for (Path root : roots) {
            String toml = readText(root, MODS_TOML);
            if (toml != null) {
                modRoots.add(root);
                declaredIds.addAll(declaredModIds(toml));
            }
        }
        if (modRoots.isEmpty()) {
            throw new IllegalStateException(MODS_TOML + " not found on the class path " + roots);
        }
        if (declaredIds.isEmpty()) {
            throw new IllegalStateException(MODS_TOML + " declares no modId (roots " + modRoots + ")");
        }

        List<Class<?>> candidates = annotatedClasses(modRoots, loader);
        List<Class<?>> modClasses = withAnnotation(candidates, Mod.class);
        if (modClasses.isEmpty()) {
            // resources and classes may sit in separate roots: look everywhere
            candidates = annotatedClasses(roots, loader);
            modClasses = withAnnotation(candidates, Mod.class);
        }
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("No @Mod class found on the class path " + roots);
        }
        // Forge lets one mods.toml declare several [[mods]] entries, each with its own @Mod class;
        // this stub accepts exactly one @Mod class and fails on more.
        if (modClasses.size() > 1) {
            throw new IllegalStateException("More than one @Mod class found: " + modClasses);
        }
        Class<?> modClass = modClasses.get(0);
        String id = modClass.getAnnotation(Mod.class).value();
        if (!declaredIds.contains(id)) {
            throw new IllegalStateException("@Mod(\"" + id + "\") on " + modClass.getName()
                    + " does not match the modId declared in " + MODS_TOML + ": " + declaredIds);
        }

        client = clientSide;
        modId = id;
        modBus = new EventBus("mod:" + id);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        construct(modClass);

        for (Class<?> type : withAnnotation(candidates, Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(id)) {
                continue;
            }
            if (!List.of(subscriber.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(type);
        }

        fireRegistration();

        EntityAttributeCreationEvent attributeEvent = new EntityAttributeCreationEvent(attributes);
        modBus.post(attributeEvent);
        for (Map.Entry<EntityType<? extends LivingEntity>, AttributeSupplier> entry : attributes.entrySet()) {
            DefaultAttributes.put(entry.getKey(), entry.getValue());
        }

        if (clientSide) {
            renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
            itemColors = new RegisterColorHandlersEvent.Item();
            modBus.post(itemColors);
        }

        loadData(roots);
    }

    private static void fireRegistration() {
        List<IForgeRegistry<?>> order = new ArrayList<>();
        order.add(ForgeRegistries.BLOCKS);
        order.add(ForgeRegistries.ENTITY_TYPES);
        order.add(ForgeRegistries.ITEMS);
        order.add(ForgeRegistries.FEATURES);
        order.add(ForgeRegistries.RECIPE_SERIALIZERS);
        order.add(ForgeRegistries.byKey(Registries.f_279569_));
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            if (!order.contains(registry)) {
                order.add(registry);
            }
        }
        for (IForgeRegistry<?> registry : order) {
            modBus.post(new RegisterEvent(registry));
        }
    }

    /** The modId values of the [[mods]] tables (dependency tables also name modIds; those are not mods). */
    private static List<String> declaredModIds(String toml) {
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        for (String line : toml.split("\\R")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[")) {
                inMods = trimmed.replace(" ", "").equals("[[mods]]");
                continue;
            }
            Matcher matcher = MOD_ID_LINE.matcher(line);
            if (inMods && matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName()
                    + " (needs a no-argument constructor)", e);
        }
    }

    // ---------------------------------------------------------------- data

    private static void loadData(List<Path> roots) {
        Map<ResourceLocation, JsonObject> recipeFiles = new TreeMap<>(ModLoaderStub::compareIds);
        Map<ResourceLocation, JsonObject> featureFiles = new TreeMap<>(ModLoaderStub::compareIds);
        Map<String, String> translations = new HashMap<>();
        for (Path root : roots) {
            for (String entry : entries(root, "assets/")) {
                if (LANG_PATH.matcher(entry).matches()) {
                    for (Map.Entry<String, JsonElement> line : readJson(root, entry).entrySet()) {
                        if (line.getValue().isJsonPrimitive()) {
                            // A key found in several roots keeps the first root's text in
                            // class-path order, whereas the game lets a higher resource pack
                            // override a lower one's translation.
                            translations.putIfAbsent(line.getKey(), line.getValue().getAsString());
                        }
                    }
                }
            }
            for (String entry : entries(root, "data/")) {
                Matcher recipe = RECIPE_PATH.matcher(entry);
                Matcher feature = FEATURE_PATH.matcher(entry);
                if (recipe.matches()) {
                    // For an id present in several roots the first root in class-path order wins,
                    // whereas in the game the file from the higher-priority data pack replaces the
                    // others.
                    recipeFiles.putIfAbsent(new ResourceLocation(recipe.group(1), recipe.group(2)), readJson(root, entry));
                } else if (feature.matches()) {
                    featureFiles.putIfAbsent(new ResourceLocation(feature.group(1), feature.group(2)), readJson(root, entry));
                }
            }
        }

        for (Map.Entry<ResourceLocation, JsonObject> file : recipeFiles.entrySet()) {
            ResourceLocation recipeId = file.getKey();
            JsonObject json = file.getValue();
            if (!json.has("type")) {
                throw new IllegalStateException("Recipe " + recipeId + " has no \"type\"");
            }
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(parseId(json.get("type").getAsString()));
            if (serializer == null) {
                continue; // a type this stand-in does not serve (vanilla serializers are not registered)
            }
            if (!(serializer instanceof SimpleCraftingRecipeSerializer<?> simple)) {
                throw new IllegalStateException("Recipe " + recipeId + ": serializer " + json.get("type").getAsString()
                        + " is not a SimpleCraftingRecipeSerializer; the stand-in cannot read it");
            }
            String categoryName = json.has("category") ? json.get("category").getAsString() : "misc";
            Object made = simple.create(recipeId, category(recipeId, categoryName));
            if (!(made instanceof CustomRecipe recipe)) {
                throw new IllegalStateException("Recipe " + recipeId + " built " + made + ", not a CustomRecipe");
            }
            recipes.put(recipeId, recipe);
        }

        for (Map.Entry<ResourceLocation, JsonObject> file : featureFiles.entrySet()) {
            ResourceLocation featureId = file.getKey();
            JsonObject json = file.getValue();
            if (!json.has("type")) {
                throw new IllegalStateException("Configured feature " + featureId + " has no \"type\"");
            }
            String type = json.get("type").getAsString();
            Feature<?> feature = ForgeRegistries.FEATURES.getValue(parseId(type));
            if (feature == null) {
                System.err.println("[ModLoaderStub] configured feature " + featureId + " skipped: feature type "
                        + type + " is not registered");
                continue;
            }
            // Only the Feature named by "type" is kept and the JSON's "config" is never decoded,
            // whereas the game builds a configured feature from the feature and its config read
            // through the feature's codec.
            configuredFeatures.put(featureId, feature);
        }

        MutableComponent.setTranslations(translations);
    }

    private static CraftingBookCategory category(ResourceLocation recipeId, String name) {
        for (CraftingBookCategory category : CraftingBookCategory.values()) {
            if (category.name().equalsIgnoreCase(name)) {
                return category;
            }
        }
        throw new IllegalStateException("Recipe " + recipeId + ": unknown crafting category \"" + name + "\"");
    }

    private static int compareIds(ResourceLocation a, ResourceLocation b) {
        return a.toString().compareTo(b.toString());
    }

    /** "ns:path" (or "path", namespace minecraft) to a ResourceLocation. */
    private static ResourceLocation parseId(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", text)
                : new ResourceLocation(text.substring(0, colon), text.substring(colon + 1));
    }

    private static JsonObject readJson(Path root, String entry) {
        String text = readText(root, entry);
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new IllegalStateException(entry + " in " + root + " is not a JSON object");
            }
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalStateException("Cannot read " + entry + " in " + root + ": " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- class path

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoaderStub.class.getClassLoader();
    }

    /** The directories and jars of java.class.path (following jar manifests' Class-Path) plus mods.toml roots. */
    private static List<Path> classPathRoots(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String part : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!part.isEmpty()) {
                addRoot(roots, Path.of(part));
            }
        }
        try {
            Enumeration<URL> tomls = loader.getResources(MODS_TOML);
            while (tomls.hasMoreElements()) {
                Path root = rootOf(tomls.nextElement());
                if (root != null) {
                    addRoot(roots, root);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ArrayList<>(roots);
    }

    private static void addRoot(Set<Path> roots, Path path) {
        Path normal = path.toAbsolutePath().normalize();
        if (!Files.exists(normal) || !roots.add(normal)) {
            return;
        }
        if (Files.isRegularFile(normal)) {
            try (JarFile jar = new JarFile(normal.toFile())) {
                Manifest manifest = jar.getManifest();
                String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                if (classPath != null) {
                    URI base = normal.toUri();
                    for (String item : classPath.trim().split("\\s+")) {
                        if (item.isEmpty()) {
                            continue;
                        }
                        try {
                            addRoot(roots, Path.of(base.resolve(item)));
                        } catch (RuntimeException ignored) {
                            // an entry that is no local file
                        }
                    }
                }
            } catch (IOException e) {
                // not a jar: nothing to scan
            }
        }
    }

    private static Path rootOf(URL url) {
        try {
            if ("file".equals(url.getProtocol())) {
                return Path.of(url.toURI()).getParent().getParent();
            }
            if ("jar".equals(url.getProtocol())) {
                return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Entry names ("a/b/C.class") under the prefix, in a directory or a jar root; sorted. */
    private static List<String> entries(Path root, String prefix) {
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            Path start = root.resolve(prefix);
            if (!Files.isDirectory(start)) {
                return out;
            }
            try (Stream<Path> walk = Files.walk(start)) {
                walk.filter(Files::isRegularFile)
                        .forEach(p -> out.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if (Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                Enumeration<JarEntry> all = jar.entries();
                while (all.hasMoreElements()) {
                    JarEntry entry = all.nextElement();
                    if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                        out.add(entry.getName());
                    }
                }
            } catch (IOException e) {
                return out;
            }
        }
        Collections.sort(out);
        return out;
    }

    private static byte[] readBytes(Path root, String entry) {
        try {
            if (Files.isDirectory(root)) {
                Path file = root.resolve(entry);
                return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            }
            if (!Files.isRegularFile(root)) {
                return null;
            }
            try (JarFile jar = new JarFile(root.toFile())) {
                JarEntry found = jar.getJarEntry(entry);
                if (found == null) {
                    return null;
                }
                try (InputStream in = jar.getInputStream(found)) {
                    return in.readAllBytes();
                }
            } catch (java.util.zip.ZipException notAJar) {
                return null;
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + entry + " in " + root, e);
        }
    }

    private static String readText(Path root, String entry) {
        byte[] bytes = readBytes(root, entry);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Classes whose bytes mention the @Mod annotations, loaded (not initialised), sorted by name. */
    private static List<Class<?>> annotatedClasses(List<Path> roots, ClassLoader loader) {
        // Forge finds @Mod and @EventBusSubscriber classes from annotation data scanned out of mod
        // files; this stub searches each class file's raw bytes for the descriptor text, skips the
        // net/minecraft/ and net/minecraftforge/ packages, and checks the real annotation later by
        // reflection.
        byte[] needle = MOD_DESCRIPTOR.getBytes(StandardCharsets.US_ASCII);
        Map<String, Class<?>> found = new TreeMap<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                for (String entry : entries(root, "")) {
                    considerClass(found, entry, () -> readBytes(root, entry), needle, loader);
                }
            } else if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> all = jar.entries();
                    while (all.hasMoreElements()) {
                        JarEntry entry = all.nextElement();
                        considerClass(found, entry.getName(), () -> {
                            try (InputStream in = jar.getInputStream(entry)) {
                                return in.readAllBytes();
                            } catch (IOException e) {
                                throw new UncheckedIOException(e);
                            }
                        }, needle, loader);
                    }
                } catch (IOException e) {
                    // not a jar
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    private static void considerClass(Map<String, Class<?>> found, String entry,
                                      java.util.function.Supplier<byte[]> bytes, byte[] needle, ClassLoader loader) {
        if (!entry.endsWith(".class") || entry.startsWith("META-INF/") || entry.endsWith("module-info.class")
                || entry.startsWith("net/minecraftforge/") || entry.startsWith("net/minecraft/")) {
            return;
        }
        String name = entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
        if (found.containsKey(name) || !contains(bytes.get(), needle)) {
            return;
        }
        try {
            found.put(name, Class.forName(name, false, loader));
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IllegalStateException("Cannot load " + name + " which names a @Mod annotation", e);
        }
    }

    private static List<Class<?>> withAnnotation(List<Class<?>> classes,
                                                 Class<? extends java.lang.annotation.Annotation> annotation) {
        List<Class<?>> out = new ArrayList<>();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(annotation)) {
                out.add(type);
            }
        }
        return out;
    }

    private static boolean contains(byte[] haystack, byte[] needle) {
        if (haystack == null) {
            return false;
        }
        outer:
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
