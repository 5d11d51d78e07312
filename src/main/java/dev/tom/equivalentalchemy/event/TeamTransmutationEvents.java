/*
 * Feeds alchemy hits into TeamTransmutationSystem and ticks its residue on every living entity in
 * a ServerLevel. A hurt counts as an alchemy hit in one of two ways. If
 * AlchemyAttackContext.current() holds a context, its attacker, specialization, state flag and
 * rank are passed on. Otherwise, a ServerPlayer source whose main-hand item maps to a
 * specialization is passed on with a false state flag and that player's rank.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyHelper;
import dev.tom.equivalentalchemy.alchemy.TeamTransmutationSystem;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TeamTransmutationEvents {
    private TeamTransmutationEvents() {
    }

    /**
     * LOWEST priority lets every other hurt listener cancel the event or change its amount first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Hurts raised while isResolvingReaction() is true are not reported, so a reaction's own
        // damage does not feed back into onAlchemyHit.
        if (event.isCanceled() || event.getAmount() <= 0.0f || TeamTransmutationSystem.isResolvingReaction()) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        AlchemyAttackContext.Context context = AlchemyAttackContext.current();
        // The context takes precedence over the weapon check, and the return makes sure one hurt
        // is reported once.
        if (context != null) {
            TeamTransmutationSystem.onAlchemyHit(level, context.attacker(), event.getEntity(), context.specialization(), context.stateAlchemy(), context.rank());
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        AlchemySpecialization specialization = specializationForDirectWeapon(attacker.m_21205_());
        if (specialization != AlchemySpecialization.NONE) {
            TeamTransmutationSystem.onAlchemyHit(level, attacker, event.getEntity(), specialization, false, PlayerAlchemyData.getRank(attacker, specialization));
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_() instanceof ServerLevel level) TeamTransmutationSystem.tickResidue(level, event.getEntity());
    }

    /**
     * If StateAlchemyHelper maps the stack, that result is used. Otherwise arm blades, spears and
     * shields fall back to METAL, and any other item gives NONE, which the caller ignores.
     */
    private static AlchemySpecialization specializationForDirectWeapon(ItemStack stack) {
        AlchemySpecialization state = StateAlchemyHelper.specializationFor(stack);
        if (state != AlchemySpecialization.NONE) return state;
        if (stack.m_150930_(ModItems.TRANSMUTED_ARM_BLADE.get()) || stack.m_150930_(ModItems.TRANSMUTED_SPEAR.get()) || stack.m_150930_(ModItems.TRANSMUTED_SHIELD.get())) return AlchemySpecialization.METAL;
        return AlchemySpecialization.NONE;
    }
}
