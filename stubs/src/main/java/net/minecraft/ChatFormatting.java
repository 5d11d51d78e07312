// Stand-in for net.minecraft.ChatFormatting (Minecraft/Forge host, not available here).
package net.minecraft;

public enum ChatFormatting {
    BLACK(true), DARK_BLUE(true), DARK_GREEN(true), DARK_AQUA(true), DARK_RED(true), DARK_PURPLE(true),
    GOLD(true), GRAY(true), DARK_GRAY(true), BLUE(true), GREEN(true), AQUA(true), RED(true),
    LIGHT_PURPLE(true), YELLOW(true), WHITE(true),
    OBFUSCATED(false), BOLD(false), STRIKETHROUGH(false), UNDERLINE(false), ITALIC(false), RESET(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    /** Stub-internal. */
    public boolean isColor() { return color; }

    /** Stub-internal: lower-case name as written in JSON ("dark_blue"). */
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
