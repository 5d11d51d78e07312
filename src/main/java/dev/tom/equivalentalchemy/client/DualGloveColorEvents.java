/*
 * Registers a tint handler for DUAL_CIRCLE_GLOVE on the client mod bus. Each stack and tint layer
 * is passed to DualCircleGloveItem.colorForLayer, so the glove's colours are computed per layer
 * when it is drawn.
 */
package dev.tom.equivalentalchemy.client;

import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DualGloveColorEvents {
    private DualGloveColorEvents() {
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tintIndex) -> DualCircleGloveItem.colorForLayer(stack, tintIndex), ModItems.DUAL_CIRCLE_GLOVE.get());
    }
}
