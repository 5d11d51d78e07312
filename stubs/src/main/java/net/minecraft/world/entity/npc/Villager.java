// Stand-in for net.minecraft.world.entity.npc.Villager (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    private boolean baby;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    // isBaby
    @Override
    public boolean m_6162_() {
        // A plain flag here, unlike Minecraft, which derives it from age.
        return baby;
    }

    // Stub-internal
    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
