// Stand-in for net.minecraft.world.entity.monster.Zombie (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    // isSunSensitive
    protected boolean m_5884_() {
        return true;
    }

    // aiStep: a sun-sensitive zombie under open sky by day, out of water and rain, catches fire for 8 seconds
    @Override
    public void m_8107_() {
        super.m_8107_();
        Level level = m_9236_();
        if (!level.m_5776_() && m_5884_() && !level.m_46462_() && level.m_45527_(m_20183_()) && !m_20071_()) {
            m_20254_(8);
        }
    }
}
