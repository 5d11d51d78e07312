/*
 * Registers fourteen entity types with a Forge deferred register. Three are in MobCategory.MISC
 * (meteor, ultimate and temporary bastion), three are ordinary monsters, and eight are boss
 * monsters. Each entry wraps an EntityType.Builder chain in a supplier, so the builder runs only
 * when the register fires. Each chain ends with m_20712_, given the same string as its registry
 * path. The explicit type witness on m_20704_ binds the builder to the entity class, so the built
 * type matches the declared RegistryObject type.
 */
package dev.tom.equivalentalchemy.registry;

import dev.tom.equivalentalchemy.boss.EnvyBossEntity;
import dev.tom.equivalentalchemy.boss.FatherBossEntity;
import dev.tom.equivalentalchemy.boss.GluttonyBossEntity;
import dev.tom.equivalentalchemy.boss.GreedBossEntity;
import dev.tom.equivalentalchemy.boss.LustBossEntity;
import dev.tom.equivalentalchemy.boss.PrideBossEntity;
import dev.tom.equivalentalchemy.boss.SlothBossEntity;
import dev.tom.equivalentalchemy.boss.WrathBossEntity;
import dev.tom.equivalentalchemy.entity.FailedChimeraEntity;
import dev.tom.equivalentalchemy.entity.FusionMeteorEntity;
import dev.tom.equivalentalchemy.entity.FusionUltimateEntity;
import dev.tom.equivalentalchemy.entity.MannequinSoldierEntity;
import dev.tom.equivalentalchemy.entity.RogueStateSoldierEntity;
import dev.tom.equivalentalchemy.entity.TemporaryIronBastionEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Entries exist only after ENTITY_TYPES is attached to the mod event bus; calling get() on any
     * RegistryObject here before then fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "equivalent_alchemy");

    /**
     * Passes 20.0F, 20.0F to m_20699_ and 128 to m_20702_, the largest values in this class; its
     * m_20717_(1) matches FUSION_ULTIMATE.
     */
    public static final RegistryObject<EntityType<FusionMeteorEntity>> FUSION_METEOR = ENTITY_TYPES.register(
            "fusion_meteor",
            () -> EntityType.Builder.<FusionMeteorEntity>m_20704_(FusionMeteorEntity::new, MobCategory.MISC)
                    .m_20699_(20.0F, 20.0F)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_("fusion_meteor")
    );

    /**
     * Takes the mid-sized m_20699_ pair 6.0F, 8.0F and an m_20702_ of 96, below only
     * FUSION_METEOR.
     */
    public static final RegistryObject<EntityType<FusionUltimateEntity>> FUSION_ULTIMATE = ENTITY_TYPES.register(
            "fusion_ultimate",
            () -> EntityType.Builder.<FusionUltimateEntity>m_20704_(FusionUltimateEntity::new, MobCategory.MISC)
                    .m_20699_(6.0F, 8.0F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_("fusion_ultimate")
    );

    /**
     * Uses the smallest m_20699_ pair (0.1F, 0.1F). Its m_20717_(20) is far above the 1 or 2
     * passed elsewhere.
     */
    public static final RegistryObject<EntityType<TemporaryIronBastionEntity>> TEMPORARY_IRON_BASTION =
            ENTITY_TYPES.register(
                    "temporary_iron_bastion",
                    () -> EntityType.Builder.<TemporaryIronBastionEntity>m_20704_(
                                    TemporaryIronBastionEntity::new,
                                    MobCategory.MISC
                            )
                            .m_20699_(0.1F, 0.1F)
                            .m_20702_(8)
                            .m_20717_(20)
                            .m_20712_("temporary_iron_bastion")
            );

    /**
     * The three non-boss monsters set no m_20717_ value, so the builder's default applies to them.
     * FAILED_CHIMERA is the only entry whose first m_20699_ value (1.35F) is larger than its
     * second (0.90F).
     */
    public static final RegistryObject<EntityType<FailedChimeraEntity>> FAILED_CHIMERA = ENTITY_TYPES.register(
            "failed_chimera",
            () -> EntityType.Builder.<FailedChimeraEntity>m_20704_(FailedChimeraEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.35F, 0.90F)
                    .m_20702_(8)
                    .m_20712_("failed_chimera")
    );

    /**
     * MANNEQUIN_SOLDIER and ROGUE_STATE_SOLDIER pass identical builder arguments and differ only
     * in entity class and name.
     */
    public static final RegistryObject<EntityType<MannequinSoldierEntity>> MANNEQUIN_SOLDIER = ENTITY_TYPES.register(
            "mannequin_soldier",
            () -> EntityType.Builder.<MannequinSoldierEntity>m_20704_(MannequinSoldierEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.60F, 1.95F)
                    .m_20702_(8)
                    .m_20712_("mannequin_soldier")
    );

    public static final RegistryObject<EntityType<RogueStateSoldierEntity>> ROGUE_STATE_SOLDIER =
            ENTITY_TYPES.register(
                    "rogue_state_soldier",
                    () -> EntityType.Builder.<RogueStateSoldierEntity>m_20704_(
                                    RogueStateSoldierEntity::new,
                                    MobCategory.MONSTER
                            )
                            .m_20699_(0.60F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("rogue_state_soldier")
            );

    /**
     * Every boss uses m_20717_(2). All use m_20702_(12) except FATHER, which uses 16. PRIDE, LUST
     * and WRATH share the pair 0.60F, 1.80F.
     */
    public static final RegistryObject<EntityType<PrideBossEntity>> PRIDE = ENTITY_TYPES.register(
            "pride",
            () -> EntityType.Builder.<PrideBossEntity>m_20704_(PrideBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.60F, 1.80F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("pride")
    );

    public static final RegistryObject<EntityType<LustBossEntity>> LUST = ENTITY_TYPES.register(
            "lust",
            () -> EntityType.Builder.<LustBossEntity>m_20704_(LustBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.60F, 1.80F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("lust")
    );

    public static final RegistryObject<EntityType<WrathBossEntity>> WRATH = ENTITY_TYPES.register(
            "wrath",
            () -> EntityType.Builder.<WrathBossEntity>m_20704_(WrathBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.60F, 1.80F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("wrath")
    );

    /**
     * SLOTH has the largest boss pair on both values, at 0.90F and 2.40F.
     */
    public static final RegistryObject<EntityType<SlothBossEntity>> SLOTH = ENTITY_TYPES.register(
            "sloth",
            () -> EntityType.Builder.<SlothBossEntity>m_20704_(SlothBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.90F, 2.40F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("sloth")
    );

    /**
     * GREED and ENVY are configured identically apart from class and name.
     */
    public static final RegistryObject<EntityType<GreedBossEntity>> GREED = ENTITY_TYPES.register(
            "greed",
            () -> EntityType.Builder.<GreedBossEntity>m_20704_(GreedBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.65F, 1.90F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("greed")
    );

    public static final RegistryObject<EntityType<GluttonyBossEntity>> GLUTTONY = ENTITY_TYPES.register(
            "gluttony",
            () -> EntityType.Builder.<GluttonyBossEntity>m_20704_(GluttonyBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.80F, 2.00F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("gluttony")
    );

    public static final RegistryObject<EntityType<EnvyBossEntity>> ENVY = ENTITY_TYPES.register(
            "envy",
            () -> EntityType.Builder.<EnvyBossEntity>m_20704_(EnvyBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.65F, 1.90F)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_("envy")
    );

    /**
     * FATHER is the only boss with m_20702_ above 12, at 16.
     */
    public static final RegistryObject<EntityType<FatherBossEntity>> FATHER = ENTITY_TYPES.register(
            "father",
            () -> EntityType.Builder.<FatherBossEntity>m_20704_(FatherBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.70F, 2.10F)
                    .m_20702_(16)
                    .m_20717_(2)
                    .m_20712_("father")
    );

    /**
     * Private constructor; the class only holds static registrations.
     */
    private ModEntities() {
    }
}
