// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft/Forge host, not available here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Constants only, each a distinct inert sound named after its field. */
public final class SoundEvents {
    private SoundEvents() {
    }

    public static final Holder<SoundEvent> f_12490_ = Holder.of(sound("f_12490_"));
    public static final SoundEvent f_11668_ = sound("f_11668_");
    public static final SoundEvent f_11671_ = sound("f_11671_");
    public static final SoundEvent f_11673_ = sound("f_11673_");
    public static final SoundEvent f_11676_ = sound("f_11676_");
    public static final SoundEvent f_11677_ = sound("f_11677_");
    public static final SoundEvent f_11678_ = sound("f_11678_");
    public static final SoundEvent f_11679_ = sound("f_11679_");
    public static final SoundEvent f_11705_ = sound("f_11705_");
    public static final SoundEvent f_11736_ = sound("f_11736_");
    public static final SoundEvent f_11739_ = sound("f_11739_");
    public static final SoundEvent f_11847_ = sound("f_11847_");
    public static final SoundEvent f_11860_ = sound("f_11860_");
    public static final SoundEvent f_11874_ = sound("f_11874_");
    public static final SoundEvent f_11887_ = sound("f_11887_");
    public static final SoundEvent f_11892_ = sound("f_11892_");
    public static final SoundEvent f_11893_ = sound("f_11893_");
    public static final SoundEvent f_11894_ = sound("f_11894_");
    public static final SoundEvent f_11911_ = sound("f_11911_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_11917_ = sound("f_11917_");
    public static final SoundEvent f_11924_ = sound("f_11924_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_11983_ = sound("f_11983_");
    public static final SoundEvent f_11986_ = sound("f_11986_");
    public static final SoundEvent f_11993_ = sound("f_11993_");
    public static final SoundEvent f_11998_ = sound("f_11998_");
    public static final SoundEvent f_12009_ = sound("f_12009_");
    public static final SoundEvent f_12018_ = sound("f_12018_");
    public static final SoundEvent f_12032_ = sound("f_12032_");
    public static final SoundEvent f_12058_ = sound("f_12058_");
    public static final SoundEvent f_12090_ = sound("f_12090_");
    public static final SoundEvent f_12275_ = sound("f_12275_");
    public static final SoundEvent f_12331_ = sound("f_12331_");
    public static final SoundEvent f_12376_ = sound("f_12376_");
    public static final SoundEvent f_12442_ = sound("f_12442_");
    public static final SoundEvent f_12447_ = sound("f_12447_");
    public static final SoundEvent f_12513_ = sound("f_12513_");
    public static final SoundEvent f_12519_ = sound("f_12519_");
    public static final SoundEvent f_12520_ = sound("f_12520_");
    public static final SoundEvent f_12521_ = sound("f_12521_");
    public static final SoundEvent f_12554_ = sound("f_12554_");
    public static final SoundEvent f_12555_ = sound("f_12555_");
    public static final SoundEvent f_12563_ = sound("f_12563_");
    public static final SoundEvent f_12642_ = sound("f_12642_");
    public static final SoundEvent f_144050_ = sound("f_144050_");
    public static final SoundEvent f_144108_ = sound("f_144108_");
    public static final SoundEvent f_144130_ = sound("f_144130_");
    public static final SoundEvent f_144200_ = sound("f_144200_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_215771_ = sound("f_215771_");

    /**
     * Each sound is named after its field rather than after Minecraft's sound id, and nothing is
     * registered, unlike Minecraft's SoundEvents, which registers every sound under its own id.
     */
    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}
