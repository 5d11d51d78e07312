/*
 * Turns left-click attacks and block clicks with one of eight alchemy gauntlets or bracers into a
 * specialization technique, and detonates the SOUND technique's resonance marks. specializationFor
 * maps the stack from m_21205_ to a specialization. The two click handlers filter by side and
 * action, then call activate. activate checks requirement and readiness, then runs the state-mode
 * technique or one private technique, and grants experience only on success. Each technique
 * resolves a target, consumes material and applies its effects before setting its own cooldown.
 * resonanceMark stores an owner UUID and expiry in the target's persistent data, and onLivingHurt
 * reads and removes it on the next damage.
 */
package dev.tom.equivalentalchemy.event;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyCatalysts;
import dev.tom.equivalentalchemy.alchemy.AlchemyEnvironment;
import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyHelper;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyTechniques;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AlchemyLeftClickEvents {
    /**
     * Fixed head-to-feet order used by both isWearingMetalArmor and equipmentBreakdown; HELD_SLOTS
     * is read only by equipmentBreakdown, which gives those slots a smaller durability hit.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] HELD_SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    /**
     * Persistent-data keys written by resonanceMark and read, then removed, by onLivingHurt; the
     * owner key holds the caster's UUID and the expiry key holds level.m_46467_() plus the mark
     * duration.
     */
    private static final String RESONANCE_OWNER = "EquivalentAlchemyResonanceOwner";
    private static final String RESONANCE_EXPIRES = "EquivalentAlchemyResonanceExpires";

    private AlchemyLeftClickEvents() {
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        // The item check comes first, so players holding none of the eight items in
        // specializationFor return before any level or target work.
        AlchemySpecialization specialization = specializationFor(player.m_21205_());
        if (specialization == AlchemySpecialization.NONE) return;
        if (player.m_9236_().m_5776_()) return;
        // Only living targets in a ServerLevel go on; the aim point is the centre of the target's
        // bounding box, and the target is also passed directly, so resolveTarget returns it
        // without a search.
        if (!(event.getTarget() instanceof LivingEntity target) || !(player.m_9236_() instanceof ServerLevel level)) return;
        // Cancelling only on success replaces the normal attack for that swing; a failed, unready
        // or unaffordable technique leaves the ordinary attack to proceed.
        if (activate(level, player, specialization, target.m_20191_().m_82399_(), target)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        AlchemySpecialization specialization = specializationFor(event.getEntity().m_21205_());
        if (specialization == AlchemySpecialization.NONE) return;
        // Only START is handled, so one press fires the technique once instead of again on the
        // later actions of the same click.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;
        Player player = event.getEntity();
        boolean stateMode = StateAlchemyHelper.isStateModeActive(player);
        // In normal mode only STONE, FLAME and AIR act on block clicks; METAL is allowed only
        // while state mode is active, and every other specialization returns here.
        if (specialization != AlchemySpecialization.STONE
                && specialization != AlchemySpecialization.FLAME
                && specialization != AlchemySpecialization.AIR
                && !(stateMode && specialization == AlchemySpecialization.METAL)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // The point built from the clicked position is the aim point and no direct target is
        // given, so target-based techniques fall back to the nearest-entity search in
        // resolveTarget.
        if (activate(level, player, specialization, Vec3.m_82512_(event.getPos()), null)) {
            event.setCanceled(true);
        }
    }

    // A resonance mark detonates the next time the marked entity takes damage.
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity marked = event.getEntity();
        if (!(marked.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = marked.getPersistentData();
        // Entities that were never marked, or whose mark has already fired, leave here, so
        // ordinary damage pays only for this key lookup.
        if (!data.m_128403_(RESONANCE_OWNER)) return;
        long expires = data.m_128454_(RESONANCE_EXPIRES);
        UUID ownerId = data.m_128342_(RESONANCE_OWNER);
        // The test is strictly greater, so damage at exactly the expiry time still detonates; a
        // mark set at time 1000 for 120 expires at 1120, fires at 1120 and is cleared without
        // effect at 1121.
        if (level.m_46467_() > expires) {
            clearResonance(data);
            return;
        }
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
        // The mark is removed before the owner checks and before any damage, so it fires at most
        // once; the detonation's own hit on the marked entity re-enters this handler, finds no key
        // and returns.
        clearResonance(data);
        // A mark whose owner can't be found, fails m_6084_, or no longer has SOUND as their stored
        // specialization is dropped without effect.
        if (owner == null || !owner.m_6084_() || PlayerAlchemyData.getSpecialization(owner) != AlchemySpecialization.SOUND) return;

        // Runs inside AlchemyAttackContext with SOUND and false, the same arguments activate
        // passes for a normal SOUND technique.
        AlchemyAttackContext.run(owner, AlchemySpecialization.SOUND, false, () -> {
            float primaryDamage = PlayerAlchemyData.scaleDamage(owner, 3.5F);
            float echoDamage = PlayerAlchemyData.scaleDamage(owner, 2.25F);
            // The radius grows by a quarter block per range bonus point; a rangeBonus of 4 gives
            // 3.0 + 1.0 = 4.0, and targets uses 0.75 of that for the vertical extent.
            double radius = 3.0D + PlayerAlchemyData.rangeBonus(owner) * 0.25D;
            // The primary hit uses an ownerless source from m_269425_, unlike most techniques,
            // which pass the player as the damage source.
            marked.m_6469_(level.m_269111_().m_269425_(), primaryDamage);
            int echoed = 0;
            for (LivingEntity nearby : targets(level, owner, marked.m_20191_().m_82399_(), radius)) {
                // The marked entity lies inside its own search box, so it is skipped here to avoid
                // taking echo damage on top of the primary hit.
                if (nearby == marked) continue;
                nearby.m_6469_(level.m_269111_().m_269425_(), echoDamage);
                nearby.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45, 0));
                echoed++;
            }
            Vec3 center = marked.m_20191_().m_82399_();
            level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, 55, radius * 0.45D, 0.8D, radius * 0.45D, 0.35D);
            level.m_5594_(null, marked.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.1F, 0.75F);
            // The reported count is the echoed entities plus one for the marked entity itself.
            tell(owner, "message.equivalent_alchemy.left_sound_detonated", echoed + 1);
            // Detonation adds 1 experience, separate from the 2 that activate grants when the mark
            // is placed.
            PlayerAlchemyData.addExperience(owner, AlchemySpecialization.SOUND, 1);
        });
    }

    /**
     * Single gate shared by both event handlers and both public entry points. center is the aim
     * point, and directTarget may be null. A false result means nothing happened, and callers use
     * it to decide whether to cancel their event.
     */
    private static boolean activate(ServerLevel level, Player player, AlchemySpecialization specialization, Vec3 center, LivingEntity directTarget) {
        // Requirement is checked before readiness. Both failures return false before any technique
        // code runs, so no material or cooldown is spent.
        if (!PlayerAlchemyData.require(player, specialization)) return false;
        if (!PlayerAlchemyData.isLeftClickReady(player, specialization)) return false;

        // State mode takes priority over the switch below, which is why onLeftClickBlock admits
        // METAL only in state mode. State successes give 5 experience instead of 2.
        if (StateAlchemyHelper.isStateModeActive(player)) {
            boolean stateSuccess = StateAlchemyTechniques.activateLeft(level, player, specialization, center, directTarget);
            if (stateSuccess) {
                PlayerAlchemyData.addExperience(player, specialization, 5);
            }
            return stateSuccess;
        }

        // Each technique checks its own preconditions before spending material and sets its
        // cooldown only on its success path, so activate itself never touches cooldowns.
        boolean success = AlchemyAttackContext.call(player, specialization, false, () -> switch (specialization) {
            case STONE -> faultLine(level, player);
            case METAL -> metalLance(level, player, center, directTarget);
            case FLAME -> flameExplosion(level, player, center);
            case WATER -> undertow(level, player, center, directTarget);
            case ICE -> flashFreeze(level, player, center, directTarget);
            case AIR -> airStep(level, player);
            case SOUND -> resonanceMark(level, player, center, directTarget);
            case DECONSTRUCTION -> equipmentBreakdown(level, player, center, directTarget);
            // NONE, and any specialization without a case, returns false, so no experience is
            // granted.
            default -> false;
        });
        if (success) PlayerAlchemyData.addExperience(player, specialization, 2);
        return success;
    }

    /**
     * Uses the player's stored specialization instead of the held item, so this path needs no
     * gauntlet in hand.
     */
    public static boolean tryCirclelessLeft(ServerPlayer player, Vec3 center, LivingEntity directTarget) {
        return tryCirclelessLeft(player, PlayerAlchemyData.getSpecialization(player), center, directTarget);
    }

    /**
     * Lets the caller choose the technique; NONE and non-server levels return false before
     * activate runs.
     */
    public static boolean tryCirclelessLeft(ServerPlayer player, AlchemySpecialization technique, Vec3 center, LivingEntity directTarget) {
        if (!(player.m_9236_() instanceof ServerLevel level) || technique == AlchemySpecialization.NONE) return false;
        return activate(level, player, technique, center, directTarget);
    }

    /**
     * Unlike tryCirclelessLeft, this needs the AIR item from specializationFor. The computed aim
     * point is passed on but ignored, since airStep takes no center, and the result of activate is
     * discarded.
     */
    public static void tryAirStepFromPacket(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (specializationFor(player.m_21205_()) != AlchemySpecialization.AIR) return;
        activate(level, player, AlchemySpecialization.AIR, player.m_146892_().m_82549_(player.m_20154_().m_82490_(2.0D)), null);
    }

    private static boolean faultLine(ServerLevel level, Player player) {
        // Fails while m_20096_ is false, before any material is taken.
        if (!player.m_20096_()) {
            tell(player, "message.equivalent_alchemy.stone_requires_ground");
            return false;
        }
        if (!consumeSingle(player, AlchemySpecialization.STONE, Items.f_42594_, 1, "message.equivalent_alchemy.need_left_stone_material")) return false;

        // The look vector is flattened to the horizontal plane, so the line stays level even when
        // the player looks up or down.
        Vec3 direction = horizontalDirection(player.m_20154_());
        // A rangeBonus of 2 gives 6.0 + 1.5 = 7.5, and ceil turns that into 8 steps placed 1 to 8
        // blocks out.
        double range = 6.0D + PlayerAlchemyData.rangeBonus(player) * 0.75D;
        float damage = PlayerAlchemyData.scaleDamage(player, 4.25F);
        // The per-step search boxes are wider than the one-block step spacing, so one entity can
        // appear in several; the UUID set keeps it to one hit, and hit.size() is the count
        // reported.
        Set<UUID> hit = new HashSet<>();
        for (int step = 1; step <= (int) Math.ceil(range); step++) {
            Vec3 point = player.m_20182_().m_82549_(direction.m_82490_(step)).m_82520_(0.0D, 0.2D, 0.0D);
            level.m_8767_(ParticleTypes.f_123759_, point.f_82479_, point.f_82480_, point.f_82481_, 8, 0.45D, 0.25D, 0.45D, 0.05D);
            List<LivingEntity> lineTargets = level.m_6443_(LivingEntity.class, new AABB(point, point).m_82377_(0.8D, 1.1D, 0.8D),
                    candidate -> candidate != player && candidate.m_6084_() && !candidate.m_5833_());
            for (LivingEntity target : lineTargets) {
                if (!hit.add(target.m_20148_())) continue;
                target.m_6469_(level.m_269111_().m_269075_(player), damage);
                // Knockback is added to the target's existing motion: a quarter of the line
                // direction horizontally plus 0.55 upward.
                target.m_20256_(target.m_20184_().m_82520_(direction.f_82479_ * 0.25D, 0.55D, direction.f_82481_ * 0.25D));
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 1.0F, 0.65F);
        tell(player, "message.equivalent_alchemy.left_stone_success", hit.size());
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.STONE, 28);
        return true;
    }

    private static boolean metalLance(ServerLevel level, Player player, Vec3 center, LivingEntity directTarget) {
        // The target is resolved before material is taken, so a miss costs nothing; without a
        // direct target the search radius is 2.5 around center.
        LivingEntity target = resolveTarget(level, player, center, directTarget, 2.5D);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.left_metal_no_target");
            return false;
        }
        if (!consumeSingle(player, AlchemySpecialization.METAL, Items.f_42416_, 1, "message.equivalent_alchemy.need_left_metal_material")) return false;

        float damage = PlayerAlchemyData.scaleDamage(player, 6.0F);
        target.m_6469_(level.m_269111_().m_269075_(player), damage);
        // A target wearing any of the sixteen items checked by isWearingMetalArmor takes a second,
        // ownerless hit scaled from 1.75.
        if (isWearingMetalArmor(target)) {
            target.m_6469_(level.m_269111_().m_269425_(), PlayerAlchemyData.scaleDamage(player, 1.75F));
        }
        // Duration grows by 7 per rank level at amplifier 4; rank level 3 gives 28 + 21 = 49.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 28 + PlayerAlchemyData.getRank(player).level() * 7, 4));
        // Horizontal motion is cut to a tenth and vertical motion is kept.
        target.m_20256_(target.m_20184_().m_82542_(0.1D, 1.0D, 0.1D));
        particleLine(level, player.m_146892_(), target.m_20191_().m_82399_(), ParticleTypes.f_123797_, 16);
        level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 24, 0.35D, 0.65D, 0.35D, 0.06D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.65F, 1.55F);
        tell(player, "message.equivalent_alchemy.left_metal_success");
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.METAL, 24);
        return true;
    }

    private static boolean flameExplosion(ServerLevel level, Player player, Vec3 center) {
        // Fails when either m_20071_ or m_46758_ at the player's position is true, and this is
        // checked before fuel so none is spent.
        if (player.m_20071_() || level.m_46758_(player.m_20183_())) {
            tell(player, "message.equivalent_alchemy.ignition_gloves_wet");
            return false;
        }
        if (!AlchemyCatalysts.consumeFlameFuel(player, 1)) {
            tell(player, "message.equivalent_alchemy.need_left_flame_material");
            return false;
        }

        // A rangeBonus of 5 gives a radius of 3.0 + 1.0 = 4.0.
        double radius = 3.0D + PlayerAlchemyData.rangeBonus(player) * 0.2D;
        float damage = PlayerAlchemyData.scaleDamage(player, 5.0F);
        List<LivingEntity> targets = targets(level, player, center, radius);
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            target.m_20254_(3 + PlayerAlchemyData.getRank(player).level());
            target.m_147240_(0.75D, center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
        }
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 90, radius * 0.55D, radius * 0.45D, radius * 0.55D, 0.16D);
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, 35, radius * 0.45D, radius * 0.35D, radius * 0.45D, 0.08D);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 1.25F);
        // The list was taken before the damage loop, so the count includes targets killed by this
        // blast.
        tell(player, "message.equivalent_alchemy.left_flame_success", targets.size());
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.FLAME, 34);
        return true;
    }

    private static boolean undertow(ServerLevel level, Player player, Vec3 center, LivingEntity directTarget) {
        // The target is found before the water-source check, and a miss reports no-target without
        // checking water.
        LivingEntity target = resolveTarget(level, player, center, directTarget, 2.75D);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.left_water_no_target");
            return false;
        }
        if (!AlchemyCatalysts.requireWaterSource(player)) {
            tell(player, "message.equivalent_alchemy.need_left_water_material");
            return false;
        }

        // The vector points from the target to the player; near-zero lengths skip the pull, so
        // overlapping positions add no motion.
        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_());
        if (pull.m_82556_() > 0.001D) {
            // Pull strength grows by 0.08 per rank level; level 5 gives 1.4 on x and z, with a
            // fixed 0.18 added upward.
            pull = pull.m_82541_().m_82490_(1.0D + PlayerAlchemyData.getRank(player).level() * 0.08D);
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.18D, pull.f_82481_));
        }
        target.m_6469_(level.m_269111_().m_269075_(player), PlayerAlchemyData.scaleDamage(player, 2.75F));
        target.m_20095_();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35 + PlayerAlchemyData.getRank(player).level() * 8, 1));
        particleLine(level, target.m_20191_().m_82399_(), player.m_146892_(), ParticleTypes.f_123769_, 20);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.0F, 0.8F);
        tell(player, "message.equivalent_alchemy.left_water_success");
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.WATER, 24);
        return true;
    }

    private static boolean flashFreeze(ServerLevel level, Player player, Vec3 center, LivingEntity directTarget) {
        LivingEntity target = resolveTarget(level, player, center, directTarget, 2.5D);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.left_ice_no_target");
            return false;
        }
        // Costs 2 of its item, unlike the single-unit cost of the other consumeSingle callers.
        if (!consumeSingle(player, AlchemySpecialization.ICE, Items.f_42452_, 2, "message.equivalent_alchemy.need_left_ice_material")) return false;

        int rank = PlayerAlchemyData.getRank(player).level();
        target.m_6469_(level.m_269111_().m_269425_(), PlayerAlchemyData.scaleDamage(player, 2.5F));
        // Math.max means the value written is never below the current m_146888_().
        target.m_146917_(Math.max(target.m_146888_(), target.m_146891_()));
        // The amplifier rises from 4 to 5 at rank level 4; that level also gives a duration of 35
        // + 40 = 75.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35 + rank * 10, rank >= 4 ? 5 : 4));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 35 + rank * 8, 0));
        level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 85, 0.65D, 0.95D, 0.65D, 0.12D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.85F, 0.7F);
        tell(player, "message.equivalent_alchemy.left_ice_success");
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.ICE, 30);
        return true;
    }

    private static boolean airStep(ServerLevel level, Player player) {
        if (!consumeSingle(player, AlchemySpecialization.AIR, Items.f_42402_, 1, "message.equivalent_alchemy.need_left_air_material")) return false;
        // Normalising the look vector leaves power alone to set horizontal speed.
        Vec3 look = player.m_20154_().m_82541_();
        // Rank level 2 with a multiplier of 1.0 gives 1.35 + 0.30 = 1.65.
        double power = (1.35D + PlayerAlchemyData.getRank(player).level() * 0.15D) * AlchemyEnvironment.airMovementMultiplier(player);
        // Clamped to the range -0.25 to 1.15. A look y of 0 gives 0.34. Straight up gives 1.24,
        // cut to 1.15. Straight down gives -0.56, raised to -0.25.
        double verticalPower = Math.max(-0.25D, Math.min(1.15D, look.f_82480_ * 0.9D + 0.34D));
        Vec3 impulse = new Vec3(look.f_82479_ * power, verticalPower, look.f_82481_ * power);
        Vec3 start = player.m_20182_();
        // The sweep box runs from the start to 1.8 times the impulse and is padded. Entities in it
        // are hit before the player moves, so they are found along the path the dash will take.
        Vec3 end = start.m_82549_(impulse.m_82490_(1.8D));
        AABB path = new AABB(start, end).m_82377_(0.9D, 0.75D, 0.9D);
        List<LivingEntity> clipped = level.m_6443_(LivingEntity.class, path, candidate -> candidate != player && candidate.m_6084_() && !candidate.m_5833_());
        float damage = PlayerAlchemyData.scaleDamage(player, 2.0F);
        for (LivingEntity target : clipped) {
            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            target.m_20256_(target.m_20184_().m_82520_(look.f_82479_ * 0.7D, 0.18D, look.f_82481_ * 0.7D));
        }
        // Motion is replaced, not added to. The fields below are set with it, and a ServerPlayer
        // also gets an explicit motion packet so its client receives the new velocity.
        player.m_20256_(impulse);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(serverPlayer));
        }
        particleLine(level, start.m_82520_(0.0D, 0.8D, 0.0D), end.m_82520_(0.0D, 0.8D, 0.0D), ParticleTypes.f_123796_, 18);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.85F, 1.8F);
        tell(player, "message.equivalent_alchemy.left_air_success", clipped.size());
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.AIR, 18);
        return true;
    }

    private static boolean resonanceMark(ServerLevel level, Player player, Vec3 center, LivingEntity directTarget) {
        // Marking places no damage; the mark waits for whatever damage the entity takes next,
        // which onLivingHurt handles.
        LivingEntity target = resolveTarget(level, player, center, directTarget, 2.75D);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.left_sound_no_target");
            return false;
        }
        if (!consumeSingle(player, AlchemySpecialization.SOUND, Items.f_151049_, 1, "message.equivalent_alchemy.need_left_sound_material")) return false;

        // Rank level 3 gives 120 + 60 = 180. The same number sets both the expiry offset and the
        // effect length.
        int duration = 120 + PlayerAlchemyData.getRank(player).level() * 20;
        CompoundTag data = target.getPersistentData();
        // Marking an entity again overwrites the owner and expiry, so each entity holds only the
        // latest caster's mark.
        data.m_128362_(RESONANCE_OWNER, player.m_20148_());
        data.m_128356_(RESONANCE_EXPIRES, level.m_46467_() + duration);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration, 0));
        level.m_8767_(ParticleTypes.f_123758_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.75D, target.m_20189_(), 24, 0.35D, 0.55D, 0.35D, 0.25D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9F, 1.4F);
        tell(player, "message.equivalent_alchemy.left_sound_success");
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.SOUND, 24);
        return true;
    }

    private static boolean equipmentBreakdown(ServerLevel level, Player player, Vec3 center, LivingEntity directTarget) {
        LivingEntity target = resolveTarget(level, player, center, directTarget, 2.5D);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.left_deconstruction_no_target");
            return false;
        }
        // Material is taken with AlchemyInventory.consume directly, without the hasBasicCatalyst
        // pre-check and message path of consumeSingle.
        if (!AlchemyInventory.consume(player, Items.f_42692_, 2)) {
            tell(player, "message.equivalent_alchemy.need_left_deconstruction_material");
            return false;
        }

        int rank = PlayerAlchemyData.getRank(player).level();
        // Rank level 2 gives 16 durability damage per armor piece and 11 per held item.
        int armorDamage = 10 + rank * 3;
        int heldDamage = 7 + rank * 2;
        int piecesDamaged = 0;
        target.m_6469_(level.m_269111_().m_269425_(), PlayerAlchemyData.scaleDamage(player, 3.25F));
        // Only slots that damageEquipment accepts are counted, so empty or undamageable slots
        // don't raise the reported number.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (damageEquipment(target, slot, armorDamage)) piecesDamaged++;
        }
        for (EquipmentSlot slot : HELD_SLOTS) {
            if (damageEquipment(target, slot, heldDamage)) piecesDamaged++;
        }
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45 + rank * 8, 0));
        level.m_8767_(ParticleTypes.f_123783_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 65, 0.5D, 0.85D, 0.5D, 0.08D);
        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 28, 0.4D, 0.65D, 0.4D, 0.06D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 1.0F, 0.65F);
        tell(player, "message.equivalent_alchemy.left_deconstruction_success", piecesDamaged);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.DECONSTRUCTION, 30);
        return true;
    }

    private static LivingEntity resolveTarget(ServerLevel level, Player player, Vec3 center, LivingEntity directTarget, double searchRadius) {
        // A valid direct target wins without the m_5833_ test used in the search. Otherwise the
        // nearest match by squared distance from center in the box grown by searchRadius is
        // returned, or null if there is none.
        if (directTarget != null && directTarget.m_6084_() && directTarget != player) return directTarget;
        return level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(searchRadius),
                target -> target != player && target.m_6084_() && !target.m_5833_()).stream()
                .min((first, second) -> Double.compare(first.m_20182_().m_82557_(center), second.m_20182_().m_82557_(center)))
                .orElse(null);
    }

    /**
     * The box around center uses radius on x and z and 0.75 of it vertically, with the same filter
     * as resolveTarget. The player is never included.
     */
    private static List<LivingEntity> targets(ServerLevel level, Player player, Vec3 center, double radius) {
        return level.m_6443_(LivingEntity.class, new AABB(center, center).m_82377_(radius, radius * 0.75D, radius),
                target -> target != player && target.m_6084_() && !target.m_5833_());
    }

    private static Vec3 horizontalDirection(Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so a fixed +z direction is
        // used instead of normalising a near-zero vector.
        if (horizontal.m_82556_() < 0.0001D) return new Vec3(0.0D, 0.0D, 1.0D);
        return horizontal.m_82541_();
    }

    private static void particleLine(ServerLevel level, Vec3 start, Vec3 end, ParticleOptions particle, int points) {
        Vec3 difference = end.m_82546_(start);
        // Emits points + 1 particles, including both ends. points must be positive, since progress
        // divides by it; callers pass 16 to 20.
        for (int index = 0; index <= points; index++) {
            double progress = index / (double) points;
            Vec3 point = start.m_82549_(difference.m_82490_(progress));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.03D, 0.03D, 0.03D, 0.0D);
        }
    }

    private static boolean isWearingMetalArmor(LivingEntity target) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = target.m_6844_(slot);
            // Sixteen item checks across all four armor slots; any single match returns true at
            // once.
            if (stack.m_150930_(Items.f_42468_)
                    || stack.m_150930_(Items.f_42469_)
                    || stack.m_150930_(Items.f_42470_)
                    || stack.m_150930_(Items.f_42471_)
                    || stack.m_150930_(Items.f_42464_)
                    || stack.m_150930_(Items.f_42465_)
                    || stack.m_150930_(Items.f_42466_)
                    || stack.m_150930_(Items.f_42467_)
                    || stack.m_150930_(Items.f_42476_)
                    || stack.m_150930_(Items.f_42477_)
                    || stack.m_150930_(Items.f_42478_)
                    || stack.m_150930_(Items.f_42479_)
                    || stack.m_150930_(Items.f_42480_)
                    || stack.m_150930_(Items.f_42481_)
                    || stack.m_150930_(Items.f_42482_)
                    || stack.m_150930_(Items.f_42483_)) {
                return true;
            }
        }
        return false;
    }

    private static boolean damageEquipment(LivingEntity target, EquipmentSlot slot, int amount) {
        ItemStack stack = target.m_6844_(slot);
        // Empty stacks and stacks that can't take damage are skipped and return false, which keeps
        // them out of the piecesDamaged count.
        if (stack.m_41619_() || !stack.m_41763_()) return false;
        // The callback receives the entity and calls m_21166_ with this slot when the stack
        // breaks.
        stack.m_41622_(amount, target, broken -> broken.m_21166_(slot));
        return true;
    }

    private static void clearResonance(CompoundTag data) {
        // Both keys are removed together, so a mark never keeps an owner without an expiry.
        data.m_128473_(RESONANCE_OWNER);
        data.m_128473_(RESONANCE_EXPIRES);
    }

    private static boolean consumeSingle(Player player, AlchemySpecialization specialization, Item item, int amount, String missingMessage) {
        // missingMessage is shown only when the pre-check fails; a false from consumeBasicCatalyst
        // after a passing check returns false with no message.
        if (!PlayerAlchemyData.hasBasicCatalyst(player, item, amount)) {
            tell(player, missingMessage);
            return false;
        }
        return PlayerAlchemyData.consumeBasicCatalyst(player, specialization, item, amount);
    }

    private static AlchemySpecialization specializationFor(ItemStack stack) {
        // The checks run in order and the first match wins; a stack matching none of the eight
        // items maps to NONE, which every caller treats as "do nothing".
        if (stack.m_150930_(ModItems.STONE_COMBAT_GAUNTLETS.get())) return AlchemySpecialization.STONE;
        if (stack.m_150930_(ModItems.WEAPON_TRANSMUTATION_BRACER.get())) return AlchemySpecialization.METAL;
        if (stack.m_150930_(ModItems.IGNITION_GLOVES.get())) return AlchemySpecialization.FLAME;
        if (stack.m_150930_(ModItems.WATER_ALCHEMY_BRACER.get())) return AlchemySpecialization.WATER;
        if (stack.m_150930_(ModItems.ICE_ALCHEMY_BRACER.get())) return AlchemySpecialization.ICE;
        if (stack.m_150930_(ModItems.AIR_PRESSURE_GLOVES.get())) return AlchemySpecialization.AIR;
        if (stack.m_150930_(ModItems.RESONANCE_GAUNTLET.get())) return AlchemySpecialization.SOUND;
        if (stack.m_150930_(ModItems.DECONSTRUCTION_GAUNTLET.get())) return AlchemySpecialization.DECONSTRUCTION;
        return AlchemySpecialization.NONE;
    }

    private static void tell(Player player, String key, Object... arguments) {
        // Every message is sent as a translatable component built from the key and arguments, with
        // the flag passed to m_5661_ always true.
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
