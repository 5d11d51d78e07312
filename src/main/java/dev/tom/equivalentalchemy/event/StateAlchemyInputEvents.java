/*
 * Turns main-hand right-click interactions on the server into state-alchemy techniques. Each of
 * the four listeners drops off-hand events and events outside a ServerLevel, picks a center point
 * for the technique, and passes it to handle. handle acts only when the held item maps to a
 * specialization and state mode is active for the player. It then fires
 * StateAlchemyTechniques.activateRight and cancels the event, so the click's usual effect is
 * replaced rather than added to.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyHelper;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyTechniques;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StateAlchemyInputEvents {
    private StateAlchemyInputEvents() {
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel level) || event.getHand() != InteractionHand.MAIN_HAND) return;
        // An item use has no target, so the center is a point 6.0 units along m_20154_() from
        // m_146892_().
        handle(level, player, player.m_146892_().m_82549_(player.m_20154_().m_82490_(6.0)), event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel level) || event.getHand() != InteractionHand.MAIN_HAND) return;
        // Entity clicks aim at the center of the target's m_20191_() box; the other entity
        // listener below does the same.
        handle(level, player, event.getTarget().m_20191_().m_82399_(), event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel level) || event.getHand() != InteractionHand.MAIN_HAND) return;
        handle(level, player, event.getTarget().m_20191_().m_82399_(), event);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel level) || event.getHand() != InteractionHand.MAIN_HAND) return;
        // Block clicks use the exact hit position rather than the block's center.
        handle(level, player, event.getHitVec().m_82450_(), event);
    }

    private static void handle(ServerLevel level, Player player, Vec3 center, PlayerInteractEvent event) {
        AlchemySpecialization specialization = StateAlchemyHelper.specializationFor(player.m_21205_());
        // Returning here leaves the event untouched, so ordinary item, entity or block use goes
        // ahead.
        if (specialization == AlchemySpecialization.NONE || !StateAlchemyHelper.isStateModeActive(player)) return;
        StateAlchemyTechniques.activateRight(level, player, specialization, player.m_6144_(), center);
        // Cancelling with SUCCESS reports the click as handled, even though the technique's own
        // outcome is not checked.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // A block click carries separate use-block and use-item results; both are denied so
        // neither the block nor the item reacts after the technique.
        if (event instanceof PlayerInteractEvent.RightClickBlock blockEvent) {
            blockEvent.setUseBlock(Event.Result.DENY);
            blockEvent.setUseItem(Event.Result.DENY);
        }
    }
}
