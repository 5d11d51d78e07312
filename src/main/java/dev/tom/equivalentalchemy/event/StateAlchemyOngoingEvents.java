/*
 * Detonates echo marks stored on living entities on the server. A mark is a set of persistent-data
 * keys: an owner UUID, a recorded X, Y and Z, and a time. An entity detonates its echo through
 * StateAlchemyTechniques.detonateEcho when it moves away from the recorded spot, reaches the
 * stored time, or takes any damage. If the owner is found among online players, the detonation
 * runs inside AlchemyAttackContext.run as SOUND with the true flag; otherwise it runs with a null
 * owner and no context.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyTechniques;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StateAlchemyOngoingEvents {
    private StateAlchemyOngoingEvents() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = entity.getPersistentData();
        // The owner key is the marker; an entity without it costs only this lookup each tick.
        if (!data.m_128403_("EquivalentAlchemyStateEchoOwner")) return;
        double dx = entity.m_20185_() - data.m_128459_("EquivalentAlchemyStateEchoX");
        double dy = entity.m_20186_() - data.m_128459_("EquivalentAlchemyStateEchoY");
        double dz = entity.m_20189_() - data.m_128459_("EquivalentAlchemyStateEchoZ");
        // Squared distance avoids a square root; 0.18 is about 0.42 blocks. Example: dx 0.3, dy 0,
        // dz 0.3 gives exactly 0.18, which does not count as moved.
        boolean moved = dx * dx + dy * dy + dz * dz > 0.18;
        // Expiry fires on the first tick where the level's m_46467_() value is at or past the
        // stored time.
        boolean expired = level.m_46467_() >= data.m_128454_("EquivalentAlchemyStateEchoTime");
        if (moved || expired) {
            ServerPlayer owner = findOwner(level, data);
            if (owner != null) AlchemyAttackContext.run(owner, AlchemySpecialization.SOUND, true,
                    () -> StateAlchemyTechniques.detonateEcho(level, entity, owner));
            else StateAlchemyTechniques.detonateEcho(level, entity, null);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = entity.getPersistentData();
        // Any hurt of a marked entity detonates at once, whatever the amount or source.
        if (!data.m_128403_("EquivalentAlchemyStateEchoOwner")) return;
        ServerPlayer owner = findOwner(level, data);
        if (owner != null) AlchemyAttackContext.run(owner, AlchemySpecialization.SOUND, true,
                () -> StateAlchemyTechniques.detonateEcho(level, entity, owner));
        else StateAlchemyTechniques.detonateEcho(level, entity, null);
    }

    private static ServerPlayer findOwner(ServerLevel level, CompoundTag data) {
        // The UUID is looked up in the server's player list; both callers treat a null result as
        // no owner to attribute.
        UUID id = data.m_128342_("EquivalentAlchemyStateEchoOwner");
        return level.m_7654_().m_6846_().m_11259_(id);
    }
}
