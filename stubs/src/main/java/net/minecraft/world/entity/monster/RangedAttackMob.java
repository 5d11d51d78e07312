// Stand-in for net.minecraft.world.entity.monster.RangedAttackMob (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    // performRangedAttack
    void m_6504_(LivingEntity target, float distanceFactor);
}
