// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft/Forge host, not available here).
package net.minecraft.world.effect;

/**
 * Each effect here is a plain object that no registry holds, unlike Minecraft, which registers
 * every one, and only these effects exist here.
 */
public final class MobEffects {
    public static final MobEffect f_19596_ = beneficial("speed", 0x33EBFF);
    public static final MobEffect f_19597_ = harmful("slowness", 0x8BAFE0);
    public static final MobEffect f_19598_ = beneficial("haste", 0xD9C043);
    public static final MobEffect f_19599_ = harmful("mining_fatigue", 0x4A4217);
    public static final MobEffect f_19600_ = beneficial("strength", 0xFFC700);
    public static final MobEffect f_19604_ = harmful("nausea", 0x551D4A);
    public static final MobEffect f_19605_ = beneficial("regeneration", 0xCD5CAB);
    public static final MobEffect f_19606_ = beneficial("resistance", 0x9146F0);
    public static final MobEffect f_19607_ = beneficial("fire_resistance", 0xFF9900);
    public static final MobEffect f_19608_ = beneficial("water_breathing", 0x98DAC0);
    public static final MobEffect f_19610_ = harmful("blindness", 0x1F1F23);
    public static final MobEffect f_19611_ = beneficial("night_vision", 0xC2FF66);
    public static final MobEffect f_19612_ = harmful("hunger", 0x587653);
    public static final MobEffect f_19613_ = harmful("weakness", 0x484D48);
    public static final MobEffect f_19615_ = harmful("wither", 0x736156);
    public static final MobEffect f_19617_ = beneficial("absorption", 0x2552A5);
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061, "glowing");
    public static final MobEffect f_19620_ = harmful("levitation", 0xCEFFFF);
    public static final MobEffect f_19591_ = beneficial("slow_falling", 0xF3CFB9);
    public static final MobEffect f_19593_ = beneficial("dolphins_grace", 0x88A3BE);
    public static final MobEffect f_216964_ = harmful("darkness", 0x292721);

    private MobEffects() {
    }

    private static MobEffect beneficial(String name, int color) {
        return new MobEffect(MobEffectCategory.BENEFICIAL, color, name);
    }

    private static MobEffect harmful(String name, int color) {
        return new MobEffect(MobEffectCategory.HARMFUL, color, name);
    }
}
