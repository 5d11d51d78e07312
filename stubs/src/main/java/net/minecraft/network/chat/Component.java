// Stand-in for net.minecraft.network.chat.Component (Minecraft/Forge host, not available here).
package net.minecraft.network.chat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public interface Component {
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    /** Stub-internal: text resolved through the language files, arguments and siblings included. */
    String getString();

    /** Stub-internal: translation key, null for literal text. */
    String getKey();

    /** Stub-internal: translation arguments (empty for literal text). */
    Object[] getArgs();

    /** Stub-internal. */
    List<Component> getSiblings();

    class Serializer {
        private Serializer() {
        }

        /** JSON text form: {"text":...} or {"translate":...,"with":[...]}, plus colour, formats and "extra". */
        public static String m_130703_(Component component) {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(toJsonTree(component));
        }

        private static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (c.getKey() == null) {
                o.addProperty("text", c instanceof MutableComponent m ? m.getLiteralText() : c.getString());
            } else {
                o.addProperty("translate", c.getKey());
                if (c.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.getArgs()) {
                        // Number and Boolean arguments go into "with" as JSON numbers and booleans
                        // in this stub, while Minecraft's serializer writes each non-component
                        // argument as a string.
                        if (arg instanceof Component ac) with.add(toJsonTree(ac));
                        else if (arg instanceof Number n) with.add(new JsonPrimitive(n));
                        else if (arg instanceof Boolean b) with.add(new JsonPrimitive(b));
                        else with.add(String.valueOf(arg));
                    }
                    o.add("with", with);
                }
            }
            // Only colour and formats are written here; Minecraft's serializer also writes other
            // style fields, such as click and hover events.
            if (c instanceof MutableComponent m) {
                if (m.getColor() != null) o.addProperty("color", m.getColor().getName());
                m.getFormats().forEach(f -> o.addProperty(f.getName(), true));
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.getSiblings()) extra.add(toJsonTree(s));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
