// Stand-in for net.minecraftforge.client.event.RegisterColorHandlersEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.client.event;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    protected RegisterColorHandlersEvent() {
    }

    /** MOD bus, client, once at loading: records the colour handler of each item. */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<ItemLike, ItemColor> colors = new IdentityHashMap<>();

        public Item() {
        }

        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items) {
                colors.put(item, itemColor);
            }
        }

        /** Stub-internal: the handler registered for the item, or null. */
        public ItemColor getColor(net.minecraft.world.item.Item item) {
            return colors.get(item);
        }
    }
}
