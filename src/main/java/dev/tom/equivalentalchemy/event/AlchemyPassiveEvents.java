/*
 * Applies ongoing bonuses tied to a player's alchemy specialization, rank and Netherite uniform.
 * The tick handler returns unless the phase is END and the level's m_5776_() is false. For a
 * ServerPlayer it advances the two charge systems. It then applies Netherite full-set bonuses for
 * the primary and secondary specializations, and finally the primary specialization's rank-scaled
 * passive. Most timed effects are gated on f_19797_ modulo an interval. Two further handlers scale
 * knockback strength for STONE and fall damage for AIR. Every rank switch lists exactly the five
 * AlchemyRank constants with no default, so adding a rank will not compile until each switch
 * covers it.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.FusionTechniqueSystem;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyTechniques;
import dev.tom.equivalentalchemy.alchemy.StateUniformHelper;
import dev.tom.equivalentalchemy.item.StateUniformTier;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AlchemyPassiveEvents {
    private AlchemyPassiveEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }

        Player player = event.player;
        // The grandmaster and overdrive charges are kept up once per server player tick.
        if (player instanceof ServerPlayer serverPlayer) {
            StateAlchemyTechniques.tickGrandmasterCharge(serverPlayer);
            FusionTechniqueSystem.tickOverdriveCharge(serverPlayer);
        }
        // Netherite bonuses do not depend on rank and run before the specialization passive,
        // whatever that passive is.
        if (StateUniformHelper.getFullSetTier(player) == StateUniformTier.NETHERITE) {
            applyNetheriteSpecializationBonuses(player);
        }

        AlchemySpecialization specialization = PlayerAlchemyData.getSpecialization(player);
        AlchemyRank rank = PlayerAlchemyData.getRank(player);
        // AIR, STONE, NONE and any other value fall to the empty default; AIR and STONE act only
        // through onFall and onKnockback. FLAME ignores rank.
        switch (specialization) {
            case FLAME -> applyFlamePassive(player);
            case WATER -> {
                applyWaterPassive(player, rank);
                // A NOVICE WATER player only freezes water. At ADEPT or higher the ice passive is
                // added, while ICE gets both passives at every rank.
                if (rank.level() >= AlchemyRank.ADEPT.level()) {
                    applyIcePassive(player, rank);
                }
            }
            case ICE -> {
                applyWaterPassive(player, rank);
                applyIcePassive(player, rank);
            }
            case METAL -> applyMetalPassive(player, rank);
            case SOUND -> applySoundPassive(player, rank);
            case DECONSTRUCTION -> applyDeconstructionPassive(player, rank);
            default -> {
            }
        }
    }

    /**
     * The primary bonus is always attempted, and NONE simply hits the empty default. The secondary
     * is skipped when it is NONE or equals the primary, so one specialization is never applied
     * twice at the weaker secondary strength.
     */
    private static void applyNetheriteSpecializationBonuses(Player player) {
        AlchemySpecialization primary = PlayerAlchemyData.getSpecialization(player);
        AlchemySpecialization secondary = PlayerAlchemyData.getSecondarySpecialization(player);
        applyNetheriteSpecializationBonus(player, primary, true);
        if (secondary != AlchemySpecialization.NONE && secondary != primary) {
            applyNetheriteSpecializationBonus(player, secondary, false);
        }
    }

    /**
     * The primary flag picks amplifier 1 over 0, adds an extra effect, or widens a radius or
     * repair rate. A secondary specialization gets the reduced form.
     */
    private static void applyNetheriteSpecializationBonus(Player player, AlchemySpecialization specialization, boolean primary) {
        // 50-tick effects are reapplied on every END tick while the full set is worn, so they
        // never run out. Regeneration alone is added only once it has run out, so that it heals
        // every 50 ticks and not every tick. After the set is removed they lapse within 50 ticks.
        // SOUND uses 240 instead.
        int refresh = 50;
        switch (specialization) {
            case FLAME -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, refresh, 0, true, false, true));
                if (primary) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, refresh, 0, true, false, true));
                }
            }
            case WATER -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, refresh, 0, true, false, true));
                // The extra primary WATER effects need m_20072_() to be true, or m_46758_ to be
                // true for the level at the player's position.
                if (primary && (player.m_20072_() || player.m_9236_().m_46758_(player.m_20183_()))) {
                    if (!player.m_21023_(MobEffects.f_19605_)) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, refresh, 0, true, false, true));
                    }
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, refresh, 0, true, false, true));
                }
            }
            case ICE -> {
                // ICE calls m_146917_(0) every END tick, which is the same call applyIcePassive
                // makes.
                player.m_146917_(0);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, refresh, primary ? 1 : 0, true, false, true));
                if (primary) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, refresh, 0, true, false, true));
                }
            }
            case AIR -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, refresh, primary ? 1 : 0, true, false, true));
                if (primary) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, refresh, 0, true, false, true));
                }
            }
            case STONE -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, refresh, primary ? 1 : 0, true, false, true));
                if (primary) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, refresh, 0, true, false, true));
                }
            }
            case METAL -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, refresh, 0, true, false, true));
                // For example, a primary METAL player passes the check whenever f_19797_ is a
                // multiple of 80 and takes 2 off one item. A secondary player passes every 160 and
                // takes off 1, which is a quarter of the rate.
                int interval = primary ? 80 : 160;
                if (player.f_19797_ % interval == 0) {
                    repairNetheriteUniformTarget(player, primary ? 2 : 1);
                }
            }
            case SOUND -> {
                // SOUND uses 240 instead of refresh. Mobs get a 35-tick effect every 10 ticks, so
                // it overlaps and stays on while they remain in range.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, true, false, true));
                if (player.f_19797_ % 10 == 0) {
                    double radius = primary ? 14.0D : 8.0D;
                    // The box grows by radius horizontally and 0.75 × radius vertically: 14 by
                    // 10.5 for a primary, 8 by 6 for a secondary. Mobs that are not m_6084_() or
                    // for which m_7307_(player) is true are skipped.
                    for (Mob target : player.m_9236_().m_6443_(Mob.class,
                            player.m_20191_().m_82377_(radius, radius * 0.75D, radius),
                            candidate -> candidate.m_6084_() && !candidate.m_7307_(player))) {
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 35, 0, true, false, false));
                    }
                }
            }
            case DECONSTRUCTION -> player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, refresh, primary ? 1 : 0, true, false, true));
            default -> {
            }
        }
    }

    /**
     * Only the two hand stacks and the f_35975_ list are scanned here. The METAL passive also
     * scans f_35974_.
     */
    private static void repairNetheriteUniformTarget(Player player, int amount) {
        List<ItemStack> candidates = new ArrayList<>();
        collectRepairable(candidates, player.m_21205_());
        collectRepairable(candidates, player.m_21206_());
        for (ItemStack stack : player.m_150109_().f_35975_) {
            collectRepairable(candidates, stack);
        }
        if (candidates.isEmpty()) {
            return;
        }

        // The early return guarantees a bound of at least 1 for m_188503_. The clamp keeps the
        // value from going below zero, so a value of 1 with amount 2 becomes 0, not -1.
        ItemStack selected = candidates.get(player.m_217043_().m_188503_(candidates.size()));
        selected.m_41721_(Math.max(0, selected.m_41773_() - amount));
    }

    /**
     * The 220-tick effect is renewed every 100 ticks, so it never lapses while the specialization
     * is held.
     */
    private static void applyFlamePassive(Player player) {
        if (player.f_19797_ % 100 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 220, 0, true, false, true));
        }
    }

    private static void applyWaterPassive(Player player, AlchemyRank rank) {
        // Runs one tick in four, and only while m_20096_() is true and m_20069_() is false.
        if (player.f_19797_ % 4 != 0 || !player.m_20096_() || player.m_20069_()) {
            return;
        }

        int radius = switch (rank) {
            case NOVICE -> 1;
            case ADEPT, EXPERT -> 2;
            case MASTER, GRANDMASTER -> 3;
        };
        // Freezing is centred on the block below the player's position, in that block's horizontal
        // layer only.
        freezeWaterAround(player.m_9236_(), player.m_20183_().m_7495_(), radius);
    }

    /**
     * Unlike the water passive, this runs every tick. The 30-tick effect therefore only persists
     * while the block below stays one of the four listed types.
     */
    private static void applyIcePassive(Player player, AlchemyRank rank) {
        player.m_146917_(0);
        BlockState below = player.m_9236_().m_8055_(player.m_20183_().m_7495_());
        if (below.m_60713_(Blocks.f_50126_) || below.m_60713_(Blocks.f_50354_) || below.m_60713_(Blocks.f_50568_)
                || below.m_60713_(Blocks.f_50449_)) {
            // MASTER and GRANDMASTER get amplifier 1, while lower ranks get 0.
            int amplifier = rank.level() >= AlchemyRank.MASTER.level() ? 1 : 0;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, amplifier, true, false, true));
        }
    }

    private static void applyMetalPassive(Player player, AlchemyRank rank) {
        // Higher ranks repair more often. For example, ADEPT triggers once every 300 values of
        // f_19797_ and GRANDMASTER once every 100.
        int interval = switch (rank) {
            case NOVICE -> 400;
            case ADEPT -> 300;
            case EXPERT -> 220;
            case MASTER -> 160;
            case GRANDMASTER -> 100;
        };
        if (player.f_19797_ % interval != 0) {
            return;
        }

        List<ItemStack> candidates = new ArrayList<>();
        collectRepairable(candidates, player.m_21205_());
        collectRepairable(candidates, player.m_21206_());
        for (ItemStack stack : player.m_150109_().f_35975_) {
            collectRepairable(candidates, stack);
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            collectRepairable(candidates, stack);
        }
        if (candidates.isEmpty()) {
            return;
        }

        ItemStack selected = candidates.get(player.m_217043_().m_188503_(candidates.size()));
        // One random candidate loses 2 at MASTER or above, otherwise 1, clamped at zero as in the
        // Netherite repair.
        int repair = rank.level() >= AlchemyRank.MASTER.level() ? 2 : 1;
        selected.m_41721_(Math.max(0, selected.m_41773_() - repair));
    }

    /**
     * Stacks with m_41619_() true or m_41768_() false are ignored. Only ArmorItem, TieredItem and
     * the transmuted shield qualify, and a stack found in two scanned places is added twice.
     */
    private static void collectRepairable(List<ItemStack> candidates, ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41768_()) {
            return;
        }

        if (stack.m_41720_() instanceof ArmorItem
                || stack.m_41720_() instanceof TieredItem
                || stack.m_150930_(ModItems.TRANSMUTED_SHIELD.get())) {
            candidates.add(stack);
        }
    }

    private static void applySoundPassive(Player player, AlchemyRank rank) {
        // The effect only fires while m_6144_() is true, every 10 ticks.
        if (!player.m_6144_() || player.f_19797_ % 10 != 0) {
            return;
        }

        // The radius grows by 2 per rank level. A rank with level() 2 gives 9 horizontally and 5.4
        // vertically. Unlike the Netherite SOUND bonus, there is no m_7307_ exclusion.
        double radius = 5.0D + rank.level() * 2.0D;
        List<Mob> targets = player.m_9236_().m_6443_(Mob.class,
                player.m_20191_().m_82377_(radius, radius * 0.6D, radius), LivingEntity::m_6084_);
        for (Mob target : targets) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 35, 0, true, false, false));
        }
    }

    private static void applyDeconstructionPassive(Player player, AlchemyRank rank) {
        // Either deconstruction item in either hand counts.
        boolean holdingTool = player.m_21205_().m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get())
                || player.m_21205_().m_150930_(ModItems.DECONSTRUCTION_FOCUS.get())
                || player.m_21206_().m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get())
                || player.m_21206_().m_150930_(ModItems.DECONSTRUCTION_FOCUS.get());
        if (!holdingTool) {
            return;
        }
        int amplifier = rank.level() >= AlchemyRank.MASTER.level() ? 1 : 0;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 30, amplifier, true, false, true));
    }

    /**
     * Only positions inside a circle with x² + z² ≤ radius² are visited. Radius 1 gives 5
     * positions in a plus shape, and radius 2 gives 13.
     */
    private static void freezeWaterAround(Level level, BlockPos center, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z > radius * radius) {
                    continue;
                }

                BlockPos pos = center.m_7918_(x, 0, z);
                BlockState water = level.m_8055_(pos);
                // Only a Blocks.f_49990_ block is replaced, and only when its fluid state's
                // m_76170_() is true and the block above reports m_60795_().
                if (water.m_60713_(Blocks.f_49990_) && water.m_60819_().m_76170_() && level.m_8055_(pos.m_7494_()).m_60795_()) {
                    // The block is placed before its tick is scheduled. The delay is drawn from
                    // the level's random between 60 and 120.
                    level.m_46597_(pos, Blocks.f_50449_.m_49966_());
                    // schedule the placed ice to tick so it melts back after a short while
                    level.m_186460_(pos, Blocks.f_50449_, Mth.m_216271_(level.f_46441_, 60, 120));
                }
            }
        }
    }

    /**
     * The rank is looked up for STONE itself, so this works whether STONE is primary or secondary.
     * For example, MASTER scales by 0.55; with the Netherite set that becomes 0.33 as primary or
     * 0.44 as secondary.
     */
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof Player player && PlayerAlchemyData.hasSpecialization(player, AlchemySpecialization.STONE)) {
            float strengthScale = switch (PlayerAlchemyData.getRank(player, AlchemySpecialization.STONE)) {
                case NOVICE -> 0.85F;
                case ADEPT -> 0.75F;
                case EXPERT -> 0.65F;
                case MASTER -> 0.55F;
                case GRANDMASTER -> 0.40F;
            };
            if (StateUniformHelper.getFullSetTier(player) == StateUniformTier.NETHERITE) {
                boolean primaryStone = PlayerAlchemyData.getSpecialization(player) == AlchemySpecialization.STONE;
                strengthScale *= primaryStone ? 0.60F : 0.80F;
            }
            // The handler multiplies the incoming strength rather than replacing it, so it stacks
            // with other handlers' changes.
            event.setStrength(event.getStrength() * strengthScale);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // AIR is likewise looked up by its own rank. For example, EXPERT gives 0.45, and the
        // Netherite primary factor brings it to 0.1575. GRANDMASTER's 0 removes fall damage
        // whatever the set bonus.
        if (event.getEntity() instanceof Player player && PlayerAlchemyData.hasSpecialization(player, AlchemySpecialization.AIR)) {
            float multiplier = switch (PlayerAlchemyData.getRank(player, AlchemySpecialization.AIR)) {
                case NOVICE -> 0.75F;
                case ADEPT -> 0.60F;
                case EXPERT -> 0.45F;
                case MASTER -> 0.25F;
                case GRANDMASTER -> 0.0F;
            };
            if (StateUniformHelper.getFullSetTier(player) == StateUniformTier.NETHERITE) {
                boolean primaryAir = PlayerAlchemyData.getSpecialization(player) == AlchemySpecialization.AIR;
                multiplier *= primaryAir ? 0.35F : 0.65F;
            }
            event.setDamageMultiplier(event.getDamageMultiplier() * multiplier);
        }
    }
}
