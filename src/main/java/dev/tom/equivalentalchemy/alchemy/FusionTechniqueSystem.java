/*
 * Runs two-specialization fusion techniques in three forms: a normal cast, a charged overdrive and
 * a cataclysmic overdrive. Charging takes two presses. beginOrReleaseOverdriveCharge records the
 * start tick and the pair in the player's persistent data, tickOverdriveCharge updates the meter,
 * the previews and expiry, and the second press returns the held length. activate turns that
 * length into a damage scale. It keeps the scale, a locked impact point and the cataclysm flag in
 * thread-locals that damage() and impactCenter() read during the technique call. A cataclysmic
 * cast adds an area wave, patterned repeat strikes and a broadcast warning.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.entity.FusionMeteorEntity;
import dev.tom.equivalentalchemy.entity.FusionUltimateEntity;
import dev.tom.equivalentalchemy.entity.TemporaryIronBastionEntity;
import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members, and the private constructor below prevents instances. Mutable state
 * lives in two places: the player's persistent tag, which holds the pending charge, and three
 * per-thread values, which hold the activation in progress.
 */
public final class FusionTechniqueSystem {
    /**
     * Keys in the player's persistent data that describe one pending overdrive charge: the start
     * tick, the two normalized pair ids, a flag set once the full-charge cue has played, and
     * whether the charge is cataclysmic. clearCharge removes all five together. A stored start of
     * zero or less is read everywhere as no charge.
     */
    private static final String CHARGE_START = "EquivalentAlchemyFusionChargeStart";
    private static final String CHARGE_FIRST = "EquivalentAlchemyFusionChargeFirst";
    private static final String CHARGE_SECOND = "EquivalentAlchemyFusionChargeSecond";
    private static final String CHARGE_FULL = "EquivalentAlchemyFusionChargeFull";
    private static final String CHARGE_CATACLYSMIC = "EquivalentAlchemyFusionChargeCataclysmic";
    /**
     * Charge length that counts as 100 percent. Ratios and percentages divide by this value, so 40
     * held ticks give a ratio of 0.5 and a meter at 50 percent.
     */
    public static final int FULL_CHARGE_TICKS = 80;
    /**
     * A charge older than this is abandoned: the release test refuses it and tickOverdriveCharge
     * expires it. From 80 to 100 ticks the meter already shows full, which leaves a 20-tick window
     * at maximum power before the charge is lost.
     */
    private static final int CHARGE_TIMEOUT_TICKS = 100;

    /**
     * These per-thread values carry the current activation's parameters into technique methods
     * whose signatures take only the level and the player. The defaults are a scale of 1.0, no
     * locked impact and not cataclysmic, and code running outside activate sees those defaults.
     * activate sets the values before dispatch and removes them in its finally block.
     */
    private static final ThreadLocal<Double> CURRENT_CHARGE_SCALE = ThreadLocal.withInitial(() -> 1.0);
    private static final ThreadLocal<Vec3> CURRENT_IMPACT = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> CURRENT_CATACLYSMIC = ThreadLocal.withInitial(() -> false);

    private FusionTechniqueSystem() {
    }

    /**
     * Validates the pair, spends the catalyst, runs the normal or overdrive technique, then
     * handles previews, experience, cooldown and the result message. Returns false when the pair
     * is rejected, when the catalyst is short, or when the technique reports failure. chargeTicks
     * is read only when overdrive is set.
     */
    public static boolean activate(
            ServerLevel level,
            Player player,
            ItemStack glove,
            AlchemySpecialization rawFirst,
            AlchemySpecialization rawSecond,
            boolean overdrive,
            int chargeTicks) {
        // The switch tables further down list each pair in one order only. The raw choices
        // therefore pass through firstOfPair and secondOfPair before any lookup, translation key
        // or stored id uses them.
        AlchemySpecialization first = AlchemySpecialization.firstOfPair(rawFirst, rawSecond);
        AlchemySpecialization second = AlchemySpecialization.secondOfPair(rawFirst, rawSecond);
        // A pair with NONE, the same specialization twice, or a pair that areOpposed rejects ends
        // the call here, before any catalyst is spent.
        if (first == AlchemySpecialization.NONE || second == AlchemySpecialization.NONE
                || first == second || AlchemySpecialization.areOpposed(first, second)) {
            tell(player, "message.equivalent_alchemy.fusion_invalid_pair");
            return false;
        }

        // A cataclysm needs both the overdrive request and an overcharged glove. The catalyst cost
        // is 0 for a cataclysm, 3 for a plain overdrive and 1 for a normal cast. The has check
        // runs before consume, so nothing is taken when the player holds too few.
        boolean cataclysmic = overdrive && DualCircleGloveItem.isOvercharged(glove);
        int catalystCost = cataclysmic ? 0 : overdrive ? 3 : 1;
        if (catalystCost > 0) {
            if (!AlchemyInventory.has(player, Items.f_42525_, catalystCost)) {
                tell(player, "message.equivalent_alchemy.fusion_need_catalyst", catalystCost);
                return false;
            }
            AlchemyInventory.consume(player, Items.f_42525_, catalystCost);
        }

        // The overdrive ratio is chargeTicks / 80, clamped to [0.15, 1]. So 40 ticks give 0.5, 4
        // ticks are raised to 0.15 and 120 ticks are capped at 1. A normal cast always uses 1.0.
        double chargeRatio = overdrive ? Math.min(1.0, Math.max(0.15, chargeTicks / (double) FULL_CHARGE_TICKS)) : 1.0;
        // The impact point is resolved once and locked here. The technique, each cataclysm strike
        // offset, the preview release and the broadcast coordinates all measure from this one spot
        // instead of re-aiming mid-cast.
        Vec3 lockedImpact = overdrive ? ultimateImpact(level, player, first, second) : null;
        // The damage scale maps the ratio to 0.55 + ratio x 0.45. A ratio of 0.5 becomes 0.775,
        // the minimum ratio of 0.15 becomes about 0.62, and a full charge becomes 1.0. damage()
        // multiplies every hit by this value.
        CURRENT_CHARGE_SCALE.set(overdrive ? 0.55 + chargeRatio * 0.45 : 1.0);
        CURRENT_CATACLYSMIC.set(cataclysmic);
        // A null impact leaves CURRENT_IMPACT unset, and impactCenter then falls back to live
        // targeting inside each technique.
        if (lockedImpact != null) {
            CURRENT_IMPACT.set(lockedImpact);
        }

        boolean success;
        // Everything that reads the thread-locals runs inside this try, including the cataclysm
        // follow-ups. The finally clears all three values even when a technique throws, so a stale
        // 8x cataclysm factor or locked impact cannot reach a later cast on the same thread.
        try {
            success = overdrive
                    ? activateOverdrive(level, player, first, second)
                    : activateNormal(level, player, first, second);
            // Cataclysm effects follow only a successful technique. CURRENT_CATACLYSMIC is still
            // true at this point, so the wave and repeated strikes in unleashCataclysm go through
            // damage() with its 8x factor.
            if (success && cataclysmic) {
                unleashCataclysm(level, player, first, second, lockedImpact);
                broadcastForbiddenAlchemy(level, player, first, second, lockedImpact);
            }
        } finally {
            CURRENT_CHARGE_SCALE.remove();
            CURRENT_IMPACT.remove();
            CURRENT_CATACLYSMIC.remove();
        }

        // On failure in overdrive, the previews spawned while charging are found by owner and
        // passed to m_146870_, so no preview is left hanging. The return comes before experience,
        // cooldown or any success message.
        if (!success) {
            if (overdrive) {
                FusionUltimateEntity failedVisual = FusionUltimateEntity.findOwned(level, player.m_20148_());
                if (failedVisual != null) {
                    failedVisual.m_146870_();
                }
                FusionMeteorEntity failedMeteor = FusionMeteorEntity.findOwned(level, player.m_20148_());
                if (failedMeteor != null) {
                    failedMeteor.m_146870_();
                }
            }
            return false;
        }

        if (overdrive) {
            // The stone and flame pair is skipped because meteorCrash already released its own
            // FusionMeteorEntity. Every other overdrive pair finishes through a
            // FusionUltimateEntity here.
            boolean stoneMeteor = first == AlchemySpecialization.STONE && second == AlchemySpecialization.FLAME;
            if (!stoneMeteor) {
                FusionUltimateEntity visual = FusionUltimateEntity.findOwned(level, player.m_20148_());
                // When no preview is owned, a new visual is created and initialized at the locked
                // impact. This happens only for a ServerPlayer caster whose pair maps to a type id
                // of zero or more.
                if (visual == null && player instanceof ServerPlayer serverPlayer) {
                    int typeId = FusionUltimateEntity.typeFor(first, second);
                    if (typeId >= 0) {
                        visual = ModEntities.FUSION_ULTIMATE.get().m_20615_(level);
                        if (visual != null) {
                            visual.initialize(serverPlayer, lockedImpact, typeId, StateAlchemyHelper.isStateModeActive(player), cataclysmic);
                            level.m_7967_(visual);
                        }
                    }
                }
                // release receives the raw charge ratio in [0.15, 1], not the 0.55-based damage
                // scale, together with the locked impact and the current state-mode and cataclysm
                // flags.
                if (visual != null) {
                    visual.release(lockedImpact, (float) chargeRatio, StateAlchemyHelper.isStateModeActive(player), cataclysmic);
                }
            }
        }

        // Each specialization of the pair earns the same experience: 6 for overdrive and 3
        // otherwise. The cooldown of 150 or 75 set on the glove's item passes through
        // scaleAdvancedCooldown first.
        PlayerAlchemyData.addExperience(player, first, overdrive ? 6 : 3);
        PlayerAlchemyData.addExperience(player, second, overdrive ? 6 : 3);
        player.m_36335_().m_41524_(glove.m_41720_(),
                PlayerAlchemyData.scaleAdvancedCooldown(player, overdrive ? 150 : 75));
        if (cataclysmic) {
            tell(player, "message.equivalent_alchemy.fusion_cataclysm_success", forbiddenName(first, second));
        } else if (overdrive) {
            // The reported percentage is recomputed from chargeTicks and clamped to 0..100. For
            // example, 60 ticks report round(75.0) = 75.
            tell(player, "message.equivalent_alchemy.fusion_overdrive_success",
                    fusionName(first, second), Math.min(100, Math.max(0, (int) Math.round(chargeTicks * 100.0 / FULL_CHARGE_TICKS))));
        } else {
            tell(player, "message.equivalent_alchemy.fusion_success", fusionName(first, second));
        }
        return true;
    }

    /**
     * Implements the two-press charge protocol. A press that finds a live charge for the same
     * normalized pair, no older than 100 ticks, ends it and returns the held length. Any other
     * press starts a fresh charge and returns -1. Example: with a start at 1000, a release at 1050
     * returns 50, a release at 1090 returns 80 after the cap, and a press at 1101 starts over.
     */
    public static int beginOrReleaseOverdriveCharge(
            ServerLevel level,
            Player player,
            AlchemySpecialization rawFirst,
            AlchemySpecialization rawSecond,
            boolean cataclysmic) {
        AlchemySpecialization first = AlchemySpecialization.firstOfPair(rawFirst, rawSecond);
        AlchemySpecialization second = AlchemySpecialization.secondOfPair(rawFirst, rawSecond);
        CompoundTag tag = player.getPersistentData();
        long now = level.m_46467_();
        long started = tag.m_128454_(CHARGE_START);
        // samePair compares the stored ids with the normalized pair. Switching to a different pair
        // mid-charge fails this test, so the press restarts the charge for the new pair instead of
        // releasing.
        boolean samePair = tag.m_128461_(CHARGE_FIRST).equals(first.id())
                && tag.m_128461_(CHARGE_SECOND).equals(second.id());
        if (started > 0 && now - started <= CHARGE_TIMEOUT_TICKS && samePair) {
            // The held length is clamped to [1, 80]. A release in the same tick as the start still
            // returns 1, so the result stays positive and distinct from the -1 start signal.
            int chargeTicks = (int) Math.min(FULL_CHARGE_TICKS, Math.max(1L, now - started));
            // The charge keys are removed, and the component from m_237119_ replaces the meter
            // message on the same channel the meter uses.
            clearCharge(tag);
            player.m_5661_(Component.m_237119_(), true);
            return chargeTicks;
        }

        // Old keys are cleared before the new ones are written. Otherwise a leftover CHARGE_FULL
        // from an earlier charge would suppress the full-charge cue for this one.
        clearCharge(tag);
        tag.m_128356_(CHARGE_START, now);
        tag.m_128359_(CHARGE_FIRST, first.id());
        tag.m_128359_(CHARGE_SECOND, second.id());
        tag.m_128379_(CHARGE_CATACLYSMIC, cataclysmic);
        // Previews are spawned only for a ServerPlayer charger. Any meteor or ultimate preview
        // that findOwned returns for this player is removed first, then the new preview is placed
        // at the current ultimateImpact point.
        if (player instanceof ServerPlayer serverPlayer) {
            FusionMeteorEntity existingMeteor = FusionMeteorEntity.findOwned(level, player.m_20148_());
            if (existingMeteor != null) {
                existingMeteor.m_146870_();
            }
            FusionUltimateEntity existingUltimate = FusionUltimateEntity.findOwned(level, player.m_20148_());
            if (existingUltimate != null) {
                existingUltimate.m_146870_();
            }
            boolean stateMode = StateAlchemyHelper.isStateModeActive(player);
            Vec3 previewTarget = ultimateImpact(level, player, first, second);
            // Stone with flame charges a FusionMeteorEntity. Every other pair uses a
            // FusionUltimateEntity and spawns nothing when typeFor returns a negative id.
            if (first == AlchemySpecialization.STONE && second == AlchemySpecialization.FLAME) {
                FusionMeteorEntity meteor = ModEntities.FUSION_METEOR.get().m_20615_(level);
                if (meteor != null) {
                    meteor.initialize(serverPlayer, previewTarget, stateMode, cataclysmic);
                    level.m_7967_(meteor);
                }
            } else {
                int typeId = FusionUltimateEntity.typeFor(first, second);
                FusionUltimateEntity visual = ModEntities.FUSION_ULTIMATE.get().m_20615_(level);
                if (visual != null && typeId >= 0) {
                    visual.initialize(serverPlayer, previewTarget, typeId, stateMode, cataclysmic);
                    level.m_7967_(visual);
                }
            }
        }
        // The meter starts at 0 percent. The start sound differs by cataclysm flag in event,
        // volume and pitch, and so does the message key and the name shown in it.
        showChargeMeter(player, first, second, 0, false, cataclysmic);
        level.m_5594_(null, player.m_20183_(),
                cataclysmic ? SoundEvents.f_12563_ : SoundEvents.f_144243_,
                SoundSource.PLAYERS,
                cataclysmic ? 1.6F : 0.9F,
                cataclysmic ? 0.45F : 1.45F);
        tell(player,
                cataclysmic ? "message.equivalent_alchemy.forbidden_charge_started"
                        : "message.equivalent_alchemy.fusion_charge_started",
                cataclysmic ? forbiddenName(first, second) : fusionName(first, second));
        // -1 means a charge has just begun and nothing should be cast yet.
        return -1;
    }

