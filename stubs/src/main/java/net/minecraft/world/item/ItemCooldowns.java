// Stand-in for net.minecraft.world.item.ItemCooldowns (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Per-item cooldowns in ticks, counted down by tick(). */
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new LinkedHashMap<>();

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        if (ticks > 0) {
            remaining.put(item, ticks);
        } else {
            remaining.remove(item);
        }
    }

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return getRemainingTicks(item) > 0;
    }

    public int getRemainingTicks(Item item) {
        Integer left = remaining.get(item);
        return left == null ? 0 : left;
    }

    public void removeCooldown(Item item) {
        remaining.remove(item);
    }

    public void tick() {
        Iterator<Map.Entry<Item, Integer>> it = remaining.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Item, Integer> e = it.next();
            int left = e.getValue() - 1;
            if (left <= 0) {
                it.remove();
            } else {
                e.setValue(left);
            }
        }
    }
}
