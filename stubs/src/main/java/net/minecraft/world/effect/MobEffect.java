// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft/Forge host, not available here).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final String name;

    public MobEffect(MobEffectCategory category, int color) {
        this(category, color, null);
    }

    // Stub-internal constructor with a name for messages and toString.
    public MobEffect(MobEffectCategory category, int color, String name) {
        this.category = category;
        this.name = name;
    }

    // getCategory
    public MobEffectCategory m_19483_() {
        return category;
    }

    @Override
    public String toString() {
        return name == null ? super.toString() : name;
    }
}
