// Stand-in for net.minecraft.world.BossEvent (Minecraft/Forge host, not available here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected boolean darkenScreen;

    /**
     * No UUID or overlay is kept here, unlike Minecraft's BossEvent, whose constructor also takes
     * a UUID and an overlay.
     */
    protected BossEvent(Component name, BossBarColor color) {
        this.name = name;
        this.color = color;
    }

    /** setName. */
    public void m_6456_(Component name) { this.name = name; }

    /** setProgress, kept within 0..1. */
    public void m_142711_(float progress) { this.progress = Math.max(0.0F, Math.min(1.0F, progress)); }

    /** setDarkenScreen. */
    public BossEvent m_7003_(boolean darken) {
        this.darkenScreen = darken;
        return this;
    }

    /** Stub-internal. */
    public Component getName() { return name; }

    /** Stub-internal. */
    public float getProgress() { return progress; }

    /** Stub-internal. */
    public BossBarColor getColor() { return color; }

    /** Stub-internal. */
    public boolean isDarkenScreen() { return darkenScreen; }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
