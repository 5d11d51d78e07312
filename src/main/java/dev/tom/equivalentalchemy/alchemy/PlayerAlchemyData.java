/*
 * Keeps a player's alchemy values in persistent data under string keys: primary and secondary
 * specializations, experience and a catalyst-use counter per specialization, and a ready-at tick
 * for each left-click branch. canonical folds ICE into WATER for specializations, experience and
 * use counters, while left-click cooldowns keep ICE separate. Rank is derived from experience. The
 * rank-scaling methods read the rank of activeSpecialization, which prefers a current attack
 * context, then a state item in the main hand, then the primary. Their results then pass through
 * StateUniformHelper or AlchemyEnvironment adjustments.
 */
package dev.tom.equivalentalchemy.alchemy;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Stores player Alchemy specializations, experience and cooldowns in persistent data.
 */
public final class PlayerAlchemyData {
  public static final String SPECIALIZATION_KEY = "EquivalentAlchemySpecialization";
  public static final String SECONDARY_SPECIALIZATION_KEY = "EquivalentAlchemySecondarySpecialization";
  public static final String EXPERIENCE_PREFIX = "EquivalentAlchemyExperience_";
  public static final String BASIC_USE_PREFIX = "EquivalentAlchemyBasicUses_";
  public static final String LEFT_CLICK_READY_PREFIX = "EquivalentAlchemyLeftClickReady_";

  private PlayerAlchemyData() {
  }

  // ---- Core specialization --------------------------------------------------------------

  public static AlchemySpecialization getSpecialization(Player player) {
    return AlchemySpecialization.fromId(
        player.getPersistentData().m_128461_(SPECIALIZATION_KEY));
  }

  public static void setSpecialization(Player player, AlchemySpecialization spec) {
    // Ice progression is stored under Water.
    player.getPersistentData().m_128359_(SPECIALIZATION_KEY, canonical(spec).id());
  }

  public static AlchemySpecialization getSecondarySpecialization(Player player) {
    return AlchemySpecialization.fromId(
        player.getPersistentData().m_128461_(SECONDARY_SPECIALIZATION_KEY));
  }

  public static void setSecondarySpecialization(Player player, AlchemySpecialization spec) {
    player.getPersistentData().m_128359_(SECONDARY_SPECIALIZATION_KEY, canonical(spec).id());
  }

  public static void clearSecondarySpecialization(Player player) {
    player.getPersistentData().m_128473_(SECONDARY_SPECIALIZATION_KEY);
  }

  public static boolean hasSecondarySpecialization(Player player, AlchemySpecialization spec) {
    // Both sides are canonical, so asking about ICE matches a Water secondary.
    return canonical(getSecondarySpecialization(player)) == canonical(spec);
  }

  /** True when the player has two different, non-opposed specializations. */
  public static boolean hasDualSpecialization(Player player) {
    AlchemySpecialization primary = canonical(getSpecialization(player));
    AlchemySpecialization secondary = canonical(getSecondarySpecialization(player));
    // Opposition is checked on canonical values, so Ice is judged as Water.
    return primary != AlchemySpecialization.NONE
        && secondary != AlchemySpecialization.NONE
        && primary != secondary
        && !AlchemySpecialization.areOpposed(primary, secondary);
  }

  /** Whether the primary or secondary specialization matches the given one. */
  public static boolean ownsSpecialization(Player player, AlchemySpecialization spec) {
    AlchemySpecialization wanted = canonical(spec);
    return canonical(getSpecialization(player)) == wanted
        || canonical(getSecondarySpecialization(player)) == wanted;
  }

  /** The lower of the primary and secondary ranks, or the primary rank when there is no secondary. */
  public static AlchemyRank getCombinedRank(Player player) {
    AlchemySpecialization primary = canonical(getSpecialization(player));
    AlchemySpecialization secondary = canonical(getSecondarySpecialization(player));
    if (secondary == AlchemySpecialization.NONE) {
      return getRank(player, primary);
    }
    AlchemyRank first = getRank(player, primary);
    AlchemyRank second = getRank(player, secondary);
    // On equal levels the primary rank is kept.
    return first.level() <= second.level() ? first : second;
  }

  public static boolean hasSpecialization(Player player, AlchemySpecialization spec) {
    return ownsSpecialization(player, spec);
  }

  public static boolean require(Player player, AlchemySpecialization required) {
    // On failure, sends a message naming the required specialization and both owned ones, then
    // returns false.
    if (ownsSpecialization(player, required)) return true;

    AlchemySpecialization primary = getSpecialization(player);
    AlchemySpecialization secondary = getSecondarySpecialization(player);
    player.m_5661_(
        Component.m_237110_("message.equivalent_alchemy.wrong_specialization_dual",
            required.displayName(), primary.displayName(), secondary.displayName()), true);
    return false;
  }

  // ---- Experience / Rank -----------------------------------------------------------------

  public static int getExperience(Player player) {
    return getExperience(player, getSpecialization(player));
  }

