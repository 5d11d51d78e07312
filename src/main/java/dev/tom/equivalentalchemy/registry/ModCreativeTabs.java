/*
 * Registers one creative-mode tab for the mod's items. Its builder sets a translated title, an
 * icon made from the research journal item, and a display-items callback. That callback pushes
 * each listed item into the tab's output in the order written. Every item is resolved through its
 * RegistryObject inside a lambda, so the lookups happen when the game builds the icon or the
 * contents, not when this class loads.
 */
package dev.tom.equivalentalchemy.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    /**
     * Like any DeferredRegister, it creates its entry only after being attached to a mod event
     * bus; the target registry is Registries.f_279569_.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "equivalent_alchemy");

    /**
     * The tab's id is "equivalent_alchemy". Its title uses the translation key
     * "creativetab.equivalent_alchemy", so without a matching language entry the raw key is shown.
     */
    public static final RegistryObject<CreativeModeTab> EQUIVALENT_ALCHEMY = CREATIVE_MODE_TABS.register(
            "equivalent_alchemy",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.equivalent_alchemy"))
                    .m_257737_(() -> new ItemStack(ModItems.ALCHEMY_RESEARCH_JOURNAL.get()))
                    .m_257501_((parameters, output) -> {
                        // The primer is the only entry added as a prepared stack, through
                        // m_7968_() and m_246342_, rather than through addItem; it comes first in
                        // the tab.
                        output.m_246342_(ModItems.ALCHEMY_PRIMER.get().m_7968_());
                        addItem(output, ModItems.ALCHEMY_RESEARCH_JOURNAL);
                        addItem(output, ModItems.POCKET_WATCH);
                        // Armor comes in five tiers (plain, iron, gold, diamond, netherite). Each
                        // tier is listed as coat, trousers, then boots, and there are no helmet
                        // entries.
                        addItem(output, ModItems.STATE_ALCHEMIST_COAT);
                        addItem(output, ModItems.STATE_ALCHEMIST_TROUSERS);
                        addItem(output, ModItems.STATE_ALCHEMIST_BOOTS);
                        addItem(output, ModItems.IRON_STATE_ALCHEMIST_COAT);
                        addItem(output, ModItems.IRON_STATE_ALCHEMIST_TROUSERS);
                        addItem(output, ModItems.IRON_STATE_ALCHEMIST_BOOTS);
                        addItem(output, ModItems.GOLD_STATE_ALCHEMIST_COAT);
                        addItem(output, ModItems.GOLD_STATE_ALCHEMIST_TROUSERS);
                        addItem(output, ModItems.GOLD_STATE_ALCHEMIST_BOOTS);
                        addItem(output, ModItems.DIAMOND_STATE_ALCHEMIST_COAT);
                        addItem(output, ModItems.DIAMOND_STATE_ALCHEMIST_TROUSERS);
                        addItem(output, ModItems.DIAMOND_STATE_ALCHEMIST_BOOTS);
                        addItem(output, ModItems.NETHERITE_STATE_ALCHEMIST_COAT);
                        addItem(output, ModItems.NETHERITE_STATE_ALCHEMIST_TROUSERS);
                        addItem(output, ModItems.NETHERITE_STATE_ALCHEMIST_BOOTS);
                        // The order of these calls sets the slot order in the tab, so the stone
                        // fragment, shard and full stone appear together in this sequence.
                        addItem(output, ModItems.PHILOSOPHERS_STONE_FRAGMENT);
                        addItem(output, ModItems.PHILOSOPHERS_STONE_SHARD);
                        addItem(output, ModItems.PHILOSOPHERS_STONE);
                        addItem(output, ModItems.ALCHEMY_CHALK);
                        addItem(output, ModItems.TRANSMUTATION_CIRCLE_ITEM);
                        addItem(output, ModItems.EARTH_FOCUS);
                        addItem(output, ModItems.FLAME_FOCUS);
                        addItem(output, ModItems.DECONSTRUCTION_FOCUS);
                        addItem(output, ModItems.EARTH_PAPER_CIRCLE);
                        addItem(output, ModItems.FLAME_PAPER_CIRCLE);
                        addItem(output, ModItems.DECONSTRUCTION_PAPER_CIRCLE);
                        // Gauntlets, bracers and gloves are listed before the transmuted weapons;
                        // moving a line here only reorders the tab.
                        addItem(output, ModItems.STONE_COMBAT_GAUNTLETS);
                        addItem(output, ModItems.WEAPON_TRANSMUTATION_BRACER);
                        addItem(output, ModItems.IGNITION_GLOVES);
                        addItem(output, ModItems.WATER_ALCHEMY_BRACER);
                        addItem(output, ModItems.ICE_ALCHEMY_BRACER);
                        addItem(output, ModItems.AIR_PRESSURE_GLOVES);
                        addItem(output, ModItems.RESONANCE_GAUNTLET);
                        addItem(output, ModItems.DECONSTRUCTION_GAUNTLET);
                        addItem(output, ModItems.DUAL_CIRCLE_GLOVE);
                        addItem(output, ModItems.TRANSMUTED_ARM_BLADE);
                        addItem(output, ModItems.TRANSMUTED_SPEAR);
                        addItem(output, ModItems.TRANSMUTED_SHIELD);
                        // Samples, cores, insignia, license, lure and the summoning and truth
                        // items sit between the equipment and the spawn eggs.
                        addItem(output, ModItems.CHIMERA_TISSUE_SAMPLE);
                        addItem(output, ModItems.CHIMERA_SERUM);
                        addItem(output, ModItems.MANNEQUIN_CORE);
                        addItem(output, ModItems.MANNEQUIN_GUARDIAN_CORE);
                        addItem(output, ModItems.MILITARY_INSIGNIA);
                        addItem(output, ModItems.STATE_ALCHEMIST_LICENSE);
                        addItem(output, ModItems.HOMUNCULUS_LURE);
                        addItem(output, ModItems.PRIDE_CORE);
                        addItem(output, ModItems.LUST_CORE);
                        addItem(output, ModItems.WRATH_CORE);
                        addItem(output, ModItems.SLOTH_CORE);
                        addItem(output, ModItems.GREED_CORE);
                        addItem(output, ModItems.GLUTTONY_CORE);
                        addItem(output, ModItems.ENVY_CORE);
                        addItem(output, ModItems.FATHER_SUMMONING_ARRAY);
                        addItem(output, ModItems.INVITATION_TO_TRUTH);
                        addItem(output, ModItems.MARK_OF_TRUTH);
                        // The spawn eggs close the list. Any entry here whose RegistryObject is
                        // not registered makes get() fail when the tab contents are built, so each
                        // name needs a matching registration in ModItems.
                        addItem(output, ModItems.FAILED_CHIMERA_SPAWN_EGG);
                        addItem(output, ModItems.MANNEQUIN_SOLDIER_SPAWN_EGG);
                        addItem(output, ModItems.ROGUE_STATE_SOLDIER_SPAWN_EGG);
                        addItem(output, ModItems.PRIDE_SPAWN_EGG);
                        addItem(output, ModItems.LUST_SPAWN_EGG);
                        addItem(output, ModItems.WRATH_SPAWN_EGG);
                        addItem(output, ModItems.SLOTH_SPAWN_EGG);
                        addItem(output, ModItems.GREED_SPAWN_EGG);
                        addItem(output, ModItems.GLUTTONY_SPAWN_EGG);
                        addItem(output, ModItems.ENVY_SPAWN_EGG);
                        addItem(output, ModItems.FATHER_SPAWN_EGG);
                    })
                    .m_257652_()
    );

    /**
     * Unwraps the RegistryObject with get() and passes the result to m_246326_. The wildcard bound
     * accepts a RegistryObject of any ItemLike type.
     */
    private static void addItem(CreativeModeTab.Output output, RegistryObject<? extends ItemLike> item) {
        output.m_246326_(item.get());
    }

    /**
     * Private constructor; the class only holds static registrations.
     */
    private ModCreativeTabs() {
    }
}
