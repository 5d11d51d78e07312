/*
 * Intercepts attack and use key presses on the client and replaces their vanilla handling with
 * ModNetworking packets: the event is cancelled, the hand swings and a packet is sent. An
 * AIR_PRESSURE_GLOVES attack into empty space sends an air step. Otherwise, when MARK_OF_TRUTH is
 * in f_35974_ and m_41619_ is true for the m_21205_ stack, attacks and qualifying main-hand uses
 * call sendCircleless with false or true.
 */
package dev.tom.equivalentalchemy.client;

import dev.tom.equivalentalchemy.network.ModNetworking;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AlchemyClientInputEvents {
    private AlchemyClientInputEvents() {
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // No packet is sent while f_91074_ is null or f_91080_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        // This check runs before the truth-mark test, so it needs no MARK_OF_TRUTH. A glove attack
        // whose target is not MISS falls through to the checks below.
        if (event.isAttack() && minecraft.f_91074_.m_21205_().m_150930_(ModItems.AIR_PRESSURE_GLOVES.get())) {
            HitResult target = minecraft.f_91077_;
            if (target == null || target.m_6662_() == HitResult.Type.MISS) {
                ModNetworking.sendAirStep();
                event.setCanceled(true);
                event.setSwingHand(true);
                return;
            }
        }

        if (!hasTruthMark(minecraft.f_91074_.m_150109_().f_35974_) || !minecraft.f_91074_.m_21205_().m_41619_()) {
            return;
        }

        if (event.isAttack()) {
            ModNetworking.sendCircleless(false);
            event.setCanceled(true);
            event.setSwingHand(true);
        } else if (event.isUseItem() && event.getHand() == InteractionHand.MAIN_HAND) {
            HitResult target = minecraft.f_91077_;
            // A plain use aimed at a block is left to vanilla handling unless m_6144_ is true.
            boolean shouldAlchemize = minecraft.f_91074_.m_6144_()
                    || target == null
                    || target.m_6662_() != HitResult.Type.BLOCK;
            if (shouldAlchemize) {
                ModNetworking.sendCircleless(true);
                event.setCanceled(true);
                event.setSwingHand(true);
            }
        }
    }

    private static boolean hasTruthMark(Iterable<ItemStack> items) {
        // Returns on the first MARK_OF_TRUTH match; an empty iterable gives false.
        for (ItemStack stack : items) {
            if (stack.m_150930_(ModItems.MARK_OF_TRUTH.get())) {
                return true;
            }
        }
        return false;
    }
}
