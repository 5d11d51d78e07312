/*
 * Carries alchemy progress across player clones and prepares players when they log in. On clone it
 * copies, from the old entity's persistent data to the new one: both specialization strings, each
 * specialization's experience and basic-use counts, the defeated-sins count, three flags and the
 * primer-received flag. It then calls TruthData.ensureState. Login runs ensureState, rebuilds any
 * alchemy primers in the inventory, and hands out a starter primer once per player. Respawn only
 * calls ensureState, since the data copy already happened on clone.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.alchemy.TruthData;
import dev.tom.equivalentalchemy.item.AlchemyPrimerItem;
import dev.tom.equivalentalchemy.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AlchemyPlayerEvents {
    /**
     * This flag is copied on clone, so dying does not grant another primer.
     */
    private static final String PRIMER_RECEIVED_KEY = "EquivalentAlchemyPrimerReceived";

    private AlchemyPlayerEvents() {
    }

    @SubscribeEvent
    public static void copyAlchemyDataOnClone(PlayerEvent.Clone event) {
        // Blank specialization strings are not written, leaving the new entity's own value for
        // that key untouched.
        String specialization = event.getOriginal().getPersistentData().m_128461_("EquivalentAlchemySpecialization");
        if (!specialization.isBlank()) {
            event.getEntity().getPersistentData().m_128359_("EquivalentAlchemySpecialization", specialization);
        }
        String secondary = event.getOriginal().getPersistentData().m_128461_("EquivalentAlchemySecondarySpecialization");
        if (!secondary.isBlank()) {
            event.getEntity().getPersistentData().m_128359_("EquivalentAlchemySecondarySpecialization", secondary);
        }
        // Integer keys for every specialization except NONE are copied whether or not the original
        // held them.
        for (AlchemySpecialization path : AlchemySpecialization.values()) {
            if (path == AlchemySpecialization.NONE) {
                continue;
            }
            String xpKey = PlayerAlchemyData.experienceKey(path);
            String usesKey = PlayerAlchemyData.basicUseKey(path);
            event.getEntity().getPersistentData().m_128405_(xpKey, event.getOriginal().getPersistentData().m_128451_(xpKey));
            event.getEntity().getPersistentData().m_128405_(usesKey, event.getOriginal().getPersistentData().m_128451_(usesKey));
        }
        event.getEntity().getPersistentData().m_128405_("EquivalentAlchemyDefeatedSins", event.getOriginal().getPersistentData().m_128451_("EquivalentAlchemyDefeatedSins"));
        event.getEntity().getPersistentData().m_128379_("EquivalentAlchemyFatherDefeated", event.getOriginal().getPersistentData().m_128471_("EquivalentAlchemyFatherDefeated"));
        event.getEntity().getPersistentData().m_128379_("EquivalentAlchemyCirclelessAlchemy", event.getOriginal().getPersistentData().m_128471_("EquivalentAlchemyCirclelessAlchemy"));
        event.getEntity().getPersistentData().m_128379_("EquivalentAlchemyTruthOffer", event.getOriginal().getPersistentData().m_128471_("EquivalentAlchemyTruthOffer"));
        event.getEntity().getPersistentData().m_128379_(PRIMER_RECEIVED_KEY, event.getOriginal().getPersistentData().m_128471_(PRIMER_RECEIVED_KEY));
        // ensureState runs after every copy, so it sees the carried-over values.
        TruthData.ensureState(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // State is ensured first, existing primers are rebuilt next, and the starter primer is
        // handed out last.
        TruthData.ensureState(event.getEntity());
        upgradeLegacyPrimerItems(event.getEntity());
        giveStarterPrimer(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        TruthData.ensureState(event.getEntity());
    }

    private static void upgradeLegacyPrimerItems(Player player) {
        if (player.m_9236_().m_5776_()) {
            return;
        }

        // Each inventory slot up to m_6643_() is checked. Any matching primer is replaced
        // wholesale by a new stack from createReadablePrimer, discarding the old stack's count and
        // data.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.ALCHEMY_PRIMER.get())) {
                player.m_150109_().m_6836_(slot, AlchemyPrimerItem.createReadablePrimer());
            }
        }
    }

    private static void giveStarterPrimer(Player player) {
        // Nothing happens when m_5776_() is true for the level or when the flag is already set.
        if (player.m_9236_().m_5776_() || player.getPersistentData().m_128471_(PRIMER_RECEIVED_KEY)) {
            return;
        }

        ItemStack primer = AlchemyPrimerItem.createReadablePrimer();
        // If m_36054_ returns false, the primer is passed to m_36176_ instead. The flag is set
        // either way, so each player gets exactly one attempt.
        if (!player.m_150109_().m_36054_(primer)) {
            player.m_36176_(primer, false);
        }
        player.getPersistentData().m_128379_(PRIMER_RECEIVED_KEY, true);
    }
}
