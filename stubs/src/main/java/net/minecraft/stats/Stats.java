// Stand-in for net.minecraft.stats.Stats (Minecraft/Forge host, not available here).
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    private Stats() {
    }

    /** Items used. */
    public static final StatType<Item> f_12982_ = new StatType<>("used");
}
