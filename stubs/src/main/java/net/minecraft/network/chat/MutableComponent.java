// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft/Forge host, not available here).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;
    private final Set<ChatFormatting> formats = new LinkedHashSet<>();

    private MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    /** Stub-internal. */
    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(Objects.requireNonNull(key), null, args == null ? new Object[0] : args.clone());
    }

    /** Stub-internal. */
    public static MutableComponent literal(String text) {
        return new MutableComponent(null, Objects.requireNonNull(text), new Object[0]);
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        if (format.isColor()) {
            color = format;
        } else if (format == ChatFormatting.RESET) {
            color = null;
            formats.clear();
        } else {
            formats.add(format);
        }
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) m_130940_(f);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getKey() { return key; }

    @Override
    public Object[] getArgs() { return args.clone(); }

    @Override
    public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    /** Stub-internal: the literal text (null for a translatable component). */
    public String getLiteralText() { return text; }

    /** Stub-internal: last colour applied, or null. */
    public ChatFormatting getColor() { return color; }

    /** Stub-internal: non-colour formats applied (bold, ...). */
    public Set<ChatFormatting> getFormats() { return Collections.unmodifiableSet(formats); }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : format(translate(key), args));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    private static String format(String template, Object[] args) {
        Matcher m = ARG.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if ("%".equals(m.group(2))) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argText(args[index]) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    /** Stub-internal: text of a translation key from the language files on the class path, the key itself if none. */
    public static String translate(String key) {
        return Lang.TABLE.getOrDefault(key, key);
    }

    /** Stub-internal: whether any language file on the class path has the key. */
    public static boolean hasTranslation(String key) {
        return Lang.TABLE.containsKey(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(key, c.key) && Objects.equals(text, c.text)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(key, text, Arrays.hashCode(args), siblings); }

    @Override
    public String toString() { return getString(); }

    /** Every assets/<ns>/lang/en_us.json on the class path, read once. */
    private static final class Lang {
        static final Map<String, String> TABLE = load();

        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = MutableComponent.class.getClassLoader();
            Set<String> seen = new LinkedHashSet<>();
            try {
                Enumeration<URL> roots = loader.getResources("assets");
                while (roots.hasMoreElements()) scanRoot(roots.nextElement(), table, seen);
                for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
                    if (entry.isEmpty()) continue;
                    Path p = Paths.get(entry);
                    if (Files.isDirectory(p)) scanDir(p.resolve("assets"), table, seen);
                    else if (Files.isRegularFile(p)) scanJar(p.toFile(), table, seen);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read language files", e);
            }
            return table;
        }

        private static void scanRoot(URL root, Map<String, String> table, Set<String> seen) throws IOException {
            if ("file".equals(root.getProtocol())) {
                try {
                    scanDir(Paths.get(root.toURI()), table, seen);
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e);
                }
            } else if ("jar".equals(root.getProtocol())) {
                URLConnection conn = root.openConnection();
                if (conn instanceof JarURLConnection jc) {
                    try {
                        scanJar(new java.io.File(jc.getJarFileURL().toURI()), table, seen);
                    } catch (java.net.URISyntaxException | IllegalArgumentException ignored) {
                        // not a local jar: skipped
                    }
                }
            }
        }

        private static void scanDir(Path assets, Map<String, String> table, Set<String> seen) throws IOException {
            if (!Files.isDirectory(assets)) return;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path lang = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(lang) && seen.add(lang.toAbsolutePath().normalize().toString())) {
                        try (InputStream in = Files.newInputStream(lang)) {
                            read(in, table);
                        }
                    }
                }
            }
        }

        private static void scanJar(java.io.File file, Map<String, String> table, Set<String> seen) throws IOException {
            if (!file.isFile() || !seen.add(file.getAbsolutePath() + "!")) return;
            try (JarFile jar = new JarFile(file)) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry e = entries.nextElement();
                    String n = e.getName();
                    if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4) {
                        try (InputStream in = jar.getInputStream(e)) {
                            read(in, table);
                        }
                    }
                }
                // a manifest-only jar (as test runners use) lists the real class path
                if (jar.getManifest() != null) {
                    String cp = jar.getManifest().getMainAttributes().getValue("Class-Path");
                    if (cp != null) {
                        for (String ref : cp.trim().split("\\s+")) {
                            if (ref.isEmpty()) continue;
                            try {
                                URL url = new URL(file.toURI().toURL(), ref);
                                if (!"file".equals(url.getProtocol())) continue;
                                Path p = Paths.get(url.toURI());
                                if (Files.isDirectory(p)) scanDir(p.resolve("assets"), table, seen);
                                else scanJar(p.toFile(), table, seen);
                            } catch (java.net.URISyntaxException | IllegalArgumentException ignored) {
                                // unreadable entry: skipped
                            }
                        }
                    }
                }
            }
        }

        private static void read(InputStream in, Map<String, String> table) throws IOException {
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(r);
                if (!root.isJsonObject()) return;
                JsonObject o = root.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) table.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
