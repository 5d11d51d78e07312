// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft/Forge host, not available here).
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DamageSources {
    // Stub-internal constructors (one per level or one shared; the level is not needed).
    public DamageSources() {
    }

    public DamageSources(Level level) {
    }

    // playerAttack
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, Set.of());
    }

    // mobAttack
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, Set.of());
    }

    // magic
    public DamageSource m_269425_() {
        return new DamageSource("magic", null, Set.of(DamageTypeTags.f_268490_));
    }

    // Stub-internal
    public DamageSource fall() {
        return new DamageSource("fall", null, Set.of(DamageTypeTags.f_268490_));
    }

    // Stub-internal
    public DamageSource generic() {
        return new DamageSource("generic", null, Set.of());
    }

    // Stub-internal
    public DamageSource inFire() {
        return new DamageSource("in_fire", null, Set.of(DamageTypeTags.f_268745_));
    }
}
