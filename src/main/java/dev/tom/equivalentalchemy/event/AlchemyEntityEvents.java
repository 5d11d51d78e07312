/*
 * Registers attribute sets for eleven of the mod's entity types when Forge fires
 * EntityAttributeCreationEvent on the mod bus. Each put pairs the type taken from its ModEntities
 * registry holder with a builder obtained from the matching entity class, finished with m_22265_()
 * before it is handed to the event.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.boss.EnvyBossEntity;
import dev.tom.equivalentalchemy.boss.FatherBossEntity;
import dev.tom.equivalentalchemy.boss.GluttonyBossEntity;
import dev.tom.equivalentalchemy.boss.GreedBossEntity;
import dev.tom.equivalentalchemy.boss.LustBossEntity;
import dev.tom.equivalentalchemy.boss.PrideBossEntity;
import dev.tom.equivalentalchemy.boss.SlothBossEntity;
import dev.tom.equivalentalchemy.boss.WrathBossEntity;
import dev.tom.equivalentalchemy.entity.FailedChimeraEntity;
import dev.tom.equivalentalchemy.entity.MannequinSoldierEntity;
import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The MOD bus is where Forge fires EntityAttributeCreationEvent, so this class must not be moved
 * to the FORGE bus like the other event classes.
 */
@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AlchemyEntityEvents {
    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private AlchemyEntityEvents() {
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The .get() calls run inside the handler, after the entity types have been registered. A
        // type added to ModEntities that spawns living entities needs its own put here. The first
        // two builders come from m_33815_ and m_34328_ rather than from createAttributes, and are
        // used as they stand.
        event.put(ModEntities.FAILED_CHIMERA.get(), FailedChimeraEntity.m_33815_().m_22265_());
        event.put(ModEntities.MANNEQUIN_SOLDIER.get(), MannequinSoldierEntity.m_34328_().m_22265_());
        event.put(ModEntities.ROGUE_STATE_SOLDIER.get(), RogueStateSoldierEntity.createAttributes().m_22265_());
        event.put(ModEntities.PRIDE.get(), PrideBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.LUST.get(), LustBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.WRATH.get(), WrathBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.SLOTH.get(), SlothBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.GREED.get(), GreedBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.GLUTTONY.get(), GluttonyBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.ENVY.get(), EnvyBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.FATHER.get(), FatherBossEntity.createAttributes().m_22265_());
    }

}