  public static int getExperience(Player player, AlchemySpecialization spec) {
    spec = canonical(spec);
    if (spec == AlchemySpecialization.NONE) return 0;
    // Negative stored values read as 0, and NONE has no experience key at all.
    return Math.max(0, player.getPersistentData().m_128451_(experienceKey(spec)));
  }

  public static void setExperience(Player player, AlchemySpecialization spec, int experience) {
    spec = canonical(spec);
    if (spec == AlchemySpecialization.NONE) return;
    // Clamped at 0 on write as well.
    player.getPersistentData().m_128405_(experienceKey(spec), Math.max(0, experience));
  }

  public static AlchemyRank getRank(Player player) {
    return getRank(player, activeSpecialization(player));
  }

  public static AlchemyRank getRank(Player player, AlchemySpecialization spec) {
    return AlchemyRank.fromExperience(getExperience(player, spec));
  }

  /** Adds experience to an owned specialization and announces rank-ups. */
  public static void addExperience(Player player, AlchemySpecialization spec, int amount) {
    spec = canonical(spec);
    // Non-positive amounts and specializations the player does not own earn nothing; ICE counts as
    // owned Water.
    if (amount <= 0 || spec == AlchemySpecialization.NONE || !ownsSpecialization(player, spec)) return;

    int beforeXp = getExperience(player, spec);
    AlchemyRank beforeRank = AlchemyRank.fromExperience(beforeXp);
    // The adjustment runs after the positive check, and its result is what gets added.
    amount = StateUniformHelper.adjustExperience(player, amount);
    int afterXp = beforeXp + amount;
    setExperience(player, spec, afterXp);
    AlchemyRank afterRank = AlchemyRank.fromExperience(afterXp);

    // Ranks are compared only before and after, so a gain that jumps several ranks announces only
    // the final one.
    if (afterRank != beforeRank) {
      player.m_5661_(Component.m_237110_(
          "message.equivalent_alchemy.rank_up", spec.displayName(), afterRank.displayName()), false);
      // Pitch rises with rank: 1.05 plus 0.05 per level, e.g. 1.15 at level 2.
      player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
          SoundSource.PLAYERS, 0.9F, 1.05F + afterRank.level() * 0.05F);
    }
  }

  // ---- Rank gate -------------------------------------------------------------------------

  public static boolean requireAdvanced(Player player) {
    AlchemySpecialization active = activeSpecialization(player);
    // The ability flag checked first bypasses the gate; otherwise the active specialization must
    // reach Adept.
    if (player.m_150110_().f_35937_ || getRank(player, active).level() >= AlchemyRank.ADEPT.level()) {
      return true;
    }

    player.m_5661_(Component.m_237110_("message.equivalent_alchemy.advanced_locked",
        AlchemyRank.ADEPT.displayName(), AlchemyRank.ADEPT.requiredExperience()), true);
    return false;
  }

  // ---- Rank scaling ----------------------------------------------------------------------

  public static float scaleDamage(Player player, float baseDamage) {
    // E.g. base 8 at MASTER gives 10.8 before the environment multiplier for the active
    // specialization.
    float rankMultiplier = switch (getRank(player)) {
      case NOVICE -> 1.00F;
      case ADEPT -> 1.10F;
      case EXPERT -> 1.20F;
      case MASTER -> 1.35F;
      case GRANDMASTER -> 1.50F;
    };
    AlchemySpecialization active = activeSpecialization(player);
    return baseDamage * rankMultiplier * AlchemyEnvironment.damageMultiplier(player, active);
  }

  public static double rangeBonus(Player player) {
    // Flat blocks added to range, e.g. 2 at EXPERT, before the environment adjustment.
    double rankBonus = switch (getRank(player)) {
      case NOVICE -> 0.0D;
      case ADEPT -> 1.0D;
      case EXPERT -> 2.0D;
      case MASTER -> 3.0D;
      case GRANDMASTER -> 4.0D;
    };
    AlchemySpecialization active = activeSpecialization(player);
    return rankBonus + AlchemyEnvironment.rangeAdjustment(player, active);
  }

  // ---- Basic cooldown --------------------------------------------------------------------

  public static int basicCooldown(Player player) {
    // Ticks between basic uses, shortened by rank and then adjusted by StateUniformHelper.
    int ticks = switch (getRank(player)) {
      case NOVICE -> 10;
      case ADEPT -> 8;
      case EXPERT -> 7;
      case MASTER -> 6;
      case GRANDMASTER -> 5;
    };
    return StateUniformHelper.adjustCooldown(player, ticks);
  }

  public static int scaleAdvancedCooldown(Player player, int baseTicks) {
    double multiplier = switch (getRank(player)) {
      case NOVICE -> 1.00D;
      case ADEPT -> 0.90D;
      case EXPERT -> 0.80D;
      case MASTER -> 0.70D;
      case GRANDMASTER -> 0.60D;
    };
    // E.g. base 100 at MASTER gives 70; 12 at GRANDMASTER rounds 7.2 to 7, and the floor of 10
    // then applies, all before the uniform adjustment.
    return StateUniformHelper.adjustCooldown(player, Math.max(10, (int) Math.round(baseTicks * multiplier)));
  }

  // ---- Basic transmutation catalyst -------------------------------------------------------

  public static boolean hasBasicCatalyst(Player player, Item item, int amount) {
    return AlchemyInventory.has(player, item, amount);
  }

  /** Higher ranks consume the catalyst only on every n-th use. */
  public static boolean consumeBasicCatalyst(
      Player player, AlchemySpecialization spec, Item item, int amount) {
    // The ability flag or a non-positive amount skips the cost entirely, and a missing catalyst
    // fails before the use counter moves.
    if (player.m_150110_().f_35937_ || amount <= 0) return true;
    if (!AlchemyInventory.has(player, item, amount)) return false;

    // The rank of the given specialization, not the active one, sets how often the cost is paid.
    int interval = switch (getRank(player, spec)) {
      case NOVICE, ADEPT -> 1;
      case EXPERT -> 2;
      case MASTER -> 3;
      case GRANDMASTER -> 4;
    };

    String key = basicUseKey(spec);
    int nextUse = player.getPersistentData().m_128451_(key) + 1;
    player.getPersistentData().m_128405_(key, nextUse);
    // The counter advances on every call that gets this far; with interval 3, uses 1, 4 and 7
    // consume while 2, 3, 5 and 6 are free. NOVICE and ADEPT pay every time because x % 1 is 0.
    if ((nextUse - 1) % interval != 0) return true;

    // Returns whatever consume reports, and the counter has already advanced by this point.
    return AlchemyInventory.consume(player, item, amount);
  }

  // ---- Per-branch left-click cooldown -----------------------------------------------------

  public static boolean isLeftClickReady(Player player, AlchemySpecialization spec) {
    // Ready once the level's current time reaches the stored tick.
    return player.m_9236_().m_46467_() >= player.getPersistentData()
        .m_128454_(leftClickReadyKey(spec));
  }

  public static void setLeftClickCooldown(Player player, AlchemySpecialization spec, int baseTicks) {
    int ticks = scaleLeftClickCooldown(player, baseTicks);
    // Stores an absolute ready tick, the current time plus the scaled delay, rather than a
    // countdown.
    player.getPersistentData().m_128356_(
        leftClickReadyKey(spec), player.m_9236_().m_46467_() + ticks);
  }

  public static int scaleLeftClickCooldown(Player player, int baseTicks) {
    double multiplier = switch (getRank(player)) {
      case NOVICE -> 1.00D;
      case ADEPT -> 0.90D;
      case EXPERT -> 0.80D;
      case MASTER -> 0.70D;
      case GRANDMASTER -> 0.60D;
    };
    // Same multipliers as scaleAdvancedCooldown but with a floor of 8 ticks; e.g. 10 at
    // GRANDMASTER becomes 6 and is raised to 8.
    return StateUniformHelper.adjustCooldown(player, Math.max(8,
        (int) Math.round(baseTicks * multiplier)));
  }

  // ---- Helpers ---------------------------------------------------------------------------

  public static int experienceToNextRank(Player player) {
    AlchemyRank rank = getRank(player);
    AlchemyRank next = rank.next();
    // The top rank has no next rank, so 0 is returned.
    if (next == null) return 0;
    // Measured against the experience of the active specialization and clamped at 0.
    return Math.max(0, next.requiredExperience() - getExperience(player, activeSpecialization(player)));
  }

  public static AlchemySpecialization activeSpecialization(Player player) {
    AlchemyAttackContext.Context context = AlchemyAttackContext.current();
    // An attack context wins only when its attacker is this same player, compared by identifier.
    if (context != null && context.attacker().m_20148_().equals(player.m_20148_())) {
      return canonical(context.specialization());
    }
    AlchemySpecialization stateSpec =
        StateAlchemyHelper.specializationFor(player.m_21205_());
    // A state item in the main hand selects its specialization only if the player owns it.
    if (stateSpec != AlchemySpecialization.NONE && ownsSpecialization(player, stateSpec)) {
      return canonical(stateSpec);
    }
    return canonical(getSpecialization(player));
  }

  public static AlchemySpecialization canonical(AlchemySpecialization specialization) {
    // Every value except ICE passes through unchanged; this mapping is what lets keys, ownership
    // checks and ranks treat Ice as Water.
    return specialization == AlchemySpecialization.ICE
        ? AlchemySpecialization.WATER : specialization;
  }

  public static String experienceKey(AlchemySpecialization spec) {
    return EXPERIENCE_PREFIX + canonical(spec).id();
  }

  public static String basicUseKey(AlchemySpecialization spec) {
    return BASIC_USE_PREFIX + canonical(spec).id();
  }

  public static String leftClickReadyKey(AlchemySpecialization spec) {
    // Not canonical: ICE and WATER keep separate left-click cooldowns.
    return LEFT_CLICK_READY_PREFIX + spec.id();
  }
}
