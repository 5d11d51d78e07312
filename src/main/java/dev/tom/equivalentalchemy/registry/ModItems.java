/*
 * Declares the mod's items as lazily built entries in one Forge deferred item register, so no item
 * object exists until that register fires during registration. Each public RegistryObject field
 * holds one entry, and callers read the item through its get() only after registration has run.
 * The entries fall into groups: one block item, chalk and books, focus and paper-circle sets keyed
 * by FocusType, glove, bracer and weapon tools, state uniforms by tier, plain material items,
 * spawn eggs whose entity types are also resolved lazily, and a few single-stack special items.
 */
package dev.tom.equivalentalchemy.registry;

import dev.tom.equivalentalchemy.item.AirPressureGlovesItem;
import dev.tom.equivalentalchemy.item.AlchemyChalkItem;
import dev.tom.equivalentalchemy.item.AlchemyFocusItem;
import dev.tom.equivalentalchemy.item.AlchemyPrimerItem;
import dev.tom.equivalentalchemy.item.AlchemyResearchJournalItem;
import dev.tom.equivalentalchemy.item.ChimeraSerumItem;
import dev.tom.equivalentalchemy.item.DeconstructionGauntletItem;
import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.item.FatherSummoningArrayItem;
import dev.tom.equivalentalchemy.item.HomunculusLureItem;
import dev.tom.equivalentalchemy.item.IceAlchemyBracerItem;
import dev.tom.equivalentalchemy.item.IgnitionGlovesItem;
import dev.tom.equivalentalchemy.item.InvitationToTruthItem;
import dev.tom.equivalentalchemy.item.MannequinGuardianCoreItem;
import dev.tom.equivalentalchemy.item.MarkOfTruthItem;
import dev.tom.equivalentalchemy.item.PaperTransmutationCircleItem;
import dev.tom.equivalentalchemy.item.PhilosophersStoneItem;
import dev.tom.equivalentalchemy.item.PocketWatchItem;
import dev.tom.equivalentalchemy.item.ResonanceGauntletItem;
import dev.tom.equivalentalchemy.item.StateAlchemistLicenseItem;
import dev.tom.equivalentalchemy.item.StateAlchemistUniformItem;
import dev.tom.equivalentalchemy.item.StateUniformTier;
import dev.tom.equivalentalchemy.item.StoneCombatGauntletsItem;
import dev.tom.equivalentalchemy.item.TransmutedArmBladeItem;
import dev.tom.equivalentalchemy.item.TransmutedShieldItem;
import dev.tom.equivalentalchemy.item.TransmutedSpearItem;
import dev.tom.equivalentalchemy.item.WaterAlchemyBracerItem;
import dev.tom.equivalentalchemy.item.WeaponTransmutationBracerItem;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    /**
     * One register covers the "equivalent_alchemy" namespace, so each name below becomes an id
     * such as equivalent_alchemy:alchemy_chalk. Registering the same name twice throws, so every
     * string here must be unique. The register has to be attached to the mod event bus before
     * registration, or none of the get() calls on these fields will resolve.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "equivalent_alchemy");

    /**
     * The block is fetched inside the supplier rather than at field initialisation. Forge
     * registers blocks before items, so get() succeeds when this supplier runs, while calling it
     * during class loading would throw because the block is not registered yet.
     */
    public static final RegistryObject<Item> TRANSMUTATION_CIRCLE_ITEM = ITEMS.register("transmutation_circle", () -> new BlockItem(ModBlocks.TRANSMUTATION_CIRCLE.get(),
            new Item.Properties()));
    public static final RegistryObject<Item> ALCHEMY_CHALK = ITEMS.register("alchemy_chalk", () -> new AlchemyChalkItem(new Item.Properties().m_41503_(128)));
    public static final RegistryObject<Item> ALCHEMY_RESEARCH_JOURNAL = ITEMS.register("alchemy_research_journal",
            () -> new AlchemyResearchJournalItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ALCHEMY_PRIMER = ITEMS.register("alchemy_primer",
            () -> new AlchemyPrimerItem(new Item.Properties().m_41487_(1)));
    /**
     * The three foci share AlchemyFocusItem and differ only in their FocusType argument. Adding a
     * focus type means adding a matching entry with its own registry name.
     */
    public static final RegistryObject<Item> EARTH_FOCUS = ITEMS.register("earth_focus",
            () -> new AlchemyFocusItem(new Item.Properties().m_41487_(1), AlchemyFocusItem.FocusType.EARTH));
    public static final RegistryObject<Item> FLAME_FOCUS = ITEMS.register("flame_focus",
            () -> new AlchemyFocusItem(new Item.Properties().m_41487_(1), AlchemyFocusItem.FocusType.FLAME));
    public static final RegistryObject<Item> DECONSTRUCTION_FOCUS = ITEMS.register("deconstruction_focus",
            () -> new AlchemyFocusItem(new Item.Properties().m_41487_(1), AlchemyFocusItem.FocusType.DECONSTRUCTION));
    /**
     * Paper circles mirror the foci with the same three FocusType values and one
     * PaperTransmutationCircleItem per type. They pass 16 to m_41487_ instead of 1.
     */
    public static final RegistryObject<Item> EARTH_PAPER_CIRCLE = ITEMS.register("earth_paper_circle",
            () -> new PaperTransmutationCircleItem(new Item.Properties().m_41487_(16), AlchemyFocusItem.FocusType.EARTH));
    public static final RegistryObject<Item> FLAME_PAPER_CIRCLE = ITEMS.register("flame_paper_circle",
            () -> new PaperTransmutationCircleItem(new Item.Properties().m_41487_(16), AlchemyFocusItem.FocusType.FLAME));
    public static final RegistryObject<Item> DECONSTRUCTION_PAPER_CIRCLE = ITEMS.register("deconstruction_paper_circle",
            () -> new PaperTransmutationCircleItem(new Item.Properties().m_41487_(16), AlchemyFocusItem.FocusType.DECONSTRUCTION));

    /**
     * Each glove, gauntlet and bracer has its own subclass, and each passes 1 to m_41487_. All but
     * the ignition gloves and the weapon transmutation bracer also set m_41503_ with their own
     * value: 480 for the stone gauntlets, 640 for the deconstruction gauntlet, up to 720 for the
     * dual circle glove.
     */
    public static final RegistryObject<Item> IGNITION_GLOVES = ITEMS.register("ignition_gloves", () -> new IgnitionGlovesItem(new Item.Properties()
            .m_41487_(1)
            .m_41486_()));
    public static final RegistryObject<Item> STONE_COMBAT_GAUNTLETS = ITEMS.register("stone_combat_gauntlets", () -> new StoneCombatGauntletsItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(480)));
    public static final RegistryObject<Item> DECONSTRUCTION_GAUNTLET = ITEMS.register("deconstruction_gauntlet", () -> new DeconstructionGauntletItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(640)));
    public static final RegistryObject<Item> WEAPON_TRANSMUTATION_BRACER = ITEMS.register("weapon_transmutation_bracer",
            () -> new WeaponTransmutationBracerItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WATER_ALCHEMY_BRACER = ITEMS.register("water_alchemy_bracer", () -> new WaterAlchemyBracerItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(420)));
    public static final RegistryObject<Item> ICE_ALCHEMY_BRACER = ITEMS.register("ice_alchemy_bracer", () -> new IceAlchemyBracerItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(460)));
    public static final RegistryObject<Item> AIR_PRESSURE_GLOVES = ITEMS.register("air_pressure_gloves", () -> new AirPressureGlovesItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(420)));
    public static final RegistryObject<Item> RESONANCE_GAUNTLET = ITEMS.register("resonance_gauntlet", () -> new ResonanceGauntletItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(500)));
    public static final RegistryObject<Item> DUAL_CIRCLE_GLOVE = ITEMS.register("dual_circle_glove", () -> new DualCircleGloveItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(720)));
    /**
     * The three transmuted weapons follow the same pattern as the tools above. The arm blade and
     * the spear share 250, and the shield takes 180.
     */
    public static final RegistryObject<Item> TRANSMUTED_ARM_BLADE = ITEMS.register("transmuted_arm_blade", () -> new TransmutedArmBladeItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(250)));
    public static final RegistryObject<Item> TRANSMUTED_SPEAR = ITEMS.register("transmuted_spear", () -> new TransmutedSpearItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(250)));
    public static final RegistryObject<Item> TRANSMUTED_SHIELD = ITEMS.register("transmuted_shield", () -> new TransmutedShieldItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(180)));

    /**
     * Fragment and shard are plain Item instances with no subclass, so their only traits are the
     * Properties set here: 64 for m_41487_, plus m_41486_.
     */
    public static final RegistryObject<Item> PHILOSOPHERS_STONE_FRAGMENT = ITEMS.register("philosophers_stone_fragment", () -> new Item(new Item.Properties()
            .m_41487_(64)
            .m_41486_()));
    public static final RegistryObject<Item> PHILOSOPHERS_STONE_SHARD = ITEMS.register("philosophers_stone_shard", () -> new Item(new Item.Properties()
            .m_41487_(64)
            .m_41486_()));
    /**
     * Unlike the fragment and shard, the full stone has its own class and combines m_41487_(1),
     * m_41503_(729) and m_41486_.
     */
    public static final RegistryObject<Item> PHILOSOPHERS_STONE = ITEMS.register("philosophers_stone", () -> new PhilosophersStoneItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(729)
            .m_41486_()));
    /**
     * Uniforms form a grid of five tiers by three slots (chestplate, leggings, boots), fifteen
     * entries in all, and no helmet is registered. On each row the ModArmorMaterials constant and
     * the StateUniformTier belong to the same tier. For example, the IRON rows use
     * STATE_ALCHEMIST_IRON, so these two arguments must be kept in step when a row is edited.
     */
    public static final RegistryObject<Item> STATE_ALCHEMIST_COAT = ITEMS.register("state_alchemist_coat", () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST,
            ArmorItem.Type.CHESTPLATE, StateUniformTier.STANDARD, new Item.Properties()));
    public static final RegistryObject<Item> STATE_ALCHEMIST_TROUSERS = ITEMS.register("state_alchemist_trousers", () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST,
            ArmorItem.Type.LEGGINGS, StateUniformTier.STANDARD, new Item.Properties()));
    public static final RegistryObject<Item> STATE_ALCHEMIST_BOOTS = ITEMS.register("state_alchemist_boots", () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST,
            ArmorItem.Type.BOOTS, StateUniformTier.STANDARD, new Item.Properties()));
    public static final RegistryObject<Item> IRON_STATE_ALCHEMIST_COAT = ITEMS.register("iron_state_alchemist_coat",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_IRON, ArmorItem.Type.CHESTPLATE, StateUniformTier.IRON, new Item.Properties()));
    public static final RegistryObject<Item> IRON_STATE_ALCHEMIST_TROUSERS = ITEMS.register("iron_state_alchemist_trousers",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_IRON, ArmorItem.Type.LEGGINGS, StateUniformTier.IRON, new Item.Properties()));
    public static final RegistryObject<Item> IRON_STATE_ALCHEMIST_BOOTS = ITEMS.register("iron_state_alchemist_boots",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_IRON, ArmorItem.Type.BOOTS, StateUniformTier.IRON, new Item.Properties()));
    public static final RegistryObject<Item> GOLD_STATE_ALCHEMIST_COAT = ITEMS.register("gold_state_alchemist_coat",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_GOLD, ArmorItem.Type.CHESTPLATE, StateUniformTier.GOLD, new Item.Properties()));
    public static final RegistryObject<Item> GOLD_STATE_ALCHEMIST_TROUSERS = ITEMS.register("gold_state_alchemist_trousers",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_GOLD, ArmorItem.Type.LEGGINGS, StateUniformTier.GOLD, new Item.Properties()));
    public static final RegistryObject<Item> GOLD_STATE_ALCHEMIST_BOOTS = ITEMS.register("gold_state_alchemist_boots",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_GOLD, ArmorItem.Type.BOOTS, StateUniformTier.GOLD, new Item.Properties()));
    public static final RegistryObject<Item> DIAMOND_STATE_ALCHEMIST_COAT = ITEMS.register("diamond_state_alchemist_coat",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_DIAMOND, ArmorItem.Type.CHESTPLATE, StateUniformTier.DIAMOND, new Item.Properties()));
    public static final RegistryObject<Item> DIAMOND_STATE_ALCHEMIST_TROUSERS = ITEMS.register("diamond_state_alchemist_trousers",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_DIAMOND, ArmorItem.Type.LEGGINGS, StateUniformTier.DIAMOND, new Item.Properties()));
    public static final RegistryObject<Item> DIAMOND_STATE_ALCHEMIST_BOOTS = ITEMS.register("diamond_state_alchemist_boots",
            () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_DIAMOND, ArmorItem.Type.BOOTS, StateUniformTier.DIAMOND, new Item.Properties()));
    /**
     * Only the netherite tier adds m_41486_ to its Properties; the other four tiers pass bare
     * Properties.
     */
    public static final RegistryObject<Item> NETHERITE_STATE_ALCHEMIST_COAT = ITEMS.register("netherite_state_alchemist_coat", () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_NETHERITE,
            ArmorItem.Type.CHESTPLATE, StateUniformTier.NETHERITE, new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> NETHERITE_STATE_ALCHEMIST_TROUSERS = ITEMS.register("netherite_state_alchemist_trousers", () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_NETHERITE,
            ArmorItem.Type.LEGGINGS, StateUniformTier.NETHERITE, new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> NETHERITE_STATE_ALCHEMIST_BOOTS = ITEMS.register("netherite_state_alchemist_boots", () -> new StateAlchemistUniformItem(ModArmorMaterials.STATE_ALCHEMIST_NETHERITE,
            ArmorItem.Type.BOOTS, StateUniformTier.NETHERITE, new Item.Properties().m_41486_()));
    /**
     * These three are plain Item drops, each with 64 for m_41487_; only the mannequin core also
     * sets m_41486_.
     */
    public static final RegistryObject<Item> CHIMERA_TISSUE_SAMPLE = ITEMS.register("chimera_tissue_sample", () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> MANNEQUIN_CORE = ITEMS.register("mannequin_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> MILITARY_INSIGNIA = ITEMS.register("military_insignia", () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * Serum and guardian core both pass 16 to m_41487_; the guardian core also sets m_41486_, and
     * the serum does not.
     */
    public static final RegistryObject<Item> CHIMERA_SERUM = ITEMS.register("chimera_serum", () -> new ChimeraSerumItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> MANNEQUIN_GUARDIAN_CORE = ITEMS.register("mannequin_guardian_core",
            () -> new MannequinGuardianCoreItem(new Item.Properties().m_41487_(16).m_41486_()));
    public static final RegistryObject<Item> STATE_ALCHEMIST_LICENSE = ITEMS.register("state_alchemist_license",
            () -> new StateAlchemistLicenseItem(new Item.Properties().m_41487_(1)));

    /**
     * ForgeSpawnEggItem is given the entity RegistryObject itself as a supplier, not its get(), so
     * the entity type is resolved later rather than while the item is built. The two hex ints are
     * the egg's base and spot colours.
     */
    public static final RegistryObject<Item> FAILED_CHIMERA_SPAWN_EGG = ITEMS.register("failed_chimera_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FAILED_CHIMERA, 0x27342D, 0x8F3540, new Item.Properties()));
    public static final RegistryObject<Item> MANNEQUIN_SOLDIER_SPAWN_EGG = ITEMS.register("mannequin_soldier_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MANNEQUIN_SOLDIER, 0xE4D7BE, 0x6B1C28, new Item.Properties()));
    public static final RegistryObject<Item> ROGUE_STATE_SOLDIER_SPAWN_EGG = ITEMS.register("rogue_state_soldier_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.ROGUE_STATE_SOLDIER,
            0x10243A, 0xC9A63A, new Item.Properties()));

    /**
     * Seven plain core items, one per name, all with 64 for m_41487_ and with m_41486_. Each has a
     * spawn egg further down whose entity has the same name.
     */
    public static final RegistryObject<Item> PRIDE_CORE = ITEMS.register("pride_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> LUST_CORE = ITEMS.register("lust_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> WRATH_CORE = ITEMS.register("wrath_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> SLOTH_CORE = ITEMS.register("sloth_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> GREED_CORE = ITEMS.register("greed_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> GLUTTONY_CORE = ITEMS.register("gluttony_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> ENVY_CORE = ITEMS.register("envy_core", () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    /**
     * Lure, summoning array, invitation and mark each use their own subclass with m_41487_(1) and
     * m_41486_. Only the lure also sets m_41503_, to 7, the lowest such value in this class.
     */
    public static final RegistryObject<Item> HOMUNCULUS_LURE = ITEMS.register("homunculus_lure", () -> new HomunculusLureItem(new Item.Properties()
            .m_41487_(1)
            .m_41503_(7)
            .m_41486_()));
    public static final RegistryObject<Item> FATHER_SUMMONING_ARRAY = ITEMS.register("father_summoning_array", () -> new FatherSummoningArrayItem(new Item.Properties()
            .m_41487_(1)
            .m_41486_()));
    public static final RegistryObject<Item> INVITATION_TO_TRUTH = ITEMS.register("invitation_to_truth", () -> new InvitationToTruthItem(new Item.Properties()
            .m_41487_(1)
            .m_41486_()));
    public static final RegistryObject<Item> MARK_OF_TRUTH = ITEMS.register("mark_of_truth", () -> new MarkOfTruthItem(new Item.Properties()
            .m_41487_(1)
            .m_41486_()));
    /**
     * Eight eggs follow, one for each core's namesake and one for FATHER, built like the eggs
     * above with a lazily resolved entity and its own colour pair.
     */
    public static final RegistryObject<Item> PRIDE_SPAWN_EGG = ITEMS.register("pride_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.PRIDE, 0x111018, 0x7B1FA2, new Item.Properties()));
    public static final RegistryObject<Item> LUST_SPAWN_EGG = ITEMS.register("lust_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.LUST, 0x18080A, 0xB71C1C, new Item.Properties()));
    public static final RegistryObject<Item> WRATH_SPAWN_EGG = ITEMS.register("wrath_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.WRATH, 0x1A1A1A, 0xD9B86C, new Item.Properties()));
    public static final RegistryObject<Item> SLOTH_SPAWN_EGG = ITEMS.register("sloth_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.SLOTH, 0x23262A, 0x7D8790, new Item.Properties()));
    public static final RegistryObject<Item> GREED_SPAWN_EGG = ITEMS.register("greed_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.GREED, 0x101010, 0xE2C044, new Item.Properties()));
    public static final RegistryObject<Item> GLUTTONY_SPAWN_EGG = ITEMS.register("gluttony_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.GLUTTONY, 0x261012, 0x9D2430, new Item.Properties()));
    public static final RegistryObject<Item> ENVY_SPAWN_EGG = ITEMS.register("envy_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.ENVY, 0x10251A, 0x58B66A, new Item.Properties()));
    public static final RegistryObject<Item> FATHER_SPAWN_EGG = ITEMS.register("father_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FATHER, 0xE8E1D3, 0xC4A24F, new Item.Properties()));
    /**
     * The last entry; m_41487_(1) is its only property, and it takes no m_41486_, unlike the
     * special items above.
     */
    public static final RegistryObject<Item> POCKET_WATCH = ITEMS.register("pocket_watch", () -> new PocketWatchItem(new Item.Properties().m_41487_(1)));

    /**
     * Private, so the class only holds static registry fields and is never instantiated.
     */
    private ModItems() {}
}
