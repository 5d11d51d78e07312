// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// A bolt is only counted: it does no damage and sets no fire; it leaves the level after LIFETIME ticks.
public class LightningBolt extends Entity {
    // Stub-internal
    public static final int LIFETIME = 20;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    // setVisualOnly
    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    // Stub-internal
    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= LIFETIME) {
            m_146870_();
        }
    }
}
