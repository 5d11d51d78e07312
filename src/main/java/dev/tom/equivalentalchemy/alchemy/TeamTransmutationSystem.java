/*
 * Combines two players' alchemy hits on one living entity into a paired reaction. onAlchemyHit
 * stores residue in the target's persistent data: element, owner UUID, expiry time, state flag and
 * rank. A later hit that passes the owner, element and online checks consumes the residue and
 * starts a 45-tick cooldown. triggerReaction then computes power and radius from the lower rank
 * and the state flags and picks one effect method from the sorted element-pair key. tickResidue
 * expires residue and shows its particles, and a thread-local depth counter makes hits reported
 * during a reaction return early.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Implements allied reactions. Residue left by one alchemist combines with the next
 * differing contribution from another alchemist; residue from the same alchemist is
 * refreshed instead.
 */
public final class TeamTransmutationSystem {
    /**
     * Persistent-data key for the residue's specialization id; hasResidue needs this key together
     * with the owner entry.
     */
    private static final String RESIDUE_ELEMENT = "EquivalentAlchemyTeamResidue";
    /**
     * Key for the UUID of the player who left the residue; only a different player can consume it.
     */
    private static final String RESIDUE_OWNER = "EquivalentAlchemyTeamResidueOwner";
    /**
     * Key for the time at which the residue stops counting, compared with <= against the current
     * m_46467_ value.
     */
    private static final String RESIDUE_EXPIRES = "EquivalentAlchemyTeamResidueExpires";
    /**
     * Key for the residue layer's stateAlchemy flag, later combined with the second hit's flag to
     * choose the power tier.
     */
    private static final String RESIDUE_STATE = "EquivalentAlchemyTeamResidueState";
    /**
     * Key for the residue layer's rank level as an int; rankFromLevel turns it back into an
     * AlchemyRank.
     */
    private static final String RESIDUE_RANK = "EquivalentAlchemyTeamResidueRank";
    /**
     * Key for the time until which every hit on this entity is ignored after a reaction.
     * clearResidue leaves it in place, so it runs independently of the residue fields.
     */
    private static final String COMBO_READY = "EquivalentAlchemyTeamComboReady";
    /**
     * Residue lifetime in m_46467_ units: residue laid at 1000 expires at 1080.
     */
    private static final int RESIDUE_DURATION = 80;
    /**
     * Pause after a reaction: a reaction at 1000 stores 1045, so hits are ignored up to 1044 and
     * accepted again at 1045.
     */
    private static final int COMBO_COOLDOWN = 45;
    // Nesting depth of reactions being resolved on this thread; hits during a reaction are ignored.
    private static final ThreadLocal<Integer> RESOLUTION_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Not instantiable; every member is static.
     */
    private TeamTransmutationSystem() {
    }

    /**
     * True while any triggerReaction call is running on the current thread. Callers can use it to
     * tell reaction damage apart from ordinary hits.
     */
    public static boolean isResolvingReaction() {
        return RESOLUTION_DEPTH.get() > 0;
    }

    public static void onAlchemyHit(
            ServerLevel level,
            ServerPlayer attacker,
            LivingEntity target,
            AlchemySpecialization specialization,
            boolean stateAlchemy,
            AlchemyRank rank
    ) {
        // Returns early for the NONE specialization, for a self-hit, for a target failing m_6084_,
        // or while a reaction is resolving. The last case means hits reported during a reaction
        // neither lay residue nor chain into another reaction.
        if (specialization == AlchemySpecialization.NONE || target == attacker || !target.m_6084_() || isResolvingReaction()) {
            return;
        }
        // All residue and cooldown state lives in the target's own persistent data, so each entity
        // keeps its residue separately.
        CompoundTag data = target.getPersistentData();
        long now = level.m_46467_();
        // During the post-reaction cooldown the hit is dropped entirely, so it leaves no fresh
        // residue either.
        if (data.m_128454_(COMBO_READY) > now) {
            return;
        }
        // Stale residue is removed first, so an expired layer can neither react nor block the new
        // one.
        clearExpired(data, now);
        if (hasResidue(data)) {
            AlchemySpecialization firstSpecialization =
                    AlchemySpecialization.fromId(data.m_128461_(RESIDUE_ELEMENT));
            UUID firstOwnerId = data.m_128342_(RESIDUE_OWNER);
            boolean firstState = data.m_128471_(RESIDUE_STATE);
            // Rank levels that match no rank fall back to NOVICE through rankFromLevel.
            AlchemyRank firstRank = rankFromLevel(data.m_128451_(RESIDUE_RANK));
            // A reaction needs a different owner and two differing, non-NONE elements. Two players
            // with the same element just replace the residue, and the newer player becomes its
            // owner.
            if (!firstOwnerId.equals(attacker.m_20148_())
                    && firstSpecialization != AlchemySpecialization.NONE
                    && firstSpecialization != specialization) {
                // The residue owner must still be found online through the server's player list
                // and pass m_6084_. Otherwise control falls through, and the attacker's residue
                // overwrites the orphaned one.
                ServerPlayer firstPlayer = level.m_7654_().m_6846_().m_11259_(firstOwnerId);
                if (firstPlayer != null && firstPlayer.m_6084_()) {
                    // The residue is consumed before the reaction, so one layer produces at most
                    // one combo. The cooldown written next blocks all hits for COMBO_COOLDOWN.
                    clearResidue(data);
                    data.m_128356_(COMBO_READY, now + COMBO_COOLDOWN);
                    // The residue owner is passed as the first player and the attacker as the
                    // second. The reaction scales with the lower of the two ranks, so one
                    // high-rank player cannot carry a low-rank partner.
                    triggerReaction(
                            level,
                            target,
                            firstPlayer,
                            attacker,
                            firstSpecialization,
                            specialization,
                            firstState,
                            stateAlchemy,
                            lowerRank(firstRank, rank)
                    );
                    return;
                }
            }
        }
        // Reached when there is no residue, when the owner or element matches, or when the owner
        // is unavailable. All five fields are rewritten, so a same-owner hit refreshes the expiry
        // to now + 80.
        applyResidue(level, attacker, target, specialization, stateAlchemy, rank, now);
    }