    /**
     * Advances one player's pending charge. It either expires the charge, or it refreshes the
     * preview targets, the meter, the particle aura and the one-time full-charge cue. It returns
     * early when the player is not in a ServerLevel or has no recorded start.
     */
    public static void tickOverdriveCharge(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag tag = player.getPersistentData();
        long started = tag.m_128454_(CHARGE_START);
        if (started <= 0) {
            return;
        }
        // The pair is rebuilt from the stored ids. If fromId gives NONE for either id, the charge
        // is treated below like a timed-out one.
        AlchemySpecialization first = AlchemySpecialization.fromId(tag.m_128461_(CHARGE_FIRST));
        AlchemySpecialization second = AlchemySpecialization.fromId(tag.m_128461_(CHARGE_SECOND));
        boolean cataclysmic = tag.m_128471_(CHARGE_CATACLYSMIC);
        long elapsed = level.m_46467_() - started;
        // A negative elapsed value, meaning the current level time is behind the stored start,
        // also expires the charge. Only previews not yet released are removed, so a meteor or
        // ultimate already in flight finishes its course.
        if (elapsed < 0 || elapsed > CHARGE_TIMEOUT_TICKS
                || first == AlchemySpecialization.NONE || second == AlchemySpecialization.NONE) {
            FusionMeteorEntity meteor = FusionMeteorEntity.findOwned(level, player.m_20148_());
            if (meteor != null && !meteor.isReleased()) {
                meteor.m_146870_();
            }
            FusionUltimateEntity visual = FusionUltimateEntity.findOwned(level, player.m_20148_());
            if (visual != null && !visual.isReleased()) {
                visual.m_146870_();
            }
            clearCharge(tag);
            player.m_5661_(Component.m_237115_("message.equivalent_alchemy.fusion_charge_expired")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }

        // Both the charge and the percentage cap at 80 ticks. 20 elapsed ticks give 25 percent,
        // and anything from 80 up to the 100-tick timeout shows 100 percent with the full styling.
        int chargeTicks = (int) Math.min(FULL_CHARGE_TICKS, elapsed);
        int percent = Math.min(100, Math.max(0, (int) Math.round(chargeTicks * 100.0 / FULL_CHARGE_TICKS)));
        boolean full = chargeTicks >= FULL_CHARGE_TICKS;
        // Each call retargets the previews that are still charging to the current ultimateImpact
        // point, so their landing spot follows the player's aim until release.
        Vec3 previewImpact = ultimateImpact(level, player, first, second);
        FusionMeteorEntity chargingMeteor = FusionMeteorEntity.findOwned(level, player.m_20148_());
        if (chargingMeteor != null && !chargingMeteor.isReleased()) {
            chargingMeteor.retarget(previewImpact);
        }
        FusionUltimateEntity chargingUltimate = FusionUltimateEntity.findOwned(level, player.m_20148_());
        if (chargingUltimate != null && !chargingUltimate.isReleased()) {
            chargingUltimate.retarget(previewImpact);
        }
        showChargeMeter(player, first, second, percent, full, cataclysmic);
        // Aura particles are sent only when f_19797_ is a multiple of 4. Their spread and count
        // grow with progress. For a cataclysmic charge at 50 percent, the horizontal spread is 1.2
        // + 0.5 x 4.8 = 3.6 and the first burst has 12 + 12 = 24 particles.
        if (player.f_19797_ % 4 == 0) {
            double progress = percent / 100.0;
            if (cataclysmic) {
                double radius = 1.2 + progress * 4.8;
                level.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        12 + (int) Math.round(progress * 24.0), radius, 1.2 + progress * 1.8, radius,
                        0.08 + progress * 0.08);
                level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(),
                        8 + (int) Math.round(progress * 16.0), radius * 0.75, 0.5, radius * 0.75, 0.04);
                level.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_() + 1.3, player.m_20189_(),
                        6 + (int) Math.round(progress * 10.0), radius * 0.65, 1.0, radius * 0.65, 0.03);
            } else {
                level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        4 + (int) Math.round(progress * 8.0), 0.5 + progress * 0.8, 0.7 + progress * 0.5,
                        0.5 + progress * 0.8, 0.03 + progress * 0.04);
            }
        }
        // The CHARGE_FULL flag makes the full-charge sound and particles play once per charge
        // instead of on every call after 80 ticks. Only clearCharge resets the flag.
        if (full && !tag.m_128471_(CHARGE_FULL)) {
            tag.m_128379_(CHARGE_FULL, true);
            level.m_5594_(null, player.m_20183_(),
                    cataclysmic ? SoundEvents.f_11894_ : SoundEvents.f_11739_,
                    cataclysmic ? SoundSource.HOSTILE : SoundSource.PLAYERS,
                    cataclysmic ? 1.8F : 0.9F,
                    cataclysmic ? 0.55F : 1.7F);
            level.m_8767_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    cataclysmic ? 3 : 1, 0.0, 0.0, 0.0, 0.0);
            if (cataclysmic) {
                level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Returns true while a charge record exists for stone then flame, whatever its age. The
     * timeout is enforced only by tickOverdriveCharge and by the release test.
     */
    public static boolean isMeteorChargeActive(Player player) {
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128454_(CHARGE_START) <= 0) {
            return false;
        }
        AlchemySpecialization first = AlchemySpecialization.fromId(tag.m_128461_(CHARGE_FIRST));
        AlchemySpecialization second = AlchemySpecialization.fromId(tag.m_128461_(CHARGE_SECOND));
        return first == AlchemySpecialization.STONE && second == AlchemySpecialization.FLAME;
    }

    /**
     * Builds a 20-cell bar in which each cell stands for 5 percent, with rounding: 37 percent
     * fills round(7.4) = 7 cells and leaves 13 empty. The clamp keeps both repeat counts within
     * 0..20 even for percentages out of range. The message key and colour depend on the cataclysm
     * flag and on fullness.
     */
    private static void showChargeMeter(Player player, AlchemySpecialization first, AlchemySpecialization second, int percent, boolean full, boolean cataclysmic) {
        int filled = Math.min(20, Math.max(0, (int) Math.round(percent / 5.0)));
        ChatFormatting filledColor = cataclysmic
                ? (full ? ChatFormatting.DARK_RED : ChatFormatting.RED)
                : (full ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE);
        MutableComponent bar = Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_("■".repeat(filled)).m_130940_(filledColor))
                .m_7220_(Component.m_237113_("□".repeat(20 - filled)).m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.DARK_GRAY));
        Component name = cataclysmic ? forbiddenName(first, second) : fusionName(first, second);
        Component message = cataclysmic
                ? full
                        ? Component.m_237110_("message.equivalent_alchemy.forbidden_charge_full", name, bar)
                                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                        : Component.m_237110_("message.equivalent_alchemy.forbidden_charge_meter", name, bar, percent)
                                .m_130940_(ChatFormatting.RED)
                : full
                        ? Component.m_237110_("message.equivalent_alchemy.fusion_charge_full", name, bar)
                                .m_130940_(ChatFormatting.GOLD)
                        : Component.m_237110_("message.equivalent_alchemy.fusion_charge_meter", name, bar, percent)
                                .m_130940_(ChatFormatting.LIGHT_PURPLE);
        player.m_5661_(message, true);
    }

    /**
     * Removes all five charge keys. A later start or tick then sees no pending charge, and the
     * next charge gets a fresh full-charge cue.
     */
    private static void clearCharge(CompoundTag tag) {
        tag.m_128473_(CHARGE_START);
        tag.m_128473_(CHARGE_FIRST);
        tag.m_128473_(CHARGE_SECOND);
        tag.m_128473_(CHARGE_FULL);
        tag.m_128473_(CHARGE_CATACLYSMIC);
    }

    /**
     * Draws charge-up particles at impactCenter with range 12, or at the locked impact if one is
     * set. The radius grows from 1.5 at zero progress to 6.0 at full. Stone with flame draws
     * nothing. The other pairs dispatch on the first specialization to a per-pair painter, and
     * sound draws only with deconstruction.
     */
    private static void renderOverdriveChargePreview(ServerLevel level, ServerPlayer player, AlchemySpecialization first, AlchemySpecialization second, double progress, boolean stateMode) {
        if (first == AlchemySpecialization.STONE && second == AlchemySpecialization.FLAME) {
            return;
        }
        Vec3 center = impactCenter(level, player, 12.0);
        double radius = 1.5 + progress * 4.5;
        switch (first) {
            case STONE -> renderStonePairPreview(level, center, second, progress, stateMode, radius);
            case METAL -> renderMetalPairPreview(level, center, second, progress, stateMode, radius);
            case FLAME -> renderFlamePairPreview(level, center, second, progress, stateMode, radius);
            case WATER -> renderWaterPairPreview(level, center, second, progress, stateMode, radius);
            case AIR -> renderAirPairPreview(level, center, second, progress, stateMode, radius);
            case SOUND -> {
                if (second == AlchemySpecialization.DECONSTRUCTION) {
                    // Counts in these painters truncate with an int cast rather than rounding. At
                    // progress 0.5, 10 + (int) (0.5 x 18) gives 19 particles.
                    level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.1, center.f_82481_,
                            10 + (int) (progress * 18.0), radius, 1.6, radius, 0.08);
                    level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                            10 + (int) (progress * 18.0), radius, 1.4, radius, 0.05);
                    if (stateMode) {
                        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                                8 + (int) (progress * 12.0), radius * 0.6, 1.0, radius * 0.6, 0.03);
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Stone pairs: each case layers particle bursts, some showing a block state, with counts that
     * grow with progress. State mode adds one more burst where the case has one. Unlisted
     * partners, flame among them, draw nothing.
     */
    private static void renderStonePairPreview(ServerLevel level, Vec3 center, AlchemySpecialization second, double progress, boolean stateMode, double radius) {
        switch (second) {
            case METAL -> {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()),
                        center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, 8 + (int) (progress * 16.0), radius, 0.6, radius, 0.02);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_ + 1.1, center.f_82481_,
                            6 + (int) (progress * 10.0), radius * 0.8, 0.9, radius * 0.8, 0.03);
                }
            }
            case WATER -> {
                level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.7, center.f_82481_,
                        12 + (int) (progress * 18.0), radius, 0.8, radius, 0.04);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_()),
                        center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 8 + (int) (progress * 12.0), radius, 0.4, radius, 0.05);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                            6 + (int) (progress * 10.0), radius * 0.7, 0.8, radius * 0.7, 0.03);
                }
            }
            case SOUND -> {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                        center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 10 + (int) (progress * 16.0), radius, 0.5, radius, 0.04);
                level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        10 + (int) (progress * 14.0), radius, 0.8, radius, 0.05);
            }
            case DECONSTRUCTION -> {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50080_.m_49966_()),
                        center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 8 + (int) (progress * 12.0), radius, 0.5, radius, 0.03);
                level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 0.8, radius, 0.05);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_123746_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                            8 + (int) (progress * 10.0), radius * 0.7, 0.8, radius * 0.7, 0.03);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Metal pairs. The two flame bursts rise with progress, from 1.4 above the centre at zero to
     * 5.4 at full. The other partners draw at fixed heights.
     */
    private static void renderMetalPairPreview(ServerLevel level, Vec3 center, AlchemySpecialization second, double progress, boolean stateMode, double radius) {
        switch (second) {
            case FLAME -> {
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 1.4 + progress * 4.0, center.f_82481_,
                        10 + (int) (progress * 16.0), radius * 0.5, 0.4, radius * 0.5, 0.03);
                level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_ + 1.4 + progress * 4.0, center.f_82481_,
                        8 + (int) (progress * 10.0), radius * 0.4, 0.4, radius * 0.4, 0.02);
            }
            case WATER -> {
                level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        10 + (int) (progress * 18.0), radius, 1.0, radius, 0.06);
                level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_,
                        8 + (int) (progress * 14.0), radius * 0.8, 0.6, radius * 0.8, 0.03);
            }
            case AIR -> {
                level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_ + 1.1, center.f_82481_,
                        12 + (int) (progress * 18.0), radius, 1.4, radius, 0.08);
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 1.1, center.f_82481_,
                        8 + (int) (progress * 12.0), radius, 1.2, radius, 0.05);
            }
            case SOUND -> {
                level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 1.0, radius, 0.05);
                level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 1.0, radius, 0.05);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_ + 1.2, center.f_82481_,
                            6 + (int) (progress * 10.0), radius * 0.7, 0.8, radius * 0.7, 0.04);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Flame pairs. Air draws a rising spiral of 6 to 12 rings, so progress 0.5 gives 6 + 3 = 9
     * rings. Each ring sits 0.45 higher and 0.18 wider than the last. The angle steps 0.75 per
     * ring plus 8 x progress, so the spiral turns as the charge grows.
     */
    private static void renderFlamePairPreview(ServerLevel level, Vec3 center, AlchemySpecialization second, double progress, boolean stateMode, double radius) {
        switch (second) {
            case AIR -> {
                for (int ring = 0; ring < 6 + (int) (progress * 6.0); ring++) {
                    double y = center.f_82480_ + 0.6 + ring * 0.45;
                    double r = 0.6 + ring * 0.18 + progress * 0.35;
                    double angle = ring * 0.75 + progress * 8.0;
                    level.m_8767_(ParticleTypes.f_123744_, center.f_82479_ + Math.cos(angle) * r, y, center.f_82481_ + Math.sin(angle) * r,
                            2, 0.08, 0.08, 0.08, 0.01);
                    // State mode mirrors each spiral point through the centre by negating the
                    // cosine and sine offsets.
                    if (stateMode) {
                        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_ - Math.cos(angle) * r, y, center.f_82481_ - Math.sin(angle) * r,
                                1, 0.04, 0.04, 0.04, 0.01);
                    }
                }
            }
            case SOUND -> {
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        14 + (int) (progress * 18.0), radius, 1.0, radius, 0.06);
                level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        8 + (int) (progress * 12.0), radius * 0.7, 0.9, radius * 0.7, 0.04);
            }
            case DECONSTRUCTION -> {
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                        10 + (int) (progress * 14.0), radius * 0.7, 0.9, radius * 0.7, 0.05);
                level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 1.0, radius, 0.04);
                level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_,
                        6 + (int) (progress * 10.0), radius * 0.6, 0.8, radius * 0.6, 0.03);
            }
            default -> {
            }
        }
    }

    /**
     * Water pairs. Air lifts its burst centre with progress, and the vertical spread grows from
     * 2.0 to 5.0, so the column climbs as the charge fills.
     */
    private static void renderWaterPairPreview(ServerLevel level, Vec3 center, AlchemySpecialization second, double progress, boolean stateMode, double radius) {
        switch (second) {
            case AIR -> {
                level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 1.5 + progress * 4.0, center.f_82481_,
                        12 + (int) (progress * 20.0), radius, 2.0 + progress * 3.0, radius, 0.05);
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 1.8 + progress * 3.0, center.f_82481_,
                        8 + (int) (progress * 14.0), radius * 0.8, 1.4, radius * 0.8, 0.04);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_ + 2.0 + progress * 3.0, center.f_82481_,
                            6 + (int) (progress * 10.0), radius * 0.7, 1.1, radius * 0.7, 0.03);
                }
            }
            case SOUND -> {
                level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 1.0, radius, 0.05);
                level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                        8 + (int) (progress * 12.0), radius, 0.8, radius, 0.03);
            }
            case DECONSTRUCTION -> {
                level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                        8 + (int) (progress * 14.0), radius * 0.8, 0.8, radius * 0.8, 0.04);
                level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 0.9, radius, 0.04);
                level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_,
                        6 + (int) (progress * 10.0), radius * 0.7, 0.8, radius * 0.7, 0.03);
            }
            default -> {
            }
        }
    }

    /**
     * Air pairs. Sound draws its bursts 2 above the centre. Deconstruction draws 1.3 to 1.5 above
     * the centre and adds a third burst in state mode.
     */
    private static void renderAirPairPreview(ServerLevel level, Vec3 center, AlchemySpecialization second, double progress, boolean stateMode, double radius) {
        switch (second) {
            case SOUND -> {
                Vec3 top = center.m_82520_(0.0, 2.0, 0.0);
                level.m_8767_(ParticleTypes.f_123796_, top.f_82479_, top.f_82480_, top.f_82481_,
                        10 + (int) (progress * 18.0), radius, 1.2, radius, 0.05);
                level.m_8767_(ParticleTypes.f_123758_, top.f_82479_, top.f_82480_, top.f_82481_,
                        8 + (int) (progress * 14.0), radius * 0.8, 1.0, radius * 0.8, 0.04);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_175830_, top.f_82479_, top.f_82480_, top.f_82481_,
                            6 + (int) (progress * 12.0), radius * 0.7, 1.0, radius * 0.7, 0.04);
                }
            }
            case DECONSTRUCTION -> {
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 1.5, center.f_82481_,
                        10 + (int) (progress * 16.0), radius, 1.2, radius, 0.05);
                level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 1.3, center.f_82481_,
                        8 + (int) (progress * 14.0), radius * 0.8, 1.0, radius * 0.8, 0.04);
                if (stateMode) {
                    level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 1.3, center.f_82481_,
                            8 + (int) (progress * 12.0), radius * 0.8, 1.0, radius * 0.8, 0.04);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Translation keys join the two ids in pair order, as in
     * fusion.equivalent_alchemy.<first>_<second>. A swapped order would give a different key, so
     * the callers pass the normalized pair.
     */
    private static Component fusionName(AlchemySpecialization first, AlchemySpecialization second) {
        return Component.m_237115_("fusion.equivalent_alchemy." + first.id() + "_" + second.id());
    }

    private static Component forbiddenName(AlchemySpecialization first, AlchemySpecialization second) {
        return Component.m_237115_("forbidden_fusion.equivalent_alchemy." + first.id() + "_" + second.id());
    }

    /**
     * Dispatch for normal casts lists 18 pairs, each calling its technique with overdrive false.
     * Any unlisted combination returns false, which activate reports as a failed cast.
     */
    private static boolean activateNormal(
            ServerLevel level,
            Player player,
            AlchemySpecialization first,
            AlchemySpecialization second) {
        return switch (first) {
            case STONE -> switch (second) {
                case METAL -> ironBastion(level, player, false);
                case FLAME -> magmaBurst(level, player, false);
                case WATER -> mudslide(level, player, false);
                case SOUND -> seismicRupture(level, player, false);
                case DECONSTRUCTION -> collapseZone(level, player, false);
                default -> false;
            };
            case METAL -> switch (second) {
                case FLAME -> thermiteLance(level, player, false);
                case WATER -> conductiveSurge(level, player, false);
                case AIR -> shrapnelTempest(level, player, false);
                case SOUND -> resonanceBladeStorm(level, player, false);
                default -> false;
            };
            case FLAME -> switch (second) {
                case AIR -> infernoCyclone(level, player, false);
                case SOUND -> blastFurnace(level, player, false);
                case DECONSTRUCTION -> combustionBreak(level, player, false);
                default -> false;
            };
            case WATER -> switch (second) {
                case AIR -> waterspout(level, player, false);
                case SOUND -> pressureWave(level, player, false);
                case DECONSTRUCTION -> erosionField(level, player, false);
                default -> false;
            };
            case AIR -> switch (second) {
                case SOUND -> sonicBoom(level, player, false);
                case DECONSTRUCTION -> vacuumShear(level, player, false);
                default -> false;
            };
            // Sound has a single partner here, so a boolean && replaces an inner switch. Any other
            // second specialization yields false without calling the technique.
            case SOUND -> second == AlchemySpecialization.DECONSTRUCTION
                    && disintegrationPulse(level, player, false);
            default -> false;
        };
    }

    /**
     * Overdrive dispatch over the same 18 pairs. It is also re-entered once per cataclysm strike
     * with a new CURRENT_IMPACT. The techniques reached from strikes therefore take their centre
     * from impactCenter, which is what moves each repeat to its strike point.
     */
    private static boolean activateOverdrive(
            ServerLevel level,
            Player player,
            AlchemySpecialization first,
            AlchemySpecialization second) {
        return switch (first) {
            case STONE -> switch (second) {
                case METAL -> titanBastion(level, player);
                case FLAME -> meteorCrash(level, player);
                case WATER -> delugeSlide(level, player);
                case SOUND -> tectonicCataclysm(level, player);
                case DECONSTRUCTION -> abyssalSink(level, player);
                default -> false;
            };
            case METAL -> switch (second) {
                case FLAME -> thermiteComet(level, player);
                case WATER -> thunderCurrent(level, player);
                case AIR -> razorTyphoon(level, player);
                case SOUND -> orchestraOfBlades(level, player);
                default -> false;
            };
            case FLAME -> switch (second) {
                case AIR -> phoenixTornado(level, player);
                case SOUND -> furnaceNova(level, player);
                case DECONSTRUCTION -> annihilationFlare(level, player);
                default -> false;
            };
            case WATER -> switch (second) {
                case AIR -> grandWaterspout(level, player);
                case SOUND -> leviathanPulse(level, player);
                case DECONSTRUCTION -> rendingCurrent(level, player);
                default -> false;
            };
            case AIR -> switch (second) {
                case SOUND -> skybreakerBoom(level, player);
                case DECONSTRUCTION -> voidSquall(level, player);
                default -> false;
            };
            case SOUND -> second == AlchemySpecialization.DECONSTRUCTION
                    && silenceOfRuin(level, player);
            default -> false;
        };
    }

    /**
     * Hits everything within 5 of the player with damageAndSlow, then creates the bastion entity.
     * The hits land before the bastion is created.
     */
    private static boolean ironBastion(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = player.m_20182_();
        double radius = 5.0;
        List<LivingEntity> targets = around(level, player, center, radius);
        damageAndSlow(level, player, targets, 7.0F, 100, 2);
        if (!createTemporaryIronBastion(level, player, false, false)) {
            return false;
        }
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                110, radius, 1.8, radius, 0.12);
        return true;
    }

    /**
     * Targets within 4 of the impact point take damage, fire and an upward velocity kick of 0.65.
     * Afterwards, seven blocks of one state are placed on a ring at 0.65 of the radius.
     */
    private static boolean magmaBurst(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 9.0);
        double radius = overdrive ? 6.0 : 4.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269075_(player),
                    damage(player, overdrive ? 12.0F : 7.0F));
            target.m_20254_(overdrive ? 8 : 4);
            target.m_20256_(target.m_20184_().m_82520_(
                    0.0, overdrive ? 1.1 : 0.65, 0.0));
        }
        ringPlace(level, center, radius * 0.65, overdrive ? 12 : 7, Blocks.f_50450_.m_49966_());
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_ + 0.5,
                center.f_82481_, overdrive ? 170 : 90, radius, 1.8, radius, 0.12);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.1F, 0.65F);
        return true;
    }

    /**
     * Damages targets within radius 4 and gives each two effects. fillGround then replaces up to
     * 18 ground blocks in that radius, covering the low-x columns first as traced at fillGround.
     */
    private static boolean mudslide(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 8.0);
        double radius = overdrive ? 6.0 : 4.0;
        List<LivingEntity> targets = around(level, player, center, radius);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player),
                    damage(player, overdrive ? 7.0F : 4.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    overdrive ? 180 : 100, overdrive ? 3 : 2));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_,
                    overdrive ? 150 : 80, 1));
        }
        fillGround(level, center, (int) radius, Blocks.f_220864_.m_49966_(),
                overdrive ? 36 : 18);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_220864_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.4, center.f_82481_,
                overdrive ? 180 : 90, radius, 0.7, radius, 0.15);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11993_,
                SoundSource.PLAYERS, 1.0F, 0.7F);
        return true;
    }

    /**
     * Radius 5 around the impact. Each target takes damage and an upward boost of 0.8, with block
     * particles and a sound at the centre. No blocks change.
     */
    private static boolean seismicRupture(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = overdrive ? 8.0 : 5.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage(player, overdrive ? 11.0F : 6.0F));
            target.m_20256_(target.m_20184_().m_82520_(0.0, overdrive ? 1.35 : 0.8, 0.0));
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, overdrive ? 220 : 110,
                radius, 0.7, radius, 0.22);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.0F, 0.5F);
        return true;
    }

    /**
     * Pairs damage and an effect with terrain changes. fillGround replaces up to 14 ground blocks,
     * then breakFragile breaks up to 20 of the listed block types within the same integer radius.
     */
    private static boolean collapseZone(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 8.0);
        double radius = overdrive ? 6.0 : 4.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 12.0F : 7.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, overdrive ? 160 : 90, 2));
        }
        fillGround(level, center, (int) radius, Blocks.f_49994_.m_49966_(), overdrive ? 28 : 14);
        breakFragile(level, center, (int) radius, overdrive ? 48 : 20, player);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 170 : 80, radius, 1.2, radius, 0.12);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144108_,
                SoundSource.PLAYERS, 1.1F, 0.55F);
        return true;
    }

    /**
     * Single-target cast with range 18. With no target it returns through noTarget, so activate
     * treats the cast as failed.
     */
    private static boolean thermiteLance(ServerLevel level, Player player, boolean overdrive) {
        LivingEntity target = AlchemyTargeting.findLivingTarget(level, player,
                overdrive ? 26.0 : 18.0);
        if (target == null) {
            return noTarget(player);
        }
        target.m_6469_(level.m_269111_().m_269075_(player), damage(player, overdrive ? 17.0F : 10.0F));
        target.m_20254_(overdrive ? 10 : 6);
        damageEquipment(target, overdrive ? 22 : 10);
        particleLine(level, player.m_146892_(), target.m_20191_().m_82399_(),
                ParticleTypes.f_123744_, overdrive ? 65 : 40);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11874_,
                SoundSource.PLAYERS, 1.0F, 1.35F);
        return true;
    }

    /**
     * Chains from the aimed target. Each new link is the nearest not-yet-hit entity within 6 of
     * the previous link, up to 4 links in all for a normal cast. Base damage falls 0.8 per link
     * with a floor of 4, so the links take 7, 6.2, 5.4 and 4.6, each times 1.35 when wearsMetal or
     * m_20072_ holds.
     */
    private static boolean conductiveSurge(ServerLevel level, Player player, boolean overdrive) {
        LivingEntity first = AlchemyTargeting.findLivingTarget(level, player,
                overdrive ? 24.0 : 18.0);
        if (first == null) {
            return noTarget(player);
        }
        List<LivingEntity> chain = new ArrayList<>();
        chain.add(first);
        LivingEntity current = first;
        int maxLinks = overdrive ? 7 : 4;
        for (int i = 1; i < maxLinks; i++) {
            LivingEntity next = nearestUnused(level, player, current.m_20182_(), 6.0, chain);
            if (next == null) {
                break;
            }
            chain.add(next);
            current = next;
        }
        // Particle segments run link to link. start moves to each target's box centre, so the beam
        // draws one path from the player's m_146892_ point through the whole chain.
        Vec3 start = player.m_146892_();
        for (int i = 0; i < chain.size(); i++) {
            LivingEntity target = chain.get(i);
            float base = Math.max(4.0F, (overdrive ? 11.0F : 7.0F) - i * 0.8F);
            if (wearsMetal(target) || target.m_20072_()) {
                base *= 1.35F;
            }
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, base));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 1));
            particleLine(level, start, target.m_20191_().m_82399_(),
                    ParticleTypes.f_175830_, 28);
            start = target.m_20191_().m_82399_();
        }
        level.m_5594_(null, first.m_20183_(), SoundEvents.f_12090_,
                SoundSource.PLAYERS, 1.0F, 1.2F);
        return true;
    }

    /**
     * Hits at most 7 targets from the cone list, in the order findLivingInCone returns them. hit++
     * compares before incrementing, so the eighth target breaks the loop.
     */
    private static boolean shrapnelTempest(ServerLevel level, Player player, boolean overdrive) {
        double range = overdrive ? 18.0 : 12.0;
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, 0.25);
        int max = overdrive ? 12 : 7;
        int hit = 0;
        for (LivingEntity target : targets) {
            if (hit++ >= max) {
                break;
            }
            target.m_6469_(level.m_269111_().m_269075_(player), damage(player, overdrive ? 9.0F : 5.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                    target.m_20186_() + 0.8, target.m_20189_(),
                    overdrive ? 35 : 18, 0.6, 0.8, 0.6, 0.15);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11847_,
                SoundSource.PLAYERS, 1.0F, 1.25F);
        return true;
    }

    /**
     * Targets wearing metal take a base of 9 instead of 6. Every target also loses equipment
     * durability, and player targets get a cooldown of 60 on Items.f_42740_.
     */
    private static boolean resonanceBladeStorm(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 9.0);
        double radius = overdrive ? 7.0 : 4.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(),
                    damage(player, wearsMetal(target) ? (overdrive ? 15.0F : 9.0F) : (overdrive ? 10.0F : 6.0F)));
            damageEquipment(target, overdrive ? 18 : 8);
            if (target instanceof Player targetPlayer) {
                targetPlayer.m_36335_().m_41524_(Items.f_42740_, overdrive ? 120 : 60);
            }
        }
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.0,
                center.f_82481_, overdrive ? 200 : 100, radius, 1.5, radius, 0.2);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.2F, 0.6F);
        return true;
    }

    /**
     * Pulls targets towards the centre at 0.8, lifts them by 0.55, damages them and sets them on
     * fire. The pull is normalized only when its squared length exceeds 0.01, which avoids
     * normalizing a near-zero vector for a target standing at the centre; that target keeps the
     * tiny raw offset.
     */
    private static boolean infernoCyclone(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = overdrive ? 7.5 : 5.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            Vec3 pull = center.m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01) {
                pull = pull.m_82541_().m_82490_(overdrive ? 1.4 : 0.8);
            }
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_,
                    overdrive ? 1.0 : 0.55, pull.f_82481_));
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 12.0F : 7.0F));
            target.m_20254_(overdrive ? 9 : 5);
        }
        // Six particle rings rise 0.7 apart, with radius 0.8 + 0.45 per ring and 24 points each.
        // Each ring is rotated by a further 0.5 radians to twist the column.
        for (int ring = 1; ring <= (overdrive ? 10 : 6); ring++) {
            double y = ring * 0.7;
            double r = 0.8 + ring * 0.45;
            for (int i = 0; i < 24; i++) {
                double angle = Math.PI * 2.0 * i / 24.0 + ring * 0.5;
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_ + Math.cos(angle) * r,
                        center.f_82480_ + y, center.f_82481_ + Math.sin(angle) * r, 1, 0, 0, 0, 0.02);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11705_,
                SoundSource.PLAYERS, 1.2F, 0.7F);
        return true;
    }

    /**
     * Damage, fire and equipment wear, then m_147240_ with strength 1.0 and the offset from each
     * target to the centre.
     */
    private static boolean blastFurnace(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 9.0);
        double radius = overdrive ? 7.0 : 4.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 15.0F : 8.0F));
            target.m_20254_(overdrive ? 10 : 5);
            damageEquipment(target, overdrive ? 16 : 6);
            target.m_147240_(overdrive ? 1.8 : 1.0,
                    center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
        }
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 220 : 110, radius, 1.8, radius, 0.2);
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 100 : 45, radius, 1.3, radius, 0.15);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.2F, 0.8F);
        return true;
    }

    /**
     * Equipment wear is applied before the damage, then the target is set on fire. With no target
     * within 15, the cast fails.
     */
    private static boolean combustionBreak(ServerLevel level, Player player, boolean overdrive) {
        LivingEntity target = AlchemyTargeting.findLivingTarget(level, player,
                overdrive ? 22.0 : 15.0);
        if (target == null) {
            return noTarget(player);
        }
        damageEquipment(target, overdrive ? 28 : 12);
        target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 16.0F : 9.0F));
        target.m_20254_(overdrive ? 12 : 7);
        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 0.8,
                target.m_20189_(), overdrive ? 120 : 60, 0.8, 1.0, 0.8, 0.12);
        level.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20186_() + 0.8,
                target.m_20189_(), overdrive ? 100 : 45, 0.7, 0.9, 0.7, 0.12);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.0F, 1.1F);
        return true;
    }

    /**
     * Same pull and lift scheme as infernoCyclone but with 0.65 inward and 0.85 upward, and
     * m_20095_ is called on each target after the damage.
     */
    private static boolean waterspout(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 9.0);
        double radius = overdrive ? 7.0 : 4.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            Vec3 pull = center.m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01) {
                pull = pull.m_82541_().m_82490_(overdrive ? 1.1 : 0.65);
            }
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_,
                    overdrive ? 1.5 : 0.85, pull.f_82481_));
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 10.0F : 5.0F));
            target.m_20095_();
        }
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 2.0,
                center.f_82481_, overdrive ? 260 : 130, radius,
                overdrive ? 7.0 : 4.0, radius, 0.2);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12519_,
                SoundSource.PLAYERS, 1.1F, 0.75F);
        return true;
    }

    /**
     * Radius 5 burst. m_147240_ receives strength 1.25 and the vector from each target to the
     * centre, and each target gets an effect lasting 50.
     */
    private static boolean pressureWave(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 8.0);
        double radius = overdrive ? 8.0 : 5.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 12.0F : 6.0F));
            target.m_147240_(overdrive ? 2.0 : 1.25,
                    center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_,
                    overdrive ? 100 : 50, 0));
        }
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 170 : 80, radius, 1.2, radius, 0.18);
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 120 : 55, radius, 1.0, radius, 0.15);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.9F, 1.6F);
        return true;
    }

    /**
     * Damage, a level-2 effect and equipment wear on targets, then up to 28 of the listed block
     * types are broken within the radius.
     */
    private static boolean erosionField(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 8.0);
        double radius = overdrive ? 7.0 : 4.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 11.0F : 6.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, overdrive ? 180 : 100, 2));
            damageEquipment(target, overdrive ? 20 : 8);
        }
        breakFragile(level, center, (int) radius, overdrive ? 64 : 28, player);
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.6,
                center.f_82481_, overdrive ? 170 : 85, radius, 1.0, radius, 0.16);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.6,
                center.f_82481_, overdrive ? 100 : 45, radius, 1.0, radius, 0.11);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12555_,
                SoundSource.PLAYERS, 0.9F, 0.75F);
        return true;
    }

    /**
     * Cone cast from the player, not from an impact point, so CURRENT_IMPACT has no effect here.
     * Each target in range 24 is pushed 1.2 along the look direction's x and z and lifted by 0.3.
     */
    private static boolean sonicBoom(ServerLevel level, Player player, boolean overdrive) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double range = overdrive ? 34.0 : 24.0;
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, 0.92);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 15.0F : 8.0F));
            target.m_20256_(target.m_20184_().m_82520_(look.f_82479_ * (overdrive ? 2.2 : 1.2),
                    overdrive ? 0.65 : 0.3, look.f_82481_ * (overdrive ? 2.2 : 1.2)));
        }
        particleLine(level, start, start.m_82549_(look.m_82490_(range)),
                ParticleTypes.f_123758_, overdrive ? 90 : 55);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_,
                SoundSource.PLAYERS, 1.2F, overdrive ? 0.75F : 1.0F);
        return true;
    }

    /**
     * Cone cast like sonicBoom with range 19. Targets receive damage and two effects instead of
     * being pushed.
     */
    private static boolean vacuumShear(ServerLevel level, Player player, boolean overdrive) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double range = overdrive ? 28.0 : 19.0;
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, 0.95);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 16.0F : 9.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, overdrive ? 140 : 75, 2));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, overdrive ? 100 : 55, 1));
        }
        particleLine(level, start, start.m_82549_(look.m_82490_(range)),
                ParticleTypes.f_123762_, overdrive ? 85 : 50);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 1.0F, 1.7F);
        return true;
    }

    /**
     * Radius 5 around the impact: damage, equipment wear and an amplifier-3 effect, then up to 35
     * of the listed block types are broken.
     */
    private static boolean disintegrationPulse(ServerLevel level, Player player, boolean overdrive) {
        Vec3 center = impactCenter(level, player, 9.0);
        double radius = overdrive ? 8.0 : 5.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, overdrive ? 17.0F : 9.0F));
            damageEquipment(target, overdrive ? 26 : 11);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, overdrive ? 180 : 100, 3));
        }
        breakFragile(level, center, (int) radius, overdrive ? 80 : 35, player);
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 160 : 75, radius, 1.4, radius, 0.2);
        level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, overdrive ? 140 : 65, radius, 1.4, radius, 0.16);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12555_,
                SoundSource.PLAYERS, 1.0F, 0.45F);
        return true;
    }

    /**
     * Overdrive bastion centred on the player. State mode widens the radius from 6.5 to 8.2 and
     * raises the damage, the slow duration and the amplifier before the bastion entity is created
     * with ultimate set.
     */
    private static boolean titanBastion(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = player.m_20182_();
        double radius = state ? 8.2 : 6.5;
        damageAndSlow(level, player, around(level, player, center, radius), state ? 16.0F : 13.0F,
                state ? 170 : 120, state ? 4 : 3);
        if (!createTemporaryIronBastion(level, player, true, state)) {
            return false;
        }
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_ + 1.0,
                center.f_82481_, state ? 260 : 200, radius, 2.6, radius, 0.15);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_ + 1.4,
                center.f_82481_, state ? 110 : 50, radius * 0.7, 1.4, radius * 0.7, 0.12);
        return true;
    }

    /**
     * If the player owns no meteor preview, one is created for a ServerPlayer; then the owned
     * meteor is released with the recovered ratio. Example: a damage scale of 0.775 gives (0.775 -
     * 0.55) / 0.45 = 0.5.
     */
    private static boolean meteorCrash(ServerLevel level, Player player) {
        // The meteor takes the charge ratio, not the damage scale 0.55 + ratio x 0.45.
        float charge = (float) ((CURRENT_CHARGE_SCALE.get() - 0.55) / 0.45);
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        FusionMeteorEntity meteor = FusionMeteorEntity.findOwned(level, player.m_20148_());
        if (meteor == null) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return false;
            }
            meteor = ModEntities.FUSION_METEOR.get().m_20615_(level);
            if (meteor == null) {
                return false;
            }
            // Both the fallback initialize target and the release target come from impactCenter.
            // With a locked impact they are the same point, and ranges 14 and 32 matter only when
            // nothing is locked.
            meteor.initialize(serverPlayer, impactCenter(level, player, 14.0), state, isCataclysmActive());
            level.m_7967_(meteor);
        }
        Vec3 finalImpact = impactCenter(level, player, 32.0);
        meteor.release(finalImpact, charge, state, isCataclysmActive());
        level.m_5594_(null, meteor.m_20183_(), SoundEvents.f_11924_, SoundSource.HOSTILE, 1.4F, state ? 0.35F : 0.5F);
        return true;
    }

    /**
     * Overload for callers without a cataclysm flag; it forwards false.
     */
    public static void resolveMeteorImpact(ServerLevel level, Player player, Vec3 center, float charge, boolean state) {
        resolveMeteorImpact(level, player, center, charge, state, false);
    }

    /**
     * Resolves a meteor landing: effects, damage, fire and lift on targets, then terrain,
     * particles and sound, and a shower when cataclysmic. Damage goes through damage(), which
     * reads the thread-locals. If this runs after activate has returned, those values are back at
     * their defaults: charge widens the area but does not scale the damage.
     */
    public static void resolveMeteorImpact(ServerLevel level, Player player, Vec3 center, float charge, boolean state, boolean cataclysmic) {
        // The radius is a fixed 13, or 15 in state mode, for a cataclysm. Otherwise it is 5.5 + 3
        // x charge, or 7.2 + 3.8 x charge in state mode, so a charge of 0.5 gives 7.0 and a full
        // state-mode charge gives 11.0.
        double radius = cataclysmic
                ? (state ? 15.0 : 13.0)
                : (state ? 7.2 : 5.5) + charge * (state ? 3.8 : 3.0);
        List<LivingEntity> targets = around(level, player, center, radius);
        // Every target in the box gets three effects, base damage 19 (24 in state mode), fire, and
        // an upward boost of 1.35 (1.7), regardless of its distance from the centre.
        for (LivingEntity target : targets) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    state ? 70 : 50, 3));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                    state ? 70 : 50, state ? 2 : 1));
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, state ? 50 : 30, 0));
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 24.0F : 19.0F));
            target.m_20254_(state ? 16 : 12);
            target.m_20256_(target.m_20184_().m_82520_(0.0, state ? 1.7 : 1.35, 0.0));
        }
        // Crater radius without state mode is max(8, ceil(0.9 x radius)), so radius 7.0 gives
        // ceil(6.3) = 7, raised to 8. In state mode it is max(10, ceil(radius)), so a full-charge
        // 11.0 gives 11. Cataclysms use a fixed 14 or 16 with depth 8 or 9.
        int craterRadius = cataclysmic
                ? (state ? 16 : 14)
                : (state ? Math.max(10, (int) Math.ceil(radius)) : Math.max(8, (int) Math.ceil(radius * 0.9)));
        // Carving runs first, so the ring, the ground fill and the centre block that follow are
        // positioned against the new crater floor that findGround finds.
        carveCrater(level, center, craterRadius, cataclysmic ? (state ? 9 : 8) : (state ? 6 : 5),
                Blocks.f_50450_.m_49966_());
        ringPlace(level, center, radius * 0.85, state ? 18 : 14, Blocks.f_50083_.m_49966_());
        fillGround(level, center, craterRadius, Blocks.f_50450_.m_49966_(), state ? 72 : 54);
        placeAtGround(level, center, Blocks.f_49991_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.55, 8, Blocks.f_49991_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, state ? 130 : 90, radius * 0.65, 1.5, radius * 0.65, 0.08);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.8,
                center.f_82481_, state ? 26 : 18, radius * 0.55, 1.1, radius * 0.55, 0.0);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_ + 0.5,
                center.f_82481_, state ? 220 : 140, radius * 0.55, 1.0, radius * 0.55, 0.08);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11892_,
                SoundSource.PLAYERS, cataclysmic ? 2.0F : 1.55F, state ? 0.35F : 0.45F);
        // The cataclysmic shower needs a ServerPlayer owner, because spawnMeteorShower initializes
        // each meteor with one.
        if (cataclysmic && player instanceof ServerPlayer serverPlayer) {
            spawnMeteorShower(level, serverPlayer, center, state);
        }
    }

    /**
     * State mode swaps the fill block, strengthens the knockback from 0.6 to 1.1 and adds an inner
     * ring at 0.45 of the radius. The outer ring sits at 0.7 of the radius with 10 or 14 blocks.
     */
    private static boolean delugeSlide(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = state ? 8.0 : 6.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 13.0F : 10.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, state ? 220 : 180, 3));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, state ? 180 : 140, state ? 2 : 1));
            target.m_147240_(state ? 1.1 : 0.6, center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
        }
        fillGround(level, center, (int) radius, state ? Blocks.f_220843_.m_49966_() : Blocks.f_220864_.m_49966_(), state ? 40 : 30);
        ringPlace(level, center, radius * 0.7, state ? 14 : 10, Blocks.f_49990_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.45, 8, Blocks.f_50129_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                state ? 300 : 220, radius, 1.5, radius, 0.2);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.4, center.f_82481_,
                state ? 140 : 90, radius, 0.7, radius, 0.15);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.3F, state ? 0.55F : 0.7F);
        return true;
    }

    /**
     * Damage and lift within radius 7.5 (9 in state mode), plus a ring of blocks at 0.8 of the
     * radius. A second, inner ring and an extra effect on targets come only in state mode.
     */
    private static boolean tectonicCataclysm(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 11.0);
        double radius = state ? 9.0 : 7.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 18.0F : 15.0F));
            target.m_20256_(target.m_20184_().m_82520_(0.0, state ? 1.9 : 1.5, 0.0));
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0));
            }
        }
        ringPlace(level, center, radius * 0.8, state ? 16 : 12, Blocks.f_152490_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.45, 8, Blocks.f_152497_.m_49966_());
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, state ? 320 : 240, radius, 1.4, radius, 0.22);
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_,
                state ? 220 : 140, radius, 1.0, radius, 0.15);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2F, state ? 0.55F : 0.7F);
        return true;
    }

    /**
     * Damage and two effects within 6.5 (8 in state mode). The ground fill is capped at 22 or 30
     * blocks, and one block is placed at the centre.
     */
    private static boolean abyssalSink(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = state ? 8.0 : 6.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 18.0F : 15.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, state ? 220 : 180, 2));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, state ? 180 : 120, 2));
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0));
            }
        }
        fillGround(level, center, (int) radius, Blocks.f_50080_.m_49966_(), state ? 30 : 22);
        placeAtGround(level, center, Blocks.f_50723_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.7, 10, Blocks.f_50084_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                state ? 260 : 180, radius, 1.4, radius, 0.14);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12555_, SoundSource.PLAYERS, 1.2F, state ? 0.3F : 0.45F);
        return true;
    }

    /**
     * Narrow strike with impact range 26 (30 in state mode). Particle lines fall from 12 or 16
     * above the centre, then targets within 3.5 or 4.5 take damage, fire and equipment wear of 28
     * or 36.
     */
    private static boolean thermiteComet(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, state ? 30.0 : 26.0);
        particleLine(level, center.m_82520_(0.0, state ? 16.0 : 12.0, 0.0), center, ParticleTypes.f_123744_, state ? 80 : 50);
        particleLine(level, center.m_82520_(0.0, state ? 16.0 : 12.0, 0.0), center, ParticleTypes.f_123797_, state ? 80 : 50);
        if (state) {
            particleLine(level, center.m_82520_(0.0, 16.0, 0.0), center, ParticleTypes.f_175830_, 36);
        }
        for (LivingEntity target : around(level, player, center, state ? 4.5 : 3.5)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 23.0F : 19.0F));
            target.m_20254_(state ? 16 : 12);
            damageEquipment(target, state ? 36 : 28);
        }
        if (state) {
            breakFragile(level, center, 2, 18, player);
            ringPlace(level, center, 2.0, 6, Blocks.f_50083_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, state ? 12 : 6, 0.8, 1.0, 0.8, 0.0);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12521_, SoundSource.PLAYERS, 1.2F, state ? 0.45F : 0.65F);
        return true;
    }

    /**
     * Targets that wear metal or satisfy m_20072_ take a base of 17 instead of 12 (21 instead of
     * 15 in state mode) before scaling.
     */
    private static boolean thunderCurrent(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 11.0);
        double radius = state ? 8.0 : 6.5;
        List<LivingEntity> targets = around(level, player, center, radius);
        for (LivingEntity target : targets) {
            float base = wearsMetal(target) || target.m_20072_() ? (state ? 21.0F : 17.0F) : (state ? 15.0F : 12.0F);
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, base));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, state ? 120 : 80, 2));
        }
        ringPlace(level, center, radius * 0.7, state ? 12 : 8, Blocks.f_49990_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.45, 8, Blocks.f_152587_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, state ? 280 : 190, radius, 1.8, radius, 0.2);
        if (state) {
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, 6, 0.8, 1.0, 0.8, 0.0);
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.3F, state ? 0.7F : 1.05F);
        return true;
    }

    /**
     * Pulls targets inward at 1.15 and lifts them by 1.15. State mode raises the pull to 1.45 and
     * the lift to 1.5, and adds a block ring at 0.55 of the radius.
     */
    private static boolean razorTyphoon(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 12.0);
        double radius = state ? 8.8 : 7.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            Vec3 pull = center.m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01) {
                pull = pull.m_82541_().m_82490_(state ? 1.45 : 1.15);
            }
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, state ? 1.5 : 1.15, pull.f_82481_));
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 16.0F : 13.0F));
        }
        if (state) {
            ringPlace(level, center, radius * 0.55, 10, Blocks.f_50183_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_ + 1.2, center.f_82481_, state ? 320 : 220, radius, 2.6, radius, 0.18);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 1.2, center.f_82481_, state ? 190 : 110, radius, 2.2, radius, 0.12);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.25F, state ? 0.75F : 0.95F);
        return true;
    }

    /**
     * Targets wearing metal take 17 instead of 12 (21 instead of 15). Player targets also get a
     * 120 or 180 cooldown on Items.f_42740_.
     */
    private static boolean orchestraOfBlades(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 11.0);
        double radius = state ? 8.5 : 7.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, wearsMetal(target) ? (state ? 21.0F : 17.0F) : (state ? 15.0F : 12.0F)));
            damageEquipment(target, state ? 30 : 22);
            if (target instanceof Player targetPlayer) {
                targetPlayer.m_36335_().m_41524_(Items.f_42740_, state ? 180 : 120);
            }
        }
        ringPlace(level, center, radius * 0.75, state ? 14 : 10, Blocks.f_152490_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.5, 8, Blocks.f_50183_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, state ? 320 : 220, radius, 1.6, radius, 0.2);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144050_, SoundSource.PLAYERS, 1.4F, state ? 0.4F : 0.55F);
        return true;
    }

    /**
     * After pulling and damaging, the method draws a spiral of 12 rings (16 in state mode) with 28
     * points each, rising 0.8 per ring. State mode adds an extra particle on every fourth point.
     */
    private static boolean phoenixTornado(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 12.0);
        double radius = state ? 9.0 : 7.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            Vec3 pull = center.m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01) {
                pull = pull.m_82541_().m_82490_(state ? 1.5 : 1.25);
            }
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, state ? 1.65 : 1.25, pull.f_82481_));
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 18.0F : 14.0F));
            target.m_20254_(state ? 14 : 10);
        }
        for (int ring = 1; ring <= (state ? 16 : 12); ring++) {
            double y = ring * 0.8;
            double r = 1.0 + ring * (state ? 0.58 : 0.48);
            for (int i = 0; i < 28; i++) {
                double angle = Math.PI * 2.0 * i / 28.0 + ring * 0.45;
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_ + Math.cos(angle) * r,
                        center.f_82480_ + y, center.f_82481_ + Math.sin(angle) * r, 1, 0, 0, 0, 0.03);
                if (state && i % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_175830_, center.f_82479_ + Math.cos(angle) * r,
                            center.f_82480_ + y, center.f_82481_ + Math.sin(angle) * r, 1, 0, 0, 0, 0.02);
                }
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.3F, state ? 0.4F : 0.55F);
        return true;
    }

    /**
     * Radius 7 burst (8.8 in state mode) with damage, fire, equipment wear and m_147240_ at
     * strength 2.0 or 2.8 towards the centre offset.
     */
    private static boolean furnaceNova(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = state ? 8.8 : 7.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 20.0F : 16.0F));
            target.m_20254_(state ? 14 : 10);
            damageEquipment(target, state ? 26 : 18);
            target.m_147240_(state ? 2.8 : 2.0, center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
        }
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, state ? 340 : 240, radius, 2.0, radius, 0.24);
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, state ? 220 : 150, radius, 1.4, radius, 0.18);
        if (state) {
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, 8, 1.0, 1.0, 1.0, 0.0);
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.3F, state ? 0.5F : 0.65F);
        return true;
    }

    /**
     * Narrow strike with impact range 24 (28 in state mode) and a hit radius of only 4 or 5. It
     * wears equipment by 30 or 40 before dealing damage.
     */
    private static boolean annihilationFlare(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, state ? 28.0 : 24.0);
        for (LivingEntity target : around(level, player, center, state ? 5.0 : 4.0)) {
            damageEquipment(target, state ? 40 : 30);
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 24.0F : 19.0F));
            target.m_20254_(state ? 16 : 12);
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2));
            }
        }
        breakFragile(level, center, state ? 4 : 3, state ? 28 : 20, player);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, state ? 220 : 140, 0.9, 1.0, 0.9, 0.14);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, state ? 180 : 120, 0.8, 0.9, 0.8, 0.14);
        if (state) {
            level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, 80, 0.8, 0.8, 0.8, 0.08);
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11892_, SoundSource.PLAYERS, 1.2F, state ? 0.6F : 0.85F);
        return true;
    }

    /**
     * Pulls targets inward at 1.1 and lifts them by 1.7 (1.35 and 2.1 in state mode), then damages
     * them and calls m_20095_ on each.
     */
    private static boolean grandWaterspout(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 11.0);
        double radius = state ? 9.0 : 7.5;
        for (LivingEntity target : around(level, player, center, radius)) {
            Vec3 pull = center.m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01) {
                pull = pull.m_82541_().m_82490_(state ? 1.35 : 1.1);
            }
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, state ? 2.1 : 1.7, pull.f_82481_));
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 15.0F : 12.0F));
            target.m_20095_();
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
            }
        }
        ringPlace(level, center, radius * 0.75, state ? 14 : 10, Blocks.f_49990_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.45, 8, Blocks.f_50354_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 2.2, center.f_82481_, state ? 420 : 300, radius, state ? 10.0 : 7.5, radius, 0.22);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 2.4, center.f_82481_, state ? 200 : 100, radius, state ? 9.0 : 6.0, radius, 0.12);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.25F, state ? 0.5F : 0.65F);
        return true;
    }

    /**
     * Radius 8 (9.2 in state mode) with damage, m_147240_ at 2.2 or 2.8, and an effect lasting 120
     * or 180. State mode adds a slow.
     */
    private static boolean leviathanPulse(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = state ? 9.2 : 8.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 18.0F : 14.0F));
            target.m_147240_(state ? 2.8 : 2.2, center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, state ? 180 : 120, 0));
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            }
        }
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_, state ? 260 : 190, radius, 1.5, radius, 0.18);
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_, state ? 220 : 140, radius, 1.1, radius, 0.18);
        if (state) {
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_, 120, radius, 1.3, radius, 0.1);
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.1F, state ? 0.95F : 1.25F);
        return true;
    }

    /**
     * Damage, an effect and equipment wear, then up to 70 or 95 of the listed block types are
     * broken before the block rings are placed.
     */
    private static boolean rendingCurrent(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = state ? 8.3 : 7.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 17.0F : 13.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, state ? 220 : 180, 2));
            damageEquipment(target, state ? 30 : 22);
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            }
        }
        breakFragile(level, center, (int) radius, state ? 95 : 70, player);
        ringPlace(level, center, radius * 0.7, state ? 12 : 8, Blocks.f_49990_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.45, 8, Blocks.f_50723_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, state ? 260 : 180, radius, 1.0, radius, 0.16);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, state ? 180 : 120, radius, 1.0, radius, 0.12);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12555_, SoundSource.PLAYERS, 1.0F, state ? 0.5F : 0.7F);
        return true;
    }

    /**
     * Cone blast from the player along the look vector. A cataclysm widens it here instead of
     * through strike patterns: range 128 with cone value 0.35, against 36 or 42 with 1.0
     * otherwise. The particle lines span the full range either way.
     */
    private static boolean skybreakerBoom(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        boolean cataclysmic = isCataclysmActive();
        double range = cataclysmic ? 128.0 : (state ? 42.0 : 36.0);
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, cataclysmic ? 0.35 : 1.0);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 22.0F : 18.0F));
            target.m_20256_(target.m_20184_().m_82520_(look.f_82479_ * (state ? 3.2 : 2.4), state ? 1.1 : 0.8, look.f_82481_ * (state ? 3.2 : 2.4)));
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
            }
        }
        particleLine(level, start, start.m_82549_(look.m_82490_(range)), ParticleTypes.f_123758_, state ? 140 : 100);
        particleLine(level, start, start.m_82549_(look.m_82490_(range)), ParticleTypes.f_123796_, state ? 140 : 100);
        if (state) {
            particleLine(level, start, start.m_82549_(look.m_82490_(range)), ParticleTypes.f_175830_, 80);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.35F, state ? 0.55F : 0.8F);
        return true;
    }

    /**
     * A cataclysm raises the range to 112 with cone value 0.25. In state mode each target is also
     * pulled towards the player's position at 0.8 and lifted by 0.35.
     */
    private static boolean voidSquall(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        boolean cataclysmic = isCataclysmActive();
        double range = cataclysmic ? 112.0 : (state ? 36.0 : 30.0);
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, cataclysmic ? 0.25 : 0.98);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 22.0F : 18.0F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, state ? 220 : 160, 2));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, state ? 180 : 120, 2));
            if (state) {
                Vec3 pull = player.m_20182_().m_82546_(target.m_20182_());
                if (pull.m_82556_() > 0.01) {
                    pull = pull.m_82541_().m_82490_(0.8);
                }
                target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.35, pull.f_82481_));
            }
        }
        particleLine(level, start, start.m_82549_(look.m_82490_(range)), ParticleTypes.f_123762_, state ? 130 : 90);
        particleLine(level, start, start.m_82549_(look.m_82490_(range)), ParticleTypes.f_123760_, state ? 130 : 90);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12521_, SoundSource.PLAYERS, 1.15F, state ? 0.35F : 0.5F);
        return true;
    }

    /**
     * Radius 8 (9.5 in state mode): damage, equipment wear of 30 or 40, an amplifier-3 effect,
     * then up to 90 or 120 of the listed block types are broken.
     */
    private static boolean silenceOfRuin(ServerLevel level, Player player) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        Vec3 center = impactCenter(level, player, 10.0);
        double radius = state ? 9.5 : 8.0;
        for (LivingEntity target : around(level, player, center, radius)) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 24.0F : 19.0F));
            damageEquipment(target, state ? 40 : 30);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, state ? 240 : 200, 3));
            if (state) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0));
            }
        }
        breakFragile(level, center, (int) radius, state ? 120 : 90, player);
        ringPlace(level, center, radius * 0.75, state ? 16 : 12, Blocks.f_50723_.m_49966_());
        if (state) {
            ringPlace(level, center, radius * 0.45, 8, Blocks.f_50084_.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_, state ? 260 : 180, radius, 1.4, radius, 0.2);
        level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_, state ? 260 : 180, radius, 1.4, radius, 0.16);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12555_, SoundSource.PLAYERS, 1.2F, state ? 0.2F : 0.35F);
        return true;
    }

    /**
     * Read by damage(), by the bastion factory, by meteorCrash and by the two cone techniques. It
     * returns true only while activate has set the flag on this thread.
     */
    public static boolean isCataclysmActive() {
        return Boolean.TRUE.equals(CURRENT_CATACLYSMIC.get());
    }

    /**
     * Runs after a successful cataclysmic overdrive. A null centre ends the call after the skipped
     * wave. Stone with flame or metal, and air with sound or deconstruction, stop after the wave.
     * The other 14 pairs rerun their overdrive technique at patterned offsets.
     */
    private static void unleashCataclysm(
            ServerLevel level,
            Player player,
            AlchemySpecialization first,
            AlchemySpecialization second,
            Vec3 center) {
        // The wave runs before the pair exclusions below, so every cataclysmic pair with a centre
        // gets it, including the meteor, bastion and cone pairs.
        if (center != null) {
            forbiddenAreaWave(level, player, first, second, center);
        }
        if (center == null) {
            return;
        }
        if (first == AlchemySpecialization.STONE
                && (second == AlchemySpecialization.FLAME || second == AlchemySpecialization.METAL)) {
            // Meteor and bastion fusions carry their own cataclysm effects.
            return;
        }
        if (first == AlchemySpecialization.AIR
                && (second == AlchemySpecialization.SOUND || second == AlchemySpecialization.DECONSTRUCTION)) {
            // These cone techniques widen their own reach instead of repeating strikes.
            return;
        }

        // Each strike overwrites CURRENT_IMPACT. The finally block puts the locked centre back
        // even when a strike throws.
        Vec3 original = center;
        try {
            if (first == AlchemySpecialization.STONE && second == AlchemySpecialization.WATER) {
                cataclysmParallelFronts(level, player, first, second, center);
            } else if (first == AlchemySpecialization.STONE && second == AlchemySpecialization.SOUND) {
                cataclysmJaggedFault(level, player, first, second, center);
            } else if (first == AlchemySpecialization.STONE && second == AlchemySpecialization.DECONSTRUCTION) {
                cataclysmDoubleSpiral(level, player, first, second, center);
            } else if (first == AlchemySpecialization.METAL && second == AlchemySpecialization.FLAME) {
                cataclysmBarrageWedge(level, player, first, second, center);
            } else if (first == AlchemySpecialization.METAL && second == AlchemySpecialization.WATER) {
                cataclysmLightningBranches(level, player, first, second, center);
            } else if (first == AlchemySpecialization.METAL && second == AlchemySpecialization.AIR) {
                cataclysmGrid(level, player, first, second, center);
            } else if (first == AlchemySpecialization.METAL && second == AlchemySpecialization.SOUND) {
                cataclysmStarburst(level, player, first, second, center);
            } else if (first == AlchemySpecialization.FLAME && second == AlchemySpecialization.AIR) {
                cataclysmTriStorm(level, player, first, second, center);
            } else if (first == AlchemySpecialization.FLAME && second == AlchemySpecialization.SOUND) {
                cataclysmFurnaceCross(level, player, first, second, center);
            } else if (first == AlchemySpecialization.FLAME && second == AlchemySpecialization.DECONSTRUCTION) {
                cataclysmAnnihilationDisc(level, player, first, second, center);
            } else if (first == AlchemySpecialization.WATER && second == AlchemySpecialization.AIR) {
                // Water with air makes one crescent facing +x. Water with sound makes two rings,
                // 10 strikes at 34 and 16 at 72. The outer ring is turned by pi/16, half of its
                // 2pi/16 spacing.
                cataclysmCrescent(level, player, first, second, center, 0.0);
            } else if (first == AlchemySpecialization.WATER && second == AlchemySpecialization.SOUND) {
                cataclysmRing(level, player, first, second, center, 34.0, 10, 0.0);
                cataclysmRing(level, player, first, second, center, 72.0, 16, Math.PI / 16.0);
            } else if (first == AlchemySpecialization.WATER && second == AlchemySpecialization.DECONSTRUCTION) {
                // Two crescents facing opposite ways, 26 strikes in all.
                cataclysmCrescent(level, player, first, second, center, 0.0);
                cataclysmCrescent(level, player, first, second, center, Math.PI);
            } else if (first == AlchemySpecialization.SOUND && second == AlchemySpecialization.DECONSTRUCTION) {
                cataclysmBrokenGlyph(level, player, first, second, center);
            }
        } finally {
            CURRENT_IMPACT.set(original);
        }
    }

    /**
     * Performs one strike. It moves CURRENT_IMPACT to the centre plus (x, z) at the centre's
     * height and reruns the overdrive technique, whose hits still carry the charge scale and the
     * 8x cataclysm factor. The boolean result is ignored, so a strike that hits nothing does not
     * stop the pattern.
     */
    private static void cataclysmStrike(
            ServerLevel level,
            Player player,
            AlchemySpecialization first,
            AlchemySpecialization second,
            Vec3 center,
            double x,
            double z) {
        Vec3 impact = new Vec3(center.f_82479_ + x, center.f_82480_, center.f_82481_ + z);
        CURRENT_IMPACT.set(impact);
        activateOverdrive(level, player, first, second);
    }

    /**
     * Places count strikes evenly on a circle, starting at the given angle offset. Count 8 at
     * radius 10 with offset 0 puts a strike every 45 degrees, the first at (10, 0).
     */
    private static void cataclysmRing(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second,
            Vec3 center, double radius, int count, double offset) {
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count + offset;
            cataclysmStrike(level, player, first, second, center, Math.cos(angle) * radius, Math.sin(angle) * radius);
        }
    }

    /**
     * Three fronts at z = -30, 0 and 30, each with seven columns 18 apart from x = -54 to 54. z
     * wobbles by 5 x sin(0.8 x column), giving 21 strikes.
     */
    private static void cataclysmParallelFronts(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int front = -1; front <= 1; front++) {
            for (int column = -3; column <= 3; column++) {
                cataclysmStrike(level, player, first, second, center, column * 18.0,
                        front * 30.0 + Math.sin(column * 0.8) * 5.0);
            }
        }
    }

    /**
     * 21 strikes along x from -100 to 100 in steps of 10. z is 13 x sin(0.72 t), plus 4 for even i
     * and minus 4 for odd i, which makes a zigzag line.
     */
    private static void cataclysmJaggedFault(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int i = 0; i < 21; i++) {
            double t = i - 10.0;
            cataclysmStrike(level, player, first, second, center, t * 10.0, Math.sin(t * 0.72) * 13.0 + ((i & 1) == 0 ? 4.0 : -4.0));
        }
    }

    /**
     * Two mirrored spirals of 24 strikes each. The radius shrinks from 78 to 78 x 0.12 = 9.36
     * while the angle sweeps to 4.5 pi, so each arm winds two and a quarter turns inward. The
     * second call negates both offsets.
     */
    private static void cataclysmDoubleSpiral(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int i = 0; i < 24; i++) {
            double progress = i / 23.0;
            double radius = 78.0 * (1.0 - progress * 0.88);
            double angle = progress * Math.PI * 4.5;
            cataclysmStrike(level, player, first, second, center, Math.cos(angle) * radius, Math.sin(angle) * radius);
            cataclysmStrike(level, player, first, second, center, -Math.cos(angle) * radius, -Math.sin(angle) * radius);
        }
    }

    /**
     * Six rows from z = -58 to 52, 22 apart. Row r holds r + 1 strikes spaced 20 and centred on x
     * = 0: row 0 is a single strike at x = 0, and row 5 spans -50 to 50. 21 strikes.
     */
    private static void cataclysmBarrageWedge(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int row = 0; row < 6; row++) {
            int width = row + 1;
            double z = -58.0 + row * 22.0;
            for (int i = 0; i < width; i++) {
                cataclysmStrike(level, player, first, second, center, (i - (width - 1) * 0.5) * 20.0, z);
            }
        }
    }

    /**
     * A fixed list of 16 offsets forming branching paths. The point (-24, 2) appears twice, so
     * that spot is struck twice.
     */
    private static void cataclysmLightningBranches(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        double[][] points = {{-54,-46},{-38,-30},{-48,-12},{-24,2},{-34,20},{-8,34},{12,48},{28,66},{-4,34},{-28,46},{36,14},{58,24},{-24,2},{-2,-12},{20,-26},{40,-42}};
        for (double[] point : points) {
            cataclysmStrike(level, player, first, second, center, point[0], point[1]);
        }
    }

    /**
     * A 5 by 5 grid with spacing 24, from -48 to 48 on both axes: 25 strikes including the centre.
     */
    private static void cataclysmGrid(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                cataclysmStrike(level, player, first, second, center, x * 24.0, z * 24.0);
            }
        }
    }

    /**
     * Eight rays at 45-degree steps, with strikes at 26, 54 and 82 along each: 24 strikes, none at
     * the centre.
     */
    private static void cataclysmStarburst(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        double[] distances = {26.0, 54.0, 82.0};
        for (int ray = 0; ray < 8; ray++) {
            double angle = Math.PI * 2.0 * ray / 8.0;
            for (double distance : distances) {
                cataclysmStrike(level, player, first, second, center, Math.cos(angle) * distance, Math.sin(angle) * distance);
            }
        }
    }

    /**
     * Three storm centres 52 out at -90, 30 and 150 degrees. Each is struck once and circled by
     * six strikes 16 away, giving 21 strikes.
     */
    private static void cataclysmTriStorm(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int i = 0; i < 3; i++) {
            double angle = -Math.PI * 0.5 + i * Math.PI * 2.0 / 3.0;
            double x = Math.cos(angle) * 52.0;
            double z = Math.sin(angle) * 52.0;
            cataclysmStrike(level, player, first, second, center, x, z);
            for (int j = 0; j < 6; j++) {
                double orbit = j * Math.PI * 2.0 / 6.0;
                cataclysmStrike(level, player, first, second, center, x + Math.cos(orbit) * 16.0, z + Math.sin(orbit) * 16.0);
            }
        }
    }

    /**
     * A centre strike, four arms with strikes at 24, 48 and 72, then a 12-strike ring at 58. The
     * ring is rotated by pi/12 so its points fall between the arms. 25 strikes.
     */
    private static void cataclysmFurnaceCross(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        cataclysmStrike(level, player, first, second, center, 0.0, 0.0);
        for (int arm = 0; arm < 4; arm++) {
            double angle = arm * Math.PI * 0.5;
            for (double distance : new double[]{24.0, 48.0, 72.0}) {
                cataclysmStrike(level, player, first, second, center, Math.cos(angle) * distance, Math.sin(angle) * distance);
            }
        }
        cataclysmRing(level, player, first, second, center, 58.0, 12, Math.PI / 12.0);
    }

    /**
     * The centre plus rings of 8, 12 and 16 strikes at radii 10, 20 and 30, with the middle ring
     * rotated by pi/12: 37 strikes.
     */
    private static void cataclysmAnnihilationDisc(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        cataclysmStrike(level, player, first, second, center, 0.0, 0.0);
        cataclysmRing(level, player, first, second, center, 10.0, 8, 0.0);
        cataclysmRing(level, player, first, second, center, 20.0, 12, Math.PI / 12.0);
        cataclysmRing(level, player, first, second, center, 30.0, 16, 0.0);
    }

    /**
     * 13 strikes for t from -0.72 to 0.72 in steps of 0.12, at angle facing + t and radius 74 - 20
     * x |t|. The middle strike sits 74 out and the two tips 59.6, so the arc bulges outward. A
     * facing of 0 centres the arc on +x.
     */
    private static void cataclysmCrescent(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center, double facing) {
        for (int i = 0; i < 13; i++) {
            double t = -0.72 + i * 0.12;
            double angle = facing + t;
            double radius = 74.0 - Math.abs(t) * 20.0;
            cataclysmStrike(level, player, first, second, center, Math.cos(angle) * radius, Math.sin(angle) * radius);
        }
    }

    /**
     * An 18-point ring at radius 66 with 20-degree spacing, skipping i = 2, 3, 10 and 11 (40, 60,
     * 200 and 220 degrees) to leave two gaps. Four arms add strikes at 18, 36 and 54. 26 strikes.
     */
    private static void cataclysmBrokenGlyph(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        for (int i = 0; i < 18; i++) {
            if (i == 2 || i == 3 || i == 10 || i == 11) {
                continue;
            }
            double angle = Math.PI * 2.0 * i / 18.0;
            cataclysmStrike(level, player, first, second, center, Math.cos(angle) * 66.0, Math.sin(angle) * 66.0);
        }
        for (int arm = 0; arm < 4; arm++) {
            double angle = arm * Math.PI * 0.5;
            for (double distance : new double[]{18.0, 36.0, 54.0}) {
                cataclysmStrike(level, player, first, second, center, Math.cos(angle) * distance, Math.sin(angle) * distance);
            }
        }
    }

    /**
     * One large blast around the locked centre. Its radius is 80 (96 in state mode), and around()
     * gives a vertical half-height of 60 or 72. Base damage is 7.5 or 9, scaled by damage()
     * including the 8x factor. Extra effects depend on which specializations the pair contains;
     * the slow applies to water in either slot but to stone only as first.
     */
    private static void forbiddenAreaWave(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        boolean state = StateAlchemyHelper.isStateModeActive(player);
        double radius = state ? 96.0 : 80.0;
        List<LivingEntity> targets = around(level, player, center, radius);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269425_(), damage(player, state ? 9.0F : 7.5F));
            if (first == AlchemySpecialization.FLAME || second == AlchemySpecialization.FLAME) {
                target.m_20254_(state ? 30 : 24);
            }
            if (first == AlchemySpecialization.WATER || second == AlchemySpecialization.WATER || first == AlchemySpecialization.STONE) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, state ? 360 : 280, state ? 4 : 3));
            }
            if (first == AlchemySpecialization.SOUND || second == AlchemySpecialization.SOUND) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, state ? 320 : 240, state ? 4 : 3));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, state ? 220 : 160, 1));
            }
            if (first == AlchemySpecialization.DECONSTRUCTION || second == AlchemySpecialization.DECONSTRUCTION) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, state ? 220 : 160, 0));
                damageEquipment(target, state ? 120 : 90);
            }
            if (first == AlchemySpecialization.METAL || second == AlchemySpecialization.METAL) {
                damageEquipment(target, state ? 80 : 60);
            }
            // Each target off the centre is pushed outward using the x and z of the normalized
            // offset: 3.5 or 4.2 for pairs with air, 1.9 or 2.4 otherwise, plus a lift of 1.0 or
            // 1.35.
            Vec3 outward = target.m_20182_().m_82546_(center);
            if (outward.m_82556_() > 0.01) {
                outward = outward.m_82541_();
                double force = (first == AlchemySpecialization.AIR || second == AlchemySpecialization.AIR)
                        ? (state ? 4.2 : 3.5)
                        : (state ? 2.4 : 1.9);
                target.m_20256_(target.m_20184_().m_82520_(outward.f_82479_ * force, state ? 1.35 : 1.0, outward.f_82481_ * force));
            }
        }
        // Pairs with deconstruction also break up to 650 or 900 of the listed block types in a box
        // of half-width 80 or 96, from 2 below to 3 above the centre.
        if (first == AlchemySpecialization.DECONSTRUCTION || second == AlchemySpecialization.DECONSTRUCTION) {
            breakFragile(level, center, (int) radius, state ? 900 : 650, player);
        }
        level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                state ? 900 : 700, radius, 18.0, radius, 0.18);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                state ? 500 : 360, radius * 0.85, 5.0, radius * 0.85, 0.10);
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 2.0, center.f_82481_,
                state ? 420 : 300, radius * 0.75, 8.0, radius * 0.75, 0.08);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                state ? 100 : 72, radius * 0.65, 4.0, radius * 0.65, 0.0);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0F, 0.45F);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.8F, 0.55F);
    }

    /**
     * Builds a warning with the player's name, the forbidden pair name and block coordinates.
     * Without a locked impact, the player's own block position is reported. The warning goes to
     * each ServerPlayer in the list reached through the level.
     */
    private static void broadcastForbiddenAlchemy(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second, Vec3 center) {
        BlockPos pos = center == null ? player.m_20183_() : BlockPos.m_274446_(center);
        Component warning = Component.m_237110_("message.equivalent_alchemy.forbidden_alchemy_broadcast",
                player.m_5446_(), forbiddenName(first, second), pos.m_123341_(), pos.m_123342_(), pos.m_123343_())
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        for (ServerPlayer online : level.m_7654_().m_6846_().m_11314_()) {
            online.m_213846_(warning);
        }
    }

    /**
     * Spawns 24 meteors, 8 on each of three rings at radii 28, 56 and 84. Each ring is turned by
     * radius / 28 x 0.18, that is 0.18, 0.36 and 0.54 radians, so the rings do not line up. Each
     * meteor is released at once with charge 1 and cataclysmic false.
     */
    private static void spawnMeteorShower(ServerLevel level, ServerPlayer owner, Vec3 center, boolean stateEvolved) {
        double[] radii = {28.0, 56.0, 84.0};
        int meteorIndex = 0;
        for (double radius : radii) {
            for (int index = 0; index < 8; index++) {
                double angle = Math.PI * 2.0 * index / 8.0 + radius / 28.0 * 0.18;
                Vec3 impact = new Vec3(center.f_82479_ + Math.cos(angle) * radius,
                        center.f_82480_, center.f_82481_ + Math.sin(angle) * radius);
                FusionMeteorEntity meteor = ModEntities.FUSION_METEOR.get().m_20615_(level);
                // A null from the entity type skips that slot without advancing meteorIndex, so
                // the later meteors take its height slot.
                if (meteor == null) {
                    continue;
                }
                meteor.initialize(owner, impact, stateEvolved);
                meteor.release(impact, 1.0F, stateEvolved, false);
                // Start heights are staggered: index 0 starts 58 above its impact, index 7 at 86,
                // index 8 at 68, and the last, index 23, at 58 + 28 + 20 = 106.
                meteor.m_6034_(
                        impact.f_82479_,
                        impact.f_82480_ + 58.0 + (meteorIndex % 8) * 4.0 + (meteorIndex / 8) * 10.0,
                        impact.f_82481_);
                level.m_7967_(meteor);
                meteorIndex++;
            }
        }
    }

    /**
     * Stone with metal centres on the player, matching the bastion built at the player's position.
     * Every other pair aims through findImpactPoint with range 32.
     */
    private static Vec3 ultimateImpact(ServerLevel level, Player player, AlchemySpecialization first, AlchemySpecialization second) {
        if (first == AlchemySpecialization.STONE && second == AlchemySpecialization.METAL) {
            return player.m_20182_();
        }
        return AlchemyTargeting.findImpactPoint(level, player, 32.0);
    }

    /**
     * Fails only when the entity type yields no instance. The bastion receives the player's block
     * position, the ultimate and state flags, and the current cataclysm flag.
     */
    private static boolean createTemporaryIronBastion(ServerLevel level, Player player, boolean ultimate, boolean stateEvolved) {
        TemporaryIronBastionEntity bastion = ModEntities.TEMPORARY_IRON_BASTION.get().m_20615_(level);
        if (bastion == null) {
            return false;
        }
        bastion.initialize(level, player.m_20183_(), ultimate, stateEvolved, isCataclysmActive());
        level.m_7967_(bastion);
        return true;
    }

    /**
     * Overload for callers without a cataclysm flag; it forwards false.
     */
    public static void resolveUltimateImpactCrater(ServerLevel level, Player player, Vec3 center, int typeId, float charge, boolean stateEvolved) {
        resolveUltimateImpactCrater(level, player, center, typeId, charge, stateEvolved, false);
    }

    /**
     * Carves the crater that matches the type id. The scale is the charge clamped to [0.15, 1],
     * and the bonus adds 1 for state mode and 5 for a cataclysm to both radius and depth. Example:
     * type 2 at charge 0.5 in state mode gives radius 4 + round(1.0) + 1 = 6 and depth 2 + 1 = 3.
     * Unknown ids return before the particles.
     */
    public static void resolveUltimateImpactCrater(ServerLevel level, Player player, Vec3 center, int typeId, float charge, boolean stateEvolved, boolean cataclysmic) {
        float scale = Math.max(0.15F, Math.min(1.0F, charge));
        int bonus = (stateEvolved ? 1 : 0) + (cataclysmic ? 5 : 0);
        switch (typeId) {
            case 1 -> carveCrater(level, center, 3 + Math.round(scale * 2.0F) + bonus, 2 + bonus, Blocks.f_220864_.m_49966_());
            case 2 -> carveCrater(level, center, 4 + Math.round(scale * 2.0F) + bonus, 2 + bonus,
                    stateEvolved ? Blocks.f_152550_.m_49966_() : Blocks.f_50069_.m_49966_());
            case 3 -> carveCrater(level, center, 4 + Math.round(scale * 2.0F) + bonus, 3 + bonus,
                    stateEvolved ? Blocks.f_50723_.m_49966_() : Blocks.f_50080_.m_49966_());
            case 4 -> carveCrater(level, center, 3 + Math.round(scale * 2.0F) + bonus, 2 + bonus, Blocks.f_50450_.m_49966_());
            case 16 -> carveCrater(level, center, 4 + Math.round(scale * 2.0F) + bonus, 3 + bonus, Blocks.f_50723_.m_49966_());
            case 9 -> carveCrater(level, center, 3 + Math.round(scale * 2.0F) + bonus, 2 + bonus, Blocks.f_50730_.m_49966_());
            case 13 -> carveCrater(level, center, 3 + Math.round(scale * 2.0F) + bonus, 2 + bonus,
                    stateEvolved ? Blocks.f_50129_.m_49966_() : Blocks.f_220864_.m_49966_());
            // Type 10 in a cataclysm ignores the scale and the bonus and uses a fixed radius of 34
            // with depth 18.
            case 10 -> {
                if (cataclysmic) {
                    carveCrater(level, center, 34, 18, Blocks.f_50723_.m_49966_());
                } else {
                    carveCrater(level, center, 4 + Math.round(scale * 2.0F) + bonus, 3 + bonus,
                            stateEvolved ? Blocks.f_50723_.m_49966_() : Blocks.f_50080_.m_49966_());
                }
            }
            default -> {
                return;
            }
        }
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, stateEvolved ? 90 : 60, 3.5 + scale * 3.0, 1.2, 3.5 + scale * 3.0, 0.07);
    }

    /**
     * Final damage is base x rank scale x charge scale x cataclysm scale, where the rank scale is
     * 1 + 0.12 per level above 1. Example: base 15 at rank level 3 with a 0.775 charge gives 15 x
     * 1.24 x 0.775 = 14.4, or 115.3 in a cataclysm.
     */
    private static float damage(Player player, float base) {
        AlchemyRank rank = PlayerAlchemyData.getCombinedRank(player);
        float rankScale = 1.0F + (rank.level() - 1) * 0.12F;
        float cataclysmScale = isCataclysmActive() ? 8.0F : 1.0F;
        return base * rankScale * CURRENT_CHARGE_SCALE.get().floatValue() * cataclysmScale;
    }

    /**
     * A locked impact, from activate or from a cataclysm strike, wins over live targeting. The
     * range argument matters only when nothing is locked.
     */
    private static Vec3 impactCenter(ServerLevel level, Player player, double range) {
        Vec3 locked = CURRENT_IMPACT.get();
        return locked != null ? locked : AlchemyTargeting.findImpactPoint(level, player, range);
    }

    /**
     * Searches an axis-aligned box, not a sphere: the full radius horizontally and 0.75 of it
     * vertically, so the corners reach about 1.41 x radius. It excludes the player and entities
     * that fail m_6084_ or pass m_5833_.
     */
    private static List<LivingEntity> around(ServerLevel level, Player player, Vec3 center, double radius) {
        return level.m_6443_(LivingEntity.class, new AABB(center, center).m_82377_(radius, radius * 0.75, radius),
                target -> target != player && target.m_6084_() && !target.m_5833_());
    }

    /**
     * Shared by both bastion casts. Each target takes damage from the m_269075_(player) source
     * plus an effect with the given duration and amplifier.
     */
    private static void damageAndSlow(ServerLevel level, Player player, List<LivingEntity> targets, float baseDamage, int duration, int amplifier) {
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage(player, baseDamage));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, amplifier));
        }
    }

    /**
     * Visits every slot whose type is ARMOR or HAND and applies the amount to non-empty stacks
     * that pass m_41763_. The callback hands the slot to m_21166_ on the wearer.
     */
    private static void damageEquipment(LivingEntity target, int amount) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR
                    || slot.m_20743_() == EquipmentSlot.Type.HAND) {
                ItemStack stack = target.m_6844_(slot);
                if (!stack.m_41619_() && stack.m_41763_()) {
                    stack.m_41622_(amount, target, entity -> entity.m_21166_(slot));
                }
            }
        }
    }

    /**
     * Returns true when any armour piece's material name from m_6082_ contains iron, gold, chain
     * or netherite. Items in those slots that are not ArmorItem are ignored.
     */
    private static boolean wearsMetal(LivingEntity target) {
        for (ItemStack armor : target.m_6168_()) {
            if (armor.m_41720_() instanceof ArmorItem armorItem) {
                String name = armorItem.m_40401_().m_6082_();
                if (name.contains("iron") || name.contains("gold")
                        || name.contains("chain") || name.contains("netherite")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the candidate nearest to center by squared distance among the around() results not
     * already in used. Returns null when none remain, which ends the chain in conductiveSurge.
     */
    private static LivingEntity nearestUnused(ServerLevel level, Player player, Vec3 center, double radius, List<LivingEntity> used) {
        return around(level, player, center, radius).stream()
                .filter(target -> !used.contains(target))
                .min(Comparator.comparingDouble(target -> target.m_20182_().m_82557_(center)))
                .orElse(null);
    }

    /**
     * Sends points + 1 single particles evenly from start to end, both ends included, so 40 points
     * give 41 particles. points must be positive: with 0, the step i / points is 0 / 0, which is
     * NaN.
     */
    private static void particleLine(
            ServerLevel level,
            Vec3 start,
            Vec3 end,
            ParticleOptions particle,
            int points) {
        Vec3 delta = end.m_82546_(start);
        for (int i = 0; i <= points; i++) {
            Vec3 point = start.m_82549_(delta.m_82490_((double) i / points));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Places count blocks evenly around a circle of the given radius. Each spot drops to the
     * ground through findGround, and the block goes at m_7494_ of that position only if m_247087_
     * holds for the block already there. A spot that fails is skipped, not retried.
     */
    private static void ringPlace(
            ServerLevel level,
            Vec3 center,
            double radius,
            int count,
            BlockState state) {
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count;
            BlockPos pos = findGround(level,
                    BlockPos.m_274446_(center.m_82520_(Math.cos(angle) * radius, 0.0,
                            Math.sin(angle) * radius))).m_7494_();
            if (level.m_8055_(pos).m_247087_()) {
                level.m_7731_(pos, state, 3);
            }
        }
    }

    private static void placeAtGround(
            ServerLevel level,
            Vec3 center,
            BlockState state) {
        BlockPos pos = findGround(level,
                BlockPos.m_274446_(center)).m_7494_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, state, 3);
        }
    }

    /**
     * Replaces the ground block itself in each column of a filled circle and stops after limit
     * placements. Columns are visited from low x and low z upward, so a small limit covers one
     * side first: radius 4 has 49 columns, and limit 18 covers the 13 at x = -4 to -2 plus 5 at x
     * = -1. Columns with a block entity or where m_60795_ holds are skipped and not counted.
     */
    private static void fillGround(
            ServerLevel level,
            Vec3 center,
            int radius,
            BlockState state,
            int limit) {
        BlockPos origin = BlockPos.m_274446_(center);
        int placed = 0;
        for (int x = -radius; x <= radius && placed < limit; x++) {
            for (int z = -radius; z <= radius && placed < limit; z++) {
                if (x * x + z * z > radius * radius) {
                    continue;
                }
                BlockPos ground = findGround(level, origin.m_7918_(x, 0, z));
                if (level.m_7702_(ground) != null || level.m_8055_(ground).m_60795_()) {
                    continue;
                }
                level.m_7731_(ground, state, 3);
                placed++;
            }
        }
    }

    /**
     * For each column in the circle, clears blocks downward from the ground to a depth that falls
     * off with the square of the distance, then lines the spot below. Example with radius 8 and
     * maximum depth 5: the centre clears 5, distance 2 clears round(5 x 0.5625) = 3, distance 4
     * clears round(1.25) = 1, and the rim still clears at least 1.
     */
    private static void carveCrater(
            ServerLevel level,
            Vec3 center,
            int radius,
            int maximumDepth,
            BlockState lining) {
        BlockPos origin = BlockPos.m_274446_(center);
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                if (distance > radius) {
                    continue;
                }
                BlockPos surface = findGround(level, origin.m_7918_(x, 0, z));
                double normalized = 1.0 - (distance / Math.max(1.0, radius));
                int depth = Math.max(1, (int) Math.round(maximumDepth * normalized * normalized));
                for (int down = 0; down < depth; down++) {
                    BlockPos pos = surface.m_6625_(down);
                    BlockState state = level.m_8055_(pos);
                    // Digging stops at a block entity, or at a block where m_60800_ reports below
                    // zero, leaving that column shallower.
                    if (level.m_7702_(pos) != null || state.m_60800_(level, pos) < 0.0F) {
                        break;
                    }
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
                BlockPos bottom = surface.m_6625_(depth);
                BlockState bottomState = level.m_8055_(bottom);
                // The lining spot is always surface minus depth, and it is filled only if it
                // passes the same two checks.
                if (level.m_7702_(bottom) == null && bottomState.m_60800_(level, bottom) >= 0.0F) {
                    level.m_7731_(bottom, lining, 3);
                }
            }
        }
    }

    /**
     * Scans a box of half-width radius around the centre, from 2 below to 3 above, skipping
     * block-entity positions. Only the eight listed block types are broken, through m_46953_ with
     * true and the player. The method returns once limit blocks are broken, so a large radius
     * stops early in scan order.
     */
    private static void breakFragile(ServerLevel level, Vec3 center, int radius, int limit, Player player) {
        BlockPos origin = BlockPos.m_274446_(center);
        int broken = 0;
        for (BlockPos pos : BlockPos.m_121940_(
                origin.m_7918_(-radius, -2, -radius), origin.m_7918_(radius, 3, radius))) {
            if (level.m_7702_(pos) != null) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50058_)
                    || state.m_60713_(Blocks.f_50185_)
                    || state.m_60713_(Blocks.f_152498_)
                    || state.m_60713_(Blocks.f_50126_)
                    || state.m_60713_(Blocks.f_50354_)
                    || state.m_60713_(Blocks.f_50652_)
                    || state.m_60713_(Blocks.f_49994_)
                    || state.m_60713_(Blocks.f_49992_)) {
                level.m_46953_(pos, true, player);
                if (++broken >= limit) {
                    return;
                }
            }
        }
    }

    /**
     * Walks down from the given position for up to 8 steps and returns the first position where
     * m_247087_ is false, as an immutable copy of the mutable cursor. If all eight positions pass,
     * it returns column.m_7495_() instead.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos column) {
        BlockPos.MutableBlockPos cursor = column.m_122032_();
        for (int i = 0; i < 8; i++) {
            if (!level.m_8055_(cursor).m_247087_()) {
                return cursor.m_7949_();
            }
            cursor.m_122184_(0, -1, 0);
        }
        return column.m_7495_();
    }

    /**
     * Reports the missing target and returns false, so a single-target technique fails the whole
     * activation.
     */
    private static boolean noTarget(Player player) {
        tell(player, "message.equivalent_alchemy.state_no_target");
        return false;
    }

    /**
     * Sends a translatable message with its arguments through m_5661_ with true, the same call the
     * charge meter uses.
     */
    private static void tell(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
