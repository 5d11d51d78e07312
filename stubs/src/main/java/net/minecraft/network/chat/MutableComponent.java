// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft/Forge host, not available here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    /** The language files' keys and texts, as the loader read them (empty before it loads). */
    private static volatile Map<String, String> translations = Map.of();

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

    /** Stub-internal: the loader hands over what it read from assets/<ns>/lang/en_us.json on the class path. */
    public static void setTranslations(Map<String, String> table) {
        translations = Map.copyOf(table);
    }

    /** Stub-internal: text of a translation key from the language files on the class path, the key itself if none. */
    public static String translate(String key) {
        return translations.getOrDefault(key, key);
    }

    /** Stub-internal: whether any language file on the class path has the key. */
    public static boolean hasTranslation(String key) {
        return translations.containsKey(key);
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
}