    /**
     * Per-entity upkeep. It removes residue once its expiry has passed and otherwise shows a small
     * particle burst on the entity.
     */
    public static void tickResidue(ServerLevel level, LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!hasResidue(data)) {
            return;
        }
        long now = level.m_46467_();
        // Uses the same <= test as clearExpired, so residue is already gone on the exact expiry
        // tick even if no hit arrives.
        if (data.m_128454_(RESIDUE_EXPIRES) <= now) {
            clearResidue(data);
            return;
        }
        // Particles appear only when the entity's f_19797_ counter is a multiple of 5, which thins
        // the effect to one burst per five steps of that counter.
        if (entity.f_19797_ % 5 != 0) {
            return;
        }
        AlchemySpecialization specialization =
                AlchemySpecialization.fromId(data.m_128461_(RESIDUE_ELEMENT));
        ParticleOptions particle = residueParticle(specialization);
        // Three particles at 0.55 of the m_20206_ height above m_20186_, spread by fractions of
        // the entity's size. They are fainter than the 12-particle burst shown when residue is
        // applied.
        level.m_8767_(
                particle,
                entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() * 0.55,
                entity.m_20189_(),
                3,
                entity.m_20205_() * 0.35,
                entity.m_20206_() * 0.25,
                entity.m_20205_() * 0.35,
                0.015
        );
    }

    /**
     * Overwrites every residue field with the current hit's values. No merging takes place, so the
     * latest hit alone decides the residue's element, owner, state and rank.
     */
    private static void applyResidue(
            ServerLevel level,
            ServerPlayer attacker,
            LivingEntity target,
            AlchemySpecialization specialization,
            boolean stateAlchemy,
            AlchemyRank rank,
            long now
    ) {
        CompoundTag data = target.getPersistentData();
        data.m_128359_(RESIDUE_ELEMENT, specialization.id());
        data.m_128362_(RESIDUE_OWNER, attacker.m_20148_());
        // The expiry is measured from this hit, so repeated same-owner hits keep extending the
        // residue.
        data.m_128356_(RESIDUE_EXPIRES, now + RESIDUE_DURATION);
        data.m_128379_(RESIDUE_STATE, stateAlchemy);
        data.m_128405_(RESIDUE_RANK, rank.level());
        // A 12-particle burst with wider spread and speed marks the moment residue is laid, unlike
        // the 3-particle pulses from tickResidue.
        ParticleOptions particle = residueParticle(specialization);
        level.m_8767_(
                particle,
                target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.55,
                target.m_20189_(),
                12,
                target.m_20205_() * 0.35,
                target.m_20206_() * 0.30,
                target.m_20205_() * 0.35,
                0.035
        );
    }

    /**
     * Scales the reaction, runs one effect method inside the depth guard, then awards experience
     * and sends the same chat message to both players.
     */
    private static void triggerReaction(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            AlchemySpecialization first,
            AlchemySpecialization second,
            boolean firstState,
            boolean secondState,
            AlchemyRank sharedRank
    ) {
        // fullState needs both layers to be state alchemy; enhanced needs either one. fullState is
        // tested first in every ternary, so it always wins over enhanced.
        boolean fullState = firstState && secondState;
        boolean enhanced = firstState || secondState;
        // The multiplier rises 0.12 per rank level above 1, times a state tier. Level 3 with
        // fullState gives 1.24 * 1.55 = 1.922; level 1 enhanced gives 1.22; level 1 with neither
        // flag gives 1.0.
        double power = (1.0 + (sharedRank.level() - 1) * 0.12) * (fullState ? 1.55 : enhanced ? 1.22 : 1.0);
        // Base 3.5 plus 0.35 per level above 1 plus a state bonus. Level 3 fullState gives 3.5 +
        // 0.7 + 1.5 = 5.7; level 1 enhanced gives 4.15.
        double radius = 3.5 + (sharedRank.level() - 1) * 0.35 + (fullState ? 1.5 : enhanced ? 0.65 : 0.0);
        // The key is order-independent, so FLAME then WATER and WATER then FLAME both map to
        // "flame|water". Only steamOrThermal also receives the original order.
        String key = pairKey(first, second);
        // Raising the depth before any damage is dealt makes isResolvingReaction true for every
        // hit reported while the effect runs. The count nests if reactions are ever entered
        // recursively.
        RESOLUTION_DEPTH.set(RESOLUTION_DEPTH.get() + 1);
        try {
            // The 28 labels cover every unordered pair of the eight ids air, deconstruction,
            // flame, ice, metal, sound, stone and water. genericReaction handles any other pair.
            switch (key) {
            case "air|flame" -> fireTornado(level, primary, firstPlayer, secondPlayer, power, radius);
            case "flame|water" -> steamOrThermal(level, primary, firstPlayer, secondPlayer, first, power, radius);
            case "flame|stone" -> magmaPrison(level, primary, firstPlayer, secondPlayer, power, radius);
            case "flame|metal" -> moltenShrapnel(level, primary, firstPlayer, secondPlayer, power, radius);
            case "flame|ice" -> thermalShock(level, primary, firstPlayer, secondPlayer, power, radius);
            case "flame|sound" -> resonantDetonation(level, primary, firstPlayer, secondPlayer, power, radius);
            case "deconstruction|flame" -> combustionRupture(level, primary, firstPlayer, secondPlayer, power, radius);
            case "air|water" -> waterspout(level, primary, firstPlayer, secondPlayer, power, radius);
            case "stone|water" -> mudTrap(level, primary, firstPlayer, secondPlayer, power, radius);
            case "metal|water" -> conductiveField(level, primary, firstPlayer, secondPlayer, power, radius);
            case "ice|water" -> flashFreeze(level, primary, firstPlayer, secondPlayer, power, radius);
            case "sound|water" -> hydroacousticShock(level, primary, firstPlayer, secondPlayer, power, radius);
            case "deconstruction|water" -> erosion(level, primary, firstPlayer, secondPlayer, power, radius);
            case "air|stone" -> sandstorm(level, primary, firstPlayer, secondPlayer, power, radius);
            case "air|metal" -> shrapnelCyclone(level, primary, firstPlayer, secondPlayer, power, radius);
            case "air|ice" -> blizzard(level, primary, firstPlayer, secondPlayer, power, radius);
            case "air|sound" -> sonicBoom(level, primary, firstPlayer, secondPlayer, power, radius);
            case "air|deconstruction" -> vacuumShear(level, primary, firstPlayer, secondPlayer, power, radius);
            case "metal|stone" -> reinforcedPrison(level, primary, firstPlayer, secondPlayer, power, radius);
            case "ice|stone" -> permafrostSpikes(level, primary, firstPlayer, secondPlayer, power, radius);
            case "sound|stone" -> resonantQuake(level, primary, firstPlayer, secondPlayer, power, radius);
            case "deconstruction|stone" -> sinkhole(level, primary, firstPlayer, secondPlayer, power, radius);
            case "ice|metal" -> brittleFracture(level, primary, firstPlayer, secondPlayer, power, radius);
            case "metal|sound" -> resonantArmorBreak(level, primary, firstPlayer, secondPlayer, power, radius);
            case "deconstruction|metal" -> totalDismantling(level, primary, firstPlayer, secondPlayer, power, radius);
            case "ice|sound" -> shatter(level, primary, firstPlayer, secondPlayer, power, radius);
            case "deconstruction|ice" -> crystallineCollapse(level, primary, firstPlayer, secondPlayer, power, radius);
            case "deconstruction|sound" -> resonanceDisintegration(level, primary, firstPlayer, secondPlayer, power, radius);
            default -> genericReaction(level, primary, firstPlayer, secondPlayer, power, radius);
            }
        } finally {
            // Decrements in finally so that a failing effect still releases the guard. At zero the
            // ThreadLocal entry is removed rather than left at 0 on the thread.
            int depth = RESOLUTION_DEPTH.get() - 1;
            if (depth <= 0) {
                RESOLUTION_DEPTH.remove();
            } else {
                RESOLUTION_DEPTH.set(depth);
            }
        }
        // Each player earns 9, 7 or 5 points in their own specialization, by the same state tiers
        // used for power. These lines run only if the effect method returned normally.
        int experience = fullState ? 9 : enhanced ? 7 : 5;
        PlayerAlchemyData.addExperience(firstPlayer, first, experience);
        PlayerAlchemyData.addExperience(secondPlayer, second, experience);
        // The translation key is derived from the pair key by replacing '|' with '_', for example
        // reaction.equivalent_alchemy.flame_water.
        Component reaction = Component.m_237115_(
                "reaction.equivalent_alchemy." + key.replace('|', '_')
        );
        // The reaction name is passed as the argument of an outer message, whose key depends only
        // on whether both layers were state alchemy.
        Component message = Component.m_237110_(
                fullState
                        ? "message.equivalent_alchemy.team_combo_state"
                        : "message.equivalent_alchemy.team_combo",
                reaction
        );
        firstPlayer.m_5661_(message, false);
        secondPlayer.m_5661_(message, false);
    }

    /**
     * The one effect that depends on order. Water residue finished by flame gives an area effect
     * around the target. Flame residue finished by water gives a single heavy hit that pushes the
     * target away from the second player.
     */
    private static void steamOrThermal(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            AlchemySpecialization first,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        // Since the key is flame|water and the two elements differ, the else branch is reached
        // exactly when the residue was FLAME.
        if (first == AlchemySpecialization.WATER) {
            for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
                hurt(level, secondPlayer, target, 5.0 * power);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, ticks(45, power), 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(70, power), 0));
                pushAway(target, center, 0.65 * power, 0.18);
                target.m_20095_();
            }
            particles(level, ParticleTypes.f_123796_, center, 90, radius);
            level.m_5594_(null, primary.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.2F, 0.65F);
        } else {
            hurt(level, secondPlayer, primary, 9.0 * power);
            primary.m_20095_();
            // The push comes from the finishing player's position, not the target's center, so the
            // target is driven away from that player.
            pushAway(primary, secondPlayer.m_20182_(), 1.0 * power, 0.35);
            particles(level, ParticleTypes.f_123813_, center, 4, 0.7);
            particles(level, ParticleTypes.f_123796_, center, 45, 1.6);
            level.m_5594_(null, primary.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.35F);
        }
    }

    /**
     * Area reaction: every living non-player-pair entity within radius takes damage, gets the
     * m_20254_ effect and is drawn toward the primary's center.
     */
    private static void fireTornado(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 5.5 * power);
            // Fire duration is round(4 * power) with a floor of 3, so power 1.0 gives 4 and power
            // 1.922 gives 8.
            target.m_20254_(Math.max(3, (int) Math.round(4.0 * power)));
            // The vertical lift of 0.55 does not scale with power, while the horizontal pull does.
            pullToward(target, center, 0.55 * power, 0.55);
        }
        particles(level, ParticleTypes.f_123744_, center, 85, radius);
        particles(level, ParticleTypes.f_123796_, center, 65, radius);
        sound(level, primary, SoundEvents.f_11705_, 0.75F);
    }

    /**
     * Single-target reaction on the primary. The two MobEffectInstance calls use amplifiers 4 and
     * 1, with durations scaled by ticks().
     */
    private static void magmaPrison(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        hurt(level, secondPlayer, primary, 6.0 * power);
        primary.m_20254_(Math.max(3, (int) Math.round(5.0 * power)));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(80, power), 4));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(60, power), 1));
        // Block-textured particles are spawned directly rather than through particles(), so their
        // vertical spread is a fixed 0.9 instead of the helper's radius-based value.
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50450_.m_49966_()),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                80,
                radius * 0.45,
                0.9,
                radius * 0.45,
                0.08
        );
        particles(level, ParticleTypes.f_123756_, center, 30, radius * 0.6);
        sound(level, primary, SoundEvents.f_12032_, 0.7F);
    }

    /**
     * Area hit that adds 3.0 damage against any target wearing one of the items checked by
     * isMetalArmored. It also wears each durable armor piece by at least 2.
     */
    private static void moltenShrapnel(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            float bonus = isMetalArmored(target) ? 3.0F : 0.0F;
            // With metal armor and power 1.22 the damage is (4.5 + 3.0) * 1.22 = 9.15; without it,
            // 5.49.
            hurt(level, secondPlayer, target, (4.5F + bonus) * power);
            target.m_20254_(Math.max(2, (int) Math.round(3.0 * power)));
            damageArmor(target, Math.max(2, (int) Math.round(4.0 * power)));
        }
        particles(level, ParticleTypes.f_123797_, center, 75, radius);
        particles(level, ParticleTypes.f_123744_, center, 45, radius * 0.8);
        sound(level, primary, SoundEvents.f_11668_, 1.45F);
    }

    /**
     * Scales the hit by the primary's stored m_146888_ value, then sets that value to 0, so the
     * bonus is taken before it is cleared.
     */
    private static void thermalShock(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        int frozen = primary.m_146888_();
        // The bonus is m_146888_ / 35 capped at 5. A value of 140 adds 4, and any value of 175 or
        // more adds the full 5.
        hurt(level, secondPlayer, primary, (9.0F + Math.min(5.0F, frozen / 35.0F)) * power);
        primary.m_146917_(0);
        primary.m_20095_();
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(45, power), 2));
        Vec3 center = primary.m_20191_().m_82399_();
        particles(level, ParticleTypes.f_175821_, center, 45, radius * 0.6);
        particles(level, ParticleTypes.f_123744_, center, 45, radius * 0.6);
        sound(level, primary, SoundEvents.f_11983_, 0.75F);
    }

    /**
     * Area blast: damage, a fire duration of at least 2, a scaled effect, and an outward push from
     * the primary's center.
     */
    private static void resonantDetonation(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 6.0 * power);
            target.m_20254_(Math.max(2, (int) Math.round(3.0 * power)));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(65, power), 1));
            pushAway(target, center, 0.8 * power, 0.25);
        }
        particles(level, ParticleTypes.f_123758_, center, 80, radius);
        particles(level, ParticleTypes.f_123744_, center, 55, radius);
        sound(level, primary, SoundEvents.f_11913_, 1.2F);
    }

    /**
     * Armor is worn before the hit is dealt. Each durable armor piece loses at least 5, and
     * round(10 * power) once power exceeds 0.55.
     */
    private static void combustionRupture(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        damageArmor(primary, Math.max(5, (int) Math.round(10.0 * power)));
        hurt(level, secondPlayer, primary, 8.0 * power);
        primary.m_20254_(Math.max(4, (int) Math.round(6.0 * power)));
        particles(level, ParticleTypes.f_123744_, primary.m_20191_().m_82399_(), 65, radius * 0.7);
        particles(level, ParticleTypes.f_123755_, primary.m_20191_().m_82399_(), 35, radius * 0.5);
        sound(level, primary, SoundEvents.f_11913_, 0.9F);
    }

    /**
     * Area reaction that pulls targets inward. Unlike fireTornado, the upward part also scales
     * with power (1.0 * power).
     */
    private static void waterspout(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 3.5 * power);
            pullToward(target, center, 0.45 * power, 1.0 * power);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, ticks(28, power), 1));
            target.m_20095_();
        }
        particles(level, ParticleTypes.f_123769_, center, 100, radius);
        particles(level, ParticleTypes.f_123796_, center, 45, radius * 0.6);
        sound(level, primary, SoundEvents.f_11917_, 0.65F);
    }

    /**
     * Single-target hold: damage, two long effects with amplifiers 5 and 2, and a cut to the
     * primary's m_20184_ through m_82542_ with 0.08, 0.2 and 0.08.
     */
    private static void mudTrap(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 3.0 * power);
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(125, power), 5));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks(125, power), 2));
        primary.m_20256_(primary.m_20184_().m_82542_(0.08, 0.2, 0.08));
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_()),
                primary.m_20185_(),
                primary.m_20186_(),
                primary.m_20189_(),
                75,
                radius * 0.4,
                0.35,
                radius * 0.4,
                0.08
        );
        sound(level, primary, SoundEvents.f_12442_, 0.7F);
    }

    /**
     * Chains to at most five entities. The search radius is 2 larger than the reaction radius, and
     * the primary is included if it passes the filter in targets.
     */
    private static void conductiveField(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        List<LivingEntity> ordered = targets(
                level,
                primary.m_20191_().m_82399_(),
                radius + 2.0,
                firstPlayer,
                secondPlayer
        );
        // Sorting by primary.m_20280_ makes the five hits go to the entities with the lowest
        // values, closest to the primary first.
        ordered.sort(Comparator.comparingDouble(primary::m_20280_));
        int hits = 0;
        for (LivingEntity target : ordered) {
            if (hits >= 5) {
                break;
            }
            // The 3.0 bonus applies when m_20071_ is true or metal armor is worn. With power 1.22
            // that is (3.5 + 3.0) * 1.22 = 7.93 per target.
            float bonus = target.m_20071_() || isMetalArmored(target) ? 3.0F : 0.0F;
            hurt(level, secondPlayer, target, (3.5F + bonus) * power);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(35, power), 1));
            particles(level, ParticleTypes.f_175830_, target.m_20191_().m_82399_(), 18, 0.55);
            hits++;
        }
        sound(level, primary, SoundEvents.f_12090_, 1.35F);
    }

    /**
     * Raises the primary's frozen value to the larger of m_146891_() + 80 and round(220 * power),
     * then adds slowing effects and a small hit.
     */
    private static void flashFreeze(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        primary.m_146917_(Math.max(primary.m_146891_() + 80, (int) Math.round(220.0 * power)));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(100, power), 5));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks(80, power), 2));
        hurt(level, secondPlayer, primary, 4.5 * power);
        particles(level, ParticleTypes.f_175821_, primary.m_20191_().m_82399_(), 95, radius * 0.65);
        sound(level, primary, SoundEvents.f_11986_, 0.65F);
    }

    /**
     * Area reaction that applies three status effects to every target, with durations scaled by
     * power and capped through ticks().
     */
    private static void hydroacousticShock(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 4.5 * power);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(55, power), 4));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(70, power), 1));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, ticks(75, power), 0));
        }
        particles(level, ParticleTypes.f_123769_, center, 65, radius);
        particles(level, ParticleTypes.f_123758_, center, 55, radius);
        sound(level, primary, SoundEvents.f_215771_, 1.4F);
    }

    /**
     * Single-target reaction that wears each durable armor piece by at least 4 and applies two
     * long effects with amplifiers 3 and 1.
     */
    private static void erosion(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 4.0 * power);
        damageArmor(primary, Math.max(4, (int) Math.round(8.0 * power)));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks(130, power), 3));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(100, power), 1));
        particles(level, ParticleTypes.f_123803_, primary.m_20191_().m_82399_(), 55, radius * 0.55);
        sound(level, primary, SoundEvents.f_11998_, 0.8F);
    }

    /**
     * Area reaction with a light outward push (vertical 0.08) and two effects. Its block-particle
     * cloud is spread over the full radius, 0.5 above the center.
     */
    private static void sandstorm(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 3.5 * power);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, ticks(75, power), 0));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(65, power), 1));
            pushAway(target, center, 0.35 * power, 0.08);
        }
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49992_.m_49966_()),
                center.f_82479_,
                center.f_82480_ + 0.5,
                center.f_82481_,
                120,
                radius,
                1.0,
                radius,
                0.12
        );
        sound(level, primary, SoundEvents.f_12331_, 0.55F);
    }

    /**
     * Area reaction combining damage, an outward push and armor wear of at least 2 per durable
     * piece.
     */
    private static void shrapnelCyclone(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 6.0 * power);
            pushAway(target, center, 0.55 * power, 0.40);
            damageArmor(target, Math.max(2, (int) Math.round(3.0 * power)));
        }
        particles(level, ParticleTypes.f_123797_, center, 120, radius);
        particles(level, ParticleTypes.f_123796_, center, 70, radius);
        sound(level, primary, SoundEvents.f_12520_, 1.35F);
    }

    /**
     * m_146917_ receives the larger of the current m_146888_ value and round(180 * power), so an
     * already higher value is never reduced.
     */
    private static void blizzard(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 3.5 * power);
            target.m_146917_(Math.max(target.m_146888_(), (int) Math.round(180.0 * power)));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(90, power), 3));
        }
        particles(level, ParticleTypes.f_175821_, center, 145, radius);
        particles(level, ParticleTypes.f_123796_, center, 55, radius);
        sound(level, primary, SoundEvents.f_11983_, 0.65F);
    }

    /**
     * Reaches 1.5 beyond the reaction radius and has the strongest push scale of the area
     * reactions, 1.25 * power.
     */
    private static void sonicBoom(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(
                level,
                center,
                radius + 1.5,
                firstPlayer,
                secondPlayer
        )) {
            hurt(level, secondPlayer, target, 6.5 * power);
            pushAway(target, center, 1.25 * power, 0.35);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(55, power), 1));
        }
        // A single particle with zero spread marks the center; a larger cloud follows.
        particles(level, ParticleTypes.f_235902_, center, 1, 0.0);
        particles(level, ParticleTypes.f_123758_, center, 95, radius);
        sound(level, primary, SoundEvents.f_215771_, 1.0F);
    }

    /**
     * Strips every BENEFICIAL effect from the primary, then deals 8 damage scaled by power, or
     * only 5 if isArmored finds any armor stack.
     */
    private static void vacuumShear(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        // Iterates a copy so that removals through m_21195_ do not change the collection being
        // walked.
        List<MobEffectInstance> effects = new ArrayList<>(primary.m_21220_());
        for (MobEffectInstance effect : effects) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
                primary.m_21195_(effect.m_19544_());
            }
        }
        boolean armored = isArmored(primary);
        hurt(level, secondPlayer, primary, (armored ? 5.0F : 8.0F) * power);
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(70, power), 2));
        particles(level, ParticleTypes.f_123796_, primary.m_20191_().m_82399_(), 85, radius * 0.7);
        sound(level, primary, SoundEvents.f_12520_, 1.35F);
    }

    /**
     * Single-target hold that also replaces the primary's m_20184_ value with Vec3.f_82478_ rather
     * than scaling it.
     */
    private static void reinforcedPrison(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 4.0 * power);
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(115, power), 6));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks(95, power), 3));
        primary.m_20256_(Vec3.f_82478_);
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()),
                primary.m_20185_(),
                primary.m_20186_() + 0.7,
                primary.m_20189_(),
                85,
                radius * 0.45,
                0.9,
                radius * 0.45,
                0.05
        );
        sound(level, primary, SoundEvents.f_11668_, 0.7F);
    }

    /**
     * Raises the frozen value without lowering it, then passes 0.85 * power as the y argument of
     * m_82520_ on the primary's m_20184_.
     */
    private static void permafrostSpikes(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 6.0 * power);
        primary.m_146917_(Math.max(primary.m_146888_(), (int) Math.round(160.0 * power)));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(90, power), 4));
        primary.m_20256_(primary.m_20184_().m_82520_(0.0, 0.85 * power, 0.0));
        particles(level, ParticleTypes.f_175821_, primary.m_20191_().m_82399_(), 70, radius * 0.6);
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_()),
                primary.m_20185_(),
                primary.m_20186_(),
                primary.m_20189_(),
                60,
                radius * 0.45,
                0.55,
                radius * 0.45,
                0.08
        );
        sound(level, primary, SoundEvents.f_11983_, 0.75F);
    }

    /**
     * Only targets within radius + 1 whose m_20096_ check is true are hit and launched. Entities
     * failing the check take nothing.
     */
    private static void resonantQuake(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        for (LivingEntity target : targets(
                level,
                center,
                radius + 1.0,
                firstPlayer,
                secondPlayer
        )) {
            if (!target.m_20096_()) {
                continue;
            }
            hurt(level, secondPlayer, target, 5.0 * power);
            target.m_20256_(target.m_20184_().m_82520_(0.0, 0.80 * power, 0.0));
        }
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                100,
                radius,
                0.45,
                radius,
                0.12
        );
        particles(level, ParticleTypes.f_123758_, center, 65, radius);
        sound(level, primary, SoundEvents.f_11913_, 0.65F);
    }

    /**
     * The same approach as resonantQuake but on the primary alone, with a negative y of -1.10 *
     * power.
     */
    private static void sinkhole(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 5.5 * power);
        primary.m_20256_(primary.m_20184_().m_82520_(0.0, -1.10 * power, 0.0));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks(90, power), 4));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks(110, power), 3));
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_()),
                primary.m_20185_(),
                primary.m_20186_(),
                primary.m_20189_(),
                95,
                radius * 0.55,
                0.4,
                radius * 0.55,
                0.12
        );
        sound(level, primary, SoundEvents.f_144108_, 0.55F);
    }

    /**
     * The damage grows with the number of armor slots worn: four durable pieces give (5 + 4 * 0.8)
     * * power = 8.2 * power.
     */
    private static void brittleFracture(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        primary.m_146917_(Math.max(primary.m_146888_(), (int) Math.round(150.0 * power)));
        int broken = damageArmor(primary, Math.max(8, (int) Math.round(15.0 * power)));
        hurt(level, secondPlayer, primary, (5.0F + broken * 0.8F) * power);
        particles(level, ParticleTypes.f_175821_, primary.m_20191_().m_82399_(), 45, radius * 0.55);
        particles(level, ParticleTypes.f_123797_, primary.m_20191_().m_82399_(), 45, radius * 0.55);
        sound(level, primary, SoundEvents.f_11983_, 0.6F);
    }

    /**
     * Wears armor and held items, then adds one damage per armor slot worn. Full durable armor
     * gives (4 + 4) * power.
     */
    private static void resonantArmorBreak(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        int damaged = damageArmor(primary, Math.max(10, (int) Math.round(18.0 * power)));
        damageHeld(primary, Math.max(5, (int) Math.round(8.0 * power)));
        // Only Player targets for which m_21254_ is true get m_5810_ called and a cooldown of
        // ticks(70, power) on Items.f_42740_.
        if (primary instanceof Player targetPlayer && targetPlayer.m_21254_()) {
            targetPlayer.m_5810_();
            targetPlayer.m_36335_().m_41524_(Items.f_42740_, ticks(70, power));
        }
        hurt(level, secondPlayer, primary, (4.0F + damaged) * power);
        particles(level, ParticleTypes.f_123758_, primary.m_20191_().m_82399_(), 65, radius * 0.55);
        particles(level, ParticleTypes.f_123797_, primary.m_20191_().m_82399_(), 55, radius * 0.55);
        sound(level, primary, SoundEvents.f_11668_, 0.55F);
    }

    /**
     * Damage adds 0.65 per armor piece and 0.45 per held item worn. Four armor pieces and two held
     * items give (5 + 2.6 + 0.9) * power = 8.5 * power.
     */
    private static void totalDismantling(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        int armor = damageArmor(primary, Math.max(16, (int) Math.round(26.0 * power)));
        int held = damageHeld(primary, Math.max(12, (int) Math.round(20.0 * power)));
        hurt(level, secondPlayer, primary, (5.0F + armor * 0.65F + held * 0.45F) * power);
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(85, power), 2));
        particles(level, ParticleTypes.f_123797_, primary.m_20191_().m_82399_(), 100, radius * 0.65);
        sound(level, primary, SoundEvents.f_12018_, 0.75F);
    }

    /**
     * Reads the frozen value first for a bonus of m_146888_ / 28 capped at 8 (224 or more gives
     * the full 8), then resets it to 0 and knocks the primary away from the second player.
     */
    private static void shatter(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        float freezeBonus = Math.min(8.0F, primary.m_146888_() / 28.0F);
        hurt(level, secondPlayer, primary, (5.0F + freezeBonus) * power);
        primary.m_146917_(0);
        pushAway(
                primary,
                secondPlayer.m_20182_(),
                0.8 * power,
                0.35
        );
        particles(level, ParticleTypes.f_175821_, primary.m_20191_().m_82399_(), 65, radius * 0.6);
        particles(level, ParticleTypes.f_123758_, primary.m_20191_().m_82399_(), 55, radius * 0.6);
        sound(level, primary, SoundEvents.f_11983_, 1.0F);
    }

    /**
     * The primary's frozen value is cleared before the loop, which then damages and pushes every
     * target around it.
     */
    private static void crystallineCollapse(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        Vec3 center = primary.m_20191_().m_82399_();
        primary.m_146917_(0);
        for (LivingEntity target : targets(level, center, radius, firstPlayer, secondPlayer)) {
            hurt(level, secondPlayer, target, 6.0 * power);
            pushAway(target, center, 0.90 * power, 0.25);
        }
        particles(level, ParticleTypes.f_175821_, center, 100, radius);
        particles(level, ParticleTypes.f_123797_, center, 100, radius);
        sound(level, primary, SoundEvents.f_11983_, 0.8F);
    }

    private static void resonanceDisintegration(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 7.0 * power);
        damageArmor(primary, Math.max(8, (int) Math.round(14.0 * power)));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19615_, ticks(85, power), 1));
        primary.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks(100, power), 2));
        particles(level, ParticleTypes.f_123758_, primary.m_20191_().m_82399_(), 70, radius * 0.6);
        particles(level, ParticleTypes.f_123762_, primary.m_20191_().m_82399_(), 65, radius * 0.6);
        sound(level, primary, SoundEvents.f_215771_, 0.65F);
    }

    /**
     * Fallback for pair keys outside the 28 cases: a plain scaled hit with particles and a sound.
     */
    private static void genericReaction(
            ServerLevel level,
            LivingEntity primary,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer,
            double power,
            double radius
    ) {
        hurt(level, secondPlayer, primary, 6.0 * power);
        particles(level, ParticleTypes.f_123809_, primary.m_20191_().m_82399_(), 80, radius);
        sound(level, primary, SoundEvents.f_144243_, 1.0F);
    }

    /**
     * Collects living entities in a box built from the single point center and m_82400_(radius).
     * The box test is not a sphere test, so corners farther than radius can be included. Both
     * players are excluded, and every other entity passing m_6084_ is kept, including the primary.
     */
    private static List<LivingEntity> targets(
            ServerLevel level,
            Vec3 center,
            double radius,
            ServerPlayer firstPlayer,
            ServerPlayer secondPlayer
    ) {
        AABB box = new AABB(center, center).m_82400_(radius);
        return level.m_6443_(
                LivingEntity.class,
                box,
                entity -> entity.m_6084_()
                        && entity != firstPlayer
                        && entity != secondPlayer
        );
    }

    private static void hurt(
            ServerLevel level,
            ServerPlayer creditedPlayer,
            LivingEntity target,
            double amount
    ) {
        // Every reaction credits its damage to the second player, the one whose hit completed the
        // combo.
        target.m_6469_(level.m_269111_().m_269075_(creditedPlayer), (float) amount);
    }

    /**
     * Adds a push toward center. The horizontal part comes from the x and z of the offset after
     * m_82541_ and m_82490_(horizontal), and vertical is added as the y component unchanged.
     */
    private static void pullToward(
            LivingEntity target,
            Vec3 center,
            double horizontal,
            double vertical
    ) {
        Vec3 direction = center.m_82546_(target.m_20182_());
        // Entities at or within 0.001 of center (by m_82556_) get no push at all, unlike pushAway,
        // which substitutes a direction.
        if (direction.m_82556_() > 0.001) {
            direction = direction.m_82541_().m_82490_(horizontal);
            target.m_20256_(target.m_20184_().m_82520_(
                    direction.f_82479_,
                    vertical,
                    direction.f_82481_
            ));
        }
    }

    /**
     * Adds a push from center toward the target. The offset's y after scaling is dropped, and
     * vertical supplies the upward part instead.
     */
    private static void pushAway(
            LivingEntity target,
            Vec3 center,
            double horizontal,
            double vertical
    ) {
        Vec3 direction = target.m_20182_().m_82546_(center);
        // When the target sits on center, a fixed +x offset is used, so the push still happens
        // instead of working from a near-zero vector.
        if (direction.m_82556_() < 0.001) {
            direction = new Vec3(0.01, 0.0, 0.0);
        }
        direction = direction.m_82541_().m_82490_(horizontal);
        target.m_20256_(target.m_20184_().m_82520_(
                direction.f_82479_,
                vertical,
                direction.f_82481_
        ));
    }

    /**
     * Adds amount to each durable armor piece's m_41773_ value, capped at m_41776_. It returns the
     * number of slots touched (0 to 4), not the durability removed, and callers use that count for
     * damage bonuses.
     */
    private static int damageArmor(LivingEntity target, int amount) {
        int damaged = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        }) {
            ItemStack stack = target.m_6844_(slot);
            if (!stack.m_41619_() && stack.m_41763_()) {
                stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + amount));
                damaged++;
            }
        }
        return damaged;
    }

    /**
     * The same capped wear as damageArmor for the main and off hand. It returns 0 to 2.
     */
    private static int damageHeld(LivingEntity target, int amount) {
        int damaged = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        }) {
            ItemStack stack = target.m_6844_(slot);
            if (!stack.m_41619_() && stack.m_41763_()) {
                stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + amount));
                damaged++;
            }
        }
        return damaged;
    }

    /**
     * True as soon as any stack from m_6168_ matches one of the sixteen listed items; otherwise
     * false.
     */
    private static boolean isMetalArmored(LivingEntity target) {
        for (ItemStack armor : target.m_6168_()) {
            if (armor.m_150930_(Items.f_42468_)
                    || armor.m_150930_(Items.f_42469_)
                    || armor.m_150930_(Items.f_42470_)
                    || armor.m_150930_(Items.f_42471_)
                    || armor.m_150930_(Items.f_42464_)
                    || armor.m_150930_(Items.f_42465_)
                    || armor.m_150930_(Items.f_42466_)
                    || armor.m_150930_(Items.f_42467_)
                    || armor.m_150930_(Items.f_42476_)
                    || armor.m_150930_(Items.f_42477_)
                    || armor.m_150930_(Items.f_42478_)
                    || armor.m_150930_(Items.f_42479_)
                    || armor.m_150930_(Items.f_42480_)
                    || armor.m_150930_(Items.f_42481_)
                    || armor.m_150930_(Items.f_42482_)
                    || armor.m_150930_(Items.f_42483_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any stack from m_6168_ has m_41619_ false.
     */
    private static boolean isArmored(LivingEntity target) {
        for (ItemStack armor : target.m_6168_()) {
            if (!armor.m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared particle call. Horizontal spread is radius * 0.55 and vertical spread is at least
     * 0.35. Radius 4.15 gives about 2.28 horizontally and 1.04 vertically, with speed 0.08.
     */
    private static void particles(
            ServerLevel level,
            ParticleOptions particle,
            Vec3 center,
            int count,
            double radius
    ) {
        level.m_8767_(
                particle,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                count,
                radius * 0.55,
                Math.max(0.35, radius * 0.25),
                radius * 0.55,
                0.08
        );
    }

    private static void sound(
            ServerLevel level,
            LivingEntity primary,
            SoundEvent sound,
            float pitch
    ) {
        // Fixed volume 1.0 in the PLAYERS category at the primary's m_20183_ position. Only the
        // pitch varies between reactions.
        level.m_5594_(null, primary.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, pitch);
    }

    /**
     * Effect durations scale with power capped at 1.8, with a floor of 1. ticks(45, 1.22) is 55,
     * and ticks(45, 1.922) is 81 because of the cap.
     */
    private static int ticks(int base, double power) {
        return Math.max(1, (int) Math.round(base * Math.min(1.8, power)));
    }

    private static String pairKey(AlchemySpecialization first, AlchemySpecialization second) {
        // Orders the two ids by String comparison, so the key is the same whichever player hit
        // first.
        return first.id().compareTo(second.id()) <= 0
                ? first.id() + "|" + second.id()
                : second.id() + "|" + first.id();
    }

    private static AlchemyRank lowerRank(AlchemyRank first, AlchemyRank second) {
        // On equal levels the first rank is returned; both have the same level anyway.
        return first.level() <= second.level() ? first : second;
    }

    /**
     * Linear search over all AlchemyRank values; any level matching none falls back to NOVICE.
     */
    private static AlchemyRank rankFromLevel(int level) {
        for (AlchemyRank rank : AlchemyRank.values()) {
            if (rank.level() == level) {
                return rank;
            }
        }
        return AlchemyRank.NOVICE;
    }

    private static ParticleOptions residueParticle(AlchemySpecialization specialization) {
        // Only STONE builds a block particle; the other listed elements map to fixed particle
        // types, and NONE or any other value falls through to default.
        return switch (specialization) {
        case STONE -> new BlockParticleOption(
                ParticleTypes.f_123794_,
                Blocks.f_50069_.m_49966_()
        );
        case METAL -> ParticleTypes.f_175830_;
        case FLAME -> ParticleTypes.f_123744_;
        case WATER -> ParticleTypes.f_123769_;
        case ICE -> ParticleTypes.f_175821_;
        case AIR -> ParticleTypes.f_123796_;
        case SOUND -> ParticleTypes.f_123758_;
        case DECONSTRUCTION -> ParticleTypes.f_123760_;
        default -> ParticleTypes.f_123809_;
        };
    }

    private static boolean hasResidue(CompoundTag data) {
        // Both the element and owner entries must be present; the expiry is checked separately.
        return data.m_128441_(RESIDUE_ELEMENT) && data.m_128403_(RESIDUE_OWNER);
    }

    /**
     * Clears only when residue exists and its expiry is at or before now. A missing expiry entry
     * is left to how m_128454_ reads absent keys.
     */
    private static void clearExpired(CompoundTag data, long now) {
        if (hasResidue(data) && data.m_128454_(RESIDUE_EXPIRES) <= now) {
            clearResidue(data);
        }
    }

    /**
     * Removes all five residue keys together so no partial residue remains. COMBO_READY is left in
     * place.
     */
    private static void clearResidue(CompoundTag data) {
        data.m_128473_(RESIDUE_ELEMENT);
        data.m_128473_(RESIDUE_OWNER);
        data.m_128473_(RESIDUE_EXPIRES);
        data.m_128473_(RESIDUE_STATE);
        data.m_128473_(RESIDUE_RANK);
    }
}
