/*
 * Implements the state-alchemy combat techniques. activateRight and activateLeft check the
 * player's specialization and rank, then pick one technique per AlchemySpecialization. A technique
 * pays materials through pay, finds living targets, and applies damage scaled by stateDamage along
 * with effects, motion and particles; it then sets a cooldown and reports a message through tell.
 * Grandmaster right-click techniques use a two-press charge kept in the player's persistent data:
 * grandmasterCharge records a start tick, tickGrandmasterCharge draws the meter every tick, and a
 * second press releases with 12 to 80 charged ticks. Echo marks and collapse stacks live in the
 * target's persistent data under the key constants.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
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
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members. The private constructor keeps it from being instantiated, and every
 * technique is reached through activateRight, activateLeft or the two public tick and detonation
 * entry points.
 */
public final class StateAlchemyTechniques {
    /**
     * Keys under which echoDetonation writes a mark into the target's persistent data and
     * detonateEcho removes it again. They are public, so the same tag can be read outside this
     * class.
     */
    public static final String ECHO_OWNER = "EquivalentAlchemyStateEchoOwner";
    public static final String ECHO_TIME = "EquivalentAlchemyStateEchoTime";
    public static final String ECHO_X = "EquivalentAlchemyStateEchoX";
    public static final String ECHO_Y = "EquivalentAlchemyStateEchoY";
    public static final String ECHO_Z = "EquivalentAlchemyStateEchoZ";
    /**
     * Keys for structuralCollapse: one stores how many consecutive casts have landed on the
     * target, the other stores the UUID of the player those stacks belong to.
     */
    private static final String COLLAPSE_STACKS = "EquivalentAlchemyCollapseStacks";
    private static final String COLLAPSE_OWNER = "EquivalentAlchemyCollapseOwner";

    /**
     * Charge ticks that count as one hundred percent. Each release turns its tick count into
     * min(1, ticks / 80), so releasing after 40 ticks scales every charged value by 0.5.
     */
    private static final int GRANDMASTER_FULL_CHARGE_TICKS = 80;
    /**
     * A start tick older than this is stale. A press then begins a new charge instead of
     * releasing, and tickGrandmasterCharge clears it with an expiry message.
     */
    private static final int GRANDMASTER_CHARGE_TIMEOUT_TICKS = 100;
    /**
     * Prefixes for per-specialization keys. chargeKey and fullChargeKey append
     * specialization.id(), so each specialization gets its own start-tick entry and its own
     * full-charge flag.
     */
    private static final String GRANDMASTER_CHARGE_PREFIX = "EquivalentAlchemyGrandmasterCharge_";
    private static final String GRANDMASTER_CHARGE_FULL_PREFIX = "EquivalentAlchemyGrandmasterChargeFull_";

    private StateAlchemyTechniques() {
    }

    /**
     * Entry for the right-click techniques. The advanced flag selects the stronger technique per
     * element and raises the required rank. It returns true only when the chosen technique reports
     * success, and only then adds experience: 6 for advanced, 4 for basic.
     */
    public static boolean activateRight(ServerLevel level, Player player, AlchemySpecialization specialization, boolean advanced, Vec3 center) {
        // Basic techniques need ADEPT and advanced ones MASTER. The specialization check runs
        // first, so a player lacking the specialization is rejected before the rank is looked at.
        AlchemyRank required = advanced ? AlchemyRank.MASTER : AlchemyRank.ADEPT;
        if (!PlayerAlchemyData.require(player, specialization) || !StateAlchemyHelper.requireRank(player, required)) {
            return false;
        }
        ItemStack stack = player.m_21205_();
        // The item cooldown is read from the same tracker that cooldown() writes for the m_21205_
        // stack. While a previous right-click technique is still cooling down, nothing runs and no
        // experience is given.
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            return false;
        }
        // Each case returns the technique's own result. A grandmaster's first press, which only
        // starts charging, also yields true, so starting a charge counts as a change and earns
        // experience.
        boolean changed = AlchemyAttackContext.call(player, specialization, true, () -> switch (specialization) {
            case STONE -> advanced ? volcanicWall(level, player) : magmaFault(level, player);
            case METAL -> advanced ? weaponStorm(level, player) : magneticLance(level, player);
            case FLAME -> advanced ? thunderArray(level, player) : arcBolt(level, player);
            case WATER -> advanced ? steamCloud(level, player, center) : scaldingJet(level, player);
            case ICE -> advanced ? blizzardZone(level, player, center) : piercingIceSpear(level, player);
            case AIR -> advanced ? tornado(level, player, center) : cuttingGale(level, player);
            case SOUND -> advanced ? resonanceCollapse(level, player, center) : sonicBoom(level, player);
            case DECONSTRUCTION -> advanced ? nullificationField(level, player, center) : chainDeconstruction(level, player);
            default -> false;
        });
        // Experience is added after the technique ran, so a technique that failed on payment or on
        // finding a target gives nothing.
        if (changed) {
            PlayerAlchemyData.addExperience(player, specialization, advanced ? 6 : 4);
        }
        return changed;
    }

    /**
     * Entry for the left-click techniques, all gated at EXPERT. Unlike activateRight it neither
     * checks the held item's cooldown nor grants experience; each technique instead sets its own
     * per-specialization left-click cooldown through PlayerAlchemyData.setLeftClickCooldown.
     */
    public static boolean activateLeft(ServerLevel level, Player player, AlchemySpecialization specialization, Vec3 center, @Nullable LivingEntity directTarget) {
        if (!PlayerAlchemyData.require(player, specialization) || !StateAlchemyHelper.requireRank(player, AlchemyRank.EXPERT)) {
            return false;
        }
        return AlchemyAttackContext.call(player, specialization, true, () -> switch (specialization) {
            case STONE -> eruption(level, player, center);
            case METAL -> polarityShift(level, player, center);
            case FLAME -> plasmaDetonation(level, player, center);
            case WATER -> boilerBurst(level, player, center, directTarget);
            case ICE -> absoluteFreeze(level, player, center, directTarget);
            case AIR -> cycloneStep(level, player);
            case SOUND -> echoDetonation(level, player, center, directTarget);
            case DECONSTRUCTION -> structuralCollapse(level, player, center, directTarget);
            default -> false;
        });
    }

    /**
     * Runs a fault line forward from the player. One point per block along the flattened look
     * direction gets a block placed above the ground, and every living entity near that block is
     * hit once.
     */
    private static boolean magmaFault(ServerLevel level, Player player) {
        // A false m_20096_ stops the technique before any cost is paid, with a message naming the
        // requirement.
        if (!player.m_20096_()) {
            tell(player, "message.equivalent_alchemy.stone_requires_ground");
            return false;
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42542_, 1))) {
            return false;
        }
        Vec3 dir = horizontal(player.m_20154_());
        // The line length grows with the overall rank level. At level 3 the loop visits distances
        // 2 through 11, ten points, and it always starts two blocks out so the player's own
        // position is skipped.
        int length = 8 + PlayerAlchemyData.getRank(player).level();
        // Neighbouring points are about a block apart while the hit radius is 1.15, so one entity
        // falls inside several searches. Keeping UUIDs here makes each entity take the damage, the
        // m_20254_ call and the upward push only once.
        Set<UUID> hit = new HashSet<>();
        for (int i = 2; i <= length; i++) {
            Vec3 point = player.m_20182_().m_82549_(dir.m_82490_(i));
            BlockPos ground = findGround(level, BlockPos.m_274446_(point));
            BlockPos above = ground.m_7494_();
            // The block is placed only where m_247087_ holds for that position, so solid blocks
            // already there stay untouched.
            if (level.m_8055_(above).m_247087_()) {
                level.m_7731_(above, Blocks.f_50450_.m_49966_(), 3);
            }
            for (LivingEntity entity : livingAround(level, player, Vec3.m_82512_(above), 1.15)) {
                if (hit.add(entity.m_20148_())) {
                    entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 5.5F));
                    entity.m_20254_(3);
                    entity.m_20256_(entity.m_20184_().m_82520_(0, 0.35, 0));
                }
            }
            level.m_8767_(ParticleTypes.f_123756_, point.f_82479_, above.m_123342_() + 0.7, point.f_82481_, 5, 0.35, 0.20, 0.35, 0.03);
        }
        cooldown(player, 30);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, 0.65F);
        // The reported count is the size of the UUID set, that is, distinct entities hit, not hits
        // per point.
        tell(player, "message.equivalent_alchemy.state_stone_fault", hit.size());
        return true;
    }

    /**
     * Raises a wall three blocks in front of the player, perpendicular to the flattened look
     * direction. A STONE grandmaster instead charges and releases calderaBreak.
     */
    private static boolean volcanicWall(ServerLevel level, Player player) {
        if (!player.m_20096_()) {
            tell(player, "message.equivalent_alchemy.stone_requires_ground");
            return false;
        }
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.STONE);
        if (rank == AlchemyRank.GRANDMASTER) {
            // A negative charge means this press only started charging. It returns true without
            // paying, and the second press calls calderaBreak with the charged ticks.
            int charge = grandmasterCharge(level, player, AlchemySpecialization.STONE, "message.equivalent_alchemy.state_stone_charge", ParticleTypes.f_123756_);
            return charge < 0 || calderaBreak(level, player, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42542_, 4))) {
            return false;
        }
        Vec3 look = horizontal(player.m_20154_());
        // Rotates the flat look vector by ninety degrees in the horizontal plane, turning (x, 0,
        // z) into (-z, 0, x), so stepping along it moves sideways across the wall.
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        Vec3 center = player.m_20182_().m_82549_(look.m_82490_(3.0D));
        // Width and height grow by one per rank above MASTER. At MASTER the wall spans sides -2 to
        // 2 and rows 0 to 2, so it has fifteen cells.
        int width = 2 + Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        int height = 3 + Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        int placed = 0;
        for (int side = -width; side <= width; side++) {
            for (int up = 0; up < height; up++) {
                BlockPos pos = BlockPos.m_274446_(center.m_82549_(right.m_82490_(side)).m_82520_(0.0D, up, 0.0D));
                if (level.m_8055_(pos).m_247087_()) {
                    // On the bottom row, cells with |side| at most max(1, width - 1) get the first
                    // block type and every other cell the second. With width 2 that means the
                    // three middle bottom cells, sides -1, 0 and 1.
                    BlockState state = up == 0 && Math.abs(side) <= Math.max(1, width - 1)
                            ? Blocks.f_50450_.m_49966_()
                            : Blocks.f_50735_.m_49966_();
                    level.m_7731_(pos, state, 3);
                    placed++;
                }
            }
        }
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 45 + rank.level() * 10, width, height * 0.5D, 0.6D, 0.04D);
        cooldown(player, 85);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0F, 0.7F);
        tell(player, "message.equivalent_alchemy.state_stone_wall", placed);
        // The cost and the cooldown are already spent, but the result is false when no cell could
        // take a block, so activateRight then awards no experience.
        return placed > 0;
    }

    /**
     * Releases the STONE grandmaster charge at a point seven blocks ahead on the flattened look.
     * Damage, lift, burn, column count and radius all scale with the charge.
     */
    private static boolean calderaBreak(ServerLevel level, Player player, int ticks) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42542_, 8))) {
            return false;
        }
        // Worked example: releasing after 40 ticks gives charge 0.5. That yields radius 6.75,
        // damage base 12, upward push 1.55, m_20254_ argument 8 (5 + round(2.5)) and 14 columns.
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        Vec3 ahead = player.m_20182_().m_82549_(horizontal(player.m_20154_()).m_82490_(7.0D));
        double radius = 4.5D + charge * 4.5D;
        List<LivingEntity> targets = livingAround(level, player, ahead, radius);
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 8.0F + (float) (charge * 8.0D)));
            entity.m_20256_(entity.m_20184_().m_82520_(0.0D, 1.1D + charge * 0.9D, 0.0D));
            entity.m_20254_(5 + (int) Math.round(charge * 5.0D));
        }

        int columns = 8 + (int) Math.round(charge * 12.0D);
        for (int i = 0; i < columns; i++) {
            double angle = i * Math.PI * 2.0D / columns;
            // The i % 3 term cycles the column distance through 0.35, 0.625 and 0.9 of the radius,
            // so the columns form three staggered rings instead of one circle.
            double distance = radius * (0.35D + 0.55D * ((i % 3) / 2.0D));
            BlockPos ground = findGround(level, BlockPos.m_274446_(ahead.m_82520_(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance)));
            BlockPos above = ground.m_7494_();
            if (level.m_8055_(above).m_247087_()) {
                level.m_7731_(above, Blocks.f_50450_.m_49966_(), 3);
            }
            level.m_8767_(ParticleTypes.f_123756_, above.m_123341_() + 0.5D, above.m_123342_() + 0.8D, above.m_123343_() + 0.5D, 10, 0.3D, 1.0D + charge, 0.3D, 0.08D);
        }
        level.m_8767_(ParticleTypes.f_123813_, ahead.f_82479_, ahead.f_82480_ + 0.5D, ahead.f_82481_, 10 + (int) Math.round(charge * 12.0D), radius * 0.45D, 0.8D, radius * 0.45D, 0.0D);
        // Besides the columns, leaveCalderaField adds a further ring of blocks just outside the
        // radius.
        leaveCalderaField(level, ahead, radius, charge);
        level.m_5594_(null, BlockPos.m_274446_(ahead), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.4F, 0.45F);
        cooldown(player, 145);
        tell(player, "message.equivalent_alchemy.state_stone_caldera", targets.size(), Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Left-click STONE burst at the aimed point. It needs m_20096_ to be true but, unlike
     * magmaFault, fails silently without a message.
     */
    private static boolean eruption(ServerLevel level, Player player, Vec3 target) {
        if (!player.m_20096_()) {
            return false;
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42542_, 2))) {
            return false;
        }
        // The radius grows with the range bonus at a fifth of its value; a bonus of 5 gives radius
        // 5.0.
        double radius = 4.0D + PlayerAlchemyData.rangeBonus(player) * 0.20D;
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 7.0F));
            entity.m_20256_(entity.m_20184_().m_82520_(0.0D, 1.05D, 0.0D));
            entity.m_20254_(4);
        }
        // Eight evenly spaced points on a 2.5-block circle around the target each get a block
        // above their ground, again only where the position passes m_247087_.
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0D * i / 8.0D;
            BlockPos ground = findGround(level, BlockPos.m_274446_(target.m_82520_(Math.cos(angle) * 2.5D, 0.0D, Math.sin(angle) * 2.5D)));
            BlockPos above = ground.m_7494_();
            if (level.m_8055_(above).m_247087_()) {
                level.m_7731_(above, Blocks.f_50450_.m_49966_(), 3);
            }
        }
        level.m_8767_(ParticleTypes.f_123756_, target.f_82479_, target.f_82480_ + 0.4D, target.f_82481_, 85, 2.2D, 1.1D, 2.2D, 0.10D);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.1F, 0.7F);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.STONE, 45);
        tell(player, "message.equivalent_alchemy.state_stone_eruption", targets.size());
        return true;
    }

    /**
     * Hits one targeted entity within 16 blocks plus the range bonus and pulls it toward the
     * player. Armoured or golem targets count as metallic and take more damage, a stronger pull
     * and a stronger effect.
     */
    private static boolean magneticLance(ServerLevel level, Player player) {
        LivingEntity target = AlchemyTargeting.findLivingTarget(level, player, 16.0D + PlayerAlchemyData.rangeBonus(player));
        // The target is found before paying, so a miss costs no materials; noTarget reports the
        // miss and returns false.
        if (target == null) {
            return noTarget(player);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_151052_, 1))) {
            return false;
        }
        // Metallic means wearsMetal is true or the entity type's string form contains
        // "iron_golem".
        boolean metallic = wearsMetal(target) || target.m_6095_().toString().contains("iron_golem");
        target.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, metallic ? 9.0F : 6.0F));
        // The pull points from target to player, is normalised, then scaled to 1.25 for metallic
        // targets and 0.55 otherwise. Only its horizontal parts are used, with a fixed 0.15
        // upward.
        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(metallic ? 1.25D : 0.55D);
        target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.15D, pull.f_82481_));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, metallic ? 2 : 1));
        particleLine(level, player.m_146892_(), target.m_20191_().m_82399_(), ParticleTypes.f_175830_, 28);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.8F, 1.65F);
        cooldown(player, 24);
        tell(player, "message.equivalent_alchemy.state_metal_lance");
        return true;
    }

    /**
     * Strikes up to a rank-dependent number of entities in a cone in front of the player, nearest
     * first. A METAL grandmaster instead charges and releases heavensSpear.
     */
    private static boolean weaponStorm(ServerLevel level, Player player) {
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.METAL);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.METAL, "message.equivalent_alchemy.state_metal_charge", ParticleTypes.f_175830_);
            return charge < 0 || heavensSpear(level, player, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_151052_, 4))) {
            return false;
        }
        // The cone result is copied into an ArrayList, so the sort works on a list this method
        // owns.
        List<LivingEntity> targets = new ArrayList<>(AlchemyTargeting.findLivingInCone(level, player, 15.0D + PlayerAlchemyData.rangeBonus(player), 0.15D));
        targets.sort(Comparator.comparingDouble(player::m_20280_));
        // The cap is 7 at MASTER and rises by 3 per rank above it. Targets beyond the cap are
        // ignored, and because of the sort these are the farthest ones.
        int additional = Math.max(0, rank.level() - AlchemyRank.MASTER.level()) * 3;
        int maximum = 7 + additional;
        int hit = 0;
        for (LivingEntity entity : targets) {
            if (hit >= maximum) {
                break;
            }
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 5.0F));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35 + rank.level() * 5, 1));
            particleLine(level, player.m_146892_(), entity.m_20191_().m_82399_(), ParticleTypes.f_123797_, 18 + rank.level() * 2);
            hit++;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0F, 1.35F);
        cooldown(player, 90);
        tell(player, "message.equivalent_alchemy.state_metal_storm", hit);
        return true;
    }

    /**
     * Releases the METAL grandmaster charge at a point ten blocks along the full look direction
     * from m_146892_. A particle column falls from high above onto that point, then everything in
     * the radius is pulled in and damaged.
     */
    private static boolean heavensSpear(ServerLevel level, Player player, int ticks) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_151052_, 8))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        Vec3 impact = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(10.0D));
        double radius = 3.5D + charge * 4.0D;
        BlockParticleOption iron = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_());
        // The column starts 18 to 32 blocks above the impact depending on charge and is drawn with
        // 55 to 90 points.
        Vec3 top = impact.m_82520_(0.0D, 18.0D + charge * 14.0D, 0.0D);
        particleLine(level, top, impact, iron, 55 + (int) Math.round(charge * 35.0D));

        List<LivingEntity> targets = livingAround(level, player, impact, radius);
        for (LivingEntity entity : targets) {
            Vec3 pull = impact.m_82546_(entity.m_20182_());
            // An entity within 0.1 blocks of the impact is left with its raw offset, because
            // normalising a near-zero vector has no stable direction. Others are pulled with
            // strength 0.6 + 0.7 × charge.
            if (pull.m_82556_() > 0.01D) {
                pull = pull.m_82541_().m_82490_(0.6D + charge * 0.7D);
            }
            entity.m_20256_(entity.m_20184_().m_82520_(pull.f_82479_, 0.25D, pull.f_82481_));
            // Armoured entities start at base 15, others at 10, and the charge adds up to 7 more.
            // At full charge that is 22 or 17 before stateDamage.
            float base = wearsMetal(entity) ? 15.0F : 10.0F;
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, base + (float) (charge * 7.0D)));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
        }
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_ + 0.7D, impact.f_82481_, 170, radius * 0.7D, 1.4D, radius * 0.7D, 0.18D);
        leaveMetalField(level, impact, radius, charge);
        level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.4F, 0.45F);
        cooldown(player, 140);
        tell(player, "message.equivalent_alchemy.state_metal_heavens_spear", targets.size(), Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Moves metal-wearing entities and golems within seven blocks of the player, pulling them in
     * or, when m_6144_ is true, pushing them away. Every other entity is skipped.
     */
    private static boolean polarityShift(ServerLevel level, Player player, Vec3 target) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_151052_, 2))) {
            return false;
        }
        boolean repel = player.m_6144_();
        List<LivingEntity> targets = livingAround(level, player, player.m_20182_(), 7.0D);
        int affected = 0;
        for (LivingEntity entity : targets) {
            if (!wearsMetal(entity) && !entity.m_6095_().toString().contains("iron_golem")) {
                continue;
            }
            Vec3 direction = repel ? entity.m_20182_().m_82546_(player.m_20182_()) : player.m_20182_().m_82546_(entity.m_20182_());
            // An entity standing exactly at the player's position has no usable direction and is
            // skipped without damage or count.
            if (direction.m_82556_() < 0.01D) {
                continue;
            }
            direction = direction.m_82541_().m_82490_(1.10D);
            entity.m_20256_(entity.m_20184_().m_82520_(direction.f_82479_, 0.25D, direction.f_82481_));
            // This technique and the others that call m_269425_() use a damage source built
            // without the player. The m_269075_(player) calls elsewhere pass the player in.
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 3.0F));
            affected++;
        }
        level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 65, 3.5D, 1.0D, 3.5D, 0.08D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.9F, repel ? 0.75F : 1.55F);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.METAL, 35);
        tell(player, repel ? "message.equivalent_alchemy.state_metal_repel" : "message.equivalent_alchemy.state_metal_attract", affected);
        return true;
    }

    /**
     * Lightning that starts on the targeted entity and jumps to up to three more, each jump going
     * to the closest entity within five blocks of the previous one that has not been hit yet.
     */
    private static boolean arcBolt(ServerLevel level, Player player) {
        // AlchemyEnvironment.flameBlocked is checked before looking for a target or paying, so a
        // blocked cast costs nothing.
        if (AlchemyEnvironment.flameBlocked(player)) {
            tell(player, "message.equivalent_alchemy.ignition_gloves_wet");
            return false;
        }
        LivingEntity first = AlchemyTargeting.findLivingTarget(level, player, 20.0D + PlayerAlchemyData.rangeBonus(player));
        if (first == null) {
            return noTarget(player);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42451_, 2))) {
            return false;
        }
        List<LivingEntity> hit = new ArrayList<>();
        hit.add(first);
        LivingEntity previous = first;
        // At most three jumps, so the chain holds at most four entities. It stops early once
        // closestUnused finds nobody new near the last link.
        for (int i = 0; i < 3; i++) {
            LivingEntity next = closestUnused(level, player, previous.m_20182_(), 5.0D, hit);
            if (next == null) {
                break;
            }
            hit.add(next);
            previous = next;
        }
        Vec3 origin = player.m_146892_();
        for (int i = 0; i < hit.size(); i++) {
            LivingEntity entity = hit.get(i);
            // Damage falls by 1.5 per link with a floor of 4: links 0 to 3 get 9, 7.5, 6 and 4.5
            // base. Metal wearers and entities for which m_20072_ is true take 1.25 times that.
            float damage = stateDamage(player, Math.max(4.0F, 9.0F - i * 1.5F));
            if (wearsMetal(entity) || entity.m_20072_()) {
                damage *= 1.25F;
            }
            entity.m_6469_(level.m_269111_().m_269425_(), damage);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1));
            particleLine(level, origin, entity.m_20191_().m_82399_(), ParticleTypes.f_175830_, 32);
            // Each particle line starts at the previous link's centre, so the drawn bolt follows
            // the chain rather than fanning out from the player.
            origin = entity.m_20191_().m_82399_();
        }
        level.m_5594_(null, first.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.65F, 1.45F);
        cooldown(player, 22);
        tell(player, "message.equivalent_alchemy.state_flame_arc", hit.size());
        return true;
    }

    /**
     * Hits entities in a cone in front of the player up to a rank-based limit. A FLAME grandmaster
     * charges and releases judgmentBolt instead.
     */
    private static boolean thunderArray(ServerLevel level, Player player) {
        if (AlchemyEnvironment.flameBlocked(player)) {
            tell(player, "message.equivalent_alchemy.ignition_gloves_wet");
            return false;
        }
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.FLAME);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.FLAME, "message.equivalent_alchemy.state_flame_charge", ParticleTypes.f_175830_);
            return charge < 0 || judgmentBolt(level, player, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42451_, 6))) {
            return false;
        }
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, 18.0D + PlayerAlchemyData.rangeBonus(player), 0.10D);
        int additional = Math.max(0, rank.level() - AlchemyRank.MASTER.level()) * 3;
        // The limit is 8 at MASTER plus 3 per rank above it. The cone list is not sorted here, so
        // which entities fall past the limit depends on the order findLivingInCone returns.
        int limit = 8 + additional;
        int hit = 0;
        for (LivingEntity entity : targets) {
            if (hit >= limit) {
                break;
            }
            // The base is 8 plus 0.8 for each rank level above 4, so a level 5 rank gets 8.8
            // before the 1.25 multiplier for metal or m_20072_.
            float damage = stateDamage(player, 8.0F + Math.max(0, rank.level() - 4) * 0.80F);
            if (wearsMetal(entity) || entity.m_20072_()) {
                damage *= 1.25F;
            }
            entity.m_6469_(level.m_269111_().m_269425_(), damage);
            entity.m_20254_(2);
            level.m_8767_(ParticleTypes.f_175830_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5D, entity.m_20189_(), 45 + rank.level() * 5, 0.5D, 1.0D, 0.5D, 0.15D);
            hit++;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.1F, 0.85F);
        cooldown(player, 105);
        tell(player, "message.equivalent_alchemy.state_flame_thunder", hit);
        return true;
    }

    /**
     * Releases the FLAME grandmaster charge twelve blocks along the look direction. A bolt of
     * particles drops from high above, then everything in the radius is damaged, burned and given
     * an effect.
     */
    private static boolean judgmentBolt(ServerLevel level, Player player, int ticks) {
        // Checked again at release: the charge may have been started under different conditions
        // several seconds earlier.
        if (AlchemyEnvironment.flameBlocked(player)) {
            tell(player, "message.equivalent_alchemy.ignition_gloves_wet");
            return false;
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42451_, 10))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        Vec3 impact = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(12.0D));
        double radius = 4.0D + charge * 4.5D;
        Vec3 sky = impact.m_82520_(0.0D, 28.0D + charge * 18.0D, 0.0D);
        particleLine(level, sky, impact, ParticleTypes.f_175830_, 70 + (int) Math.round(charge * 50.0D));

        List<LivingEntity> targets = livingAround(level, player, impact, radius);
        for (LivingEntity entity : targets) {
            // At full charge the base is 22, and 28.6 with the 1.3 multiplier for metal or
            // m_20072_. The multiplier is applied before stateDamage scales the total.
            float damage = 11.0F + (float) (charge * 11.0D);
            if (wearsMetal(entity) || entity.m_20072_()) {
                damage *= 1.30F;
            }
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, damage));
            entity.m_20254_(3 + (int) Math.round(charge * 4.0D));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
        }
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 0.7D, impact.f_82481_, 4, 0.4D, 0.8D, 0.4D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_ + 0.7D, impact.f_82481_, 220, radius * 0.65D, 2.0D, radius * 0.65D, 0.22D);
        // leaveStormScar adds a ring of the first block type around the impact.
        leaveStormScar(level, impact, radius, charge);
        level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.6F, 0.50F);
        cooldown(player, 145);
        tell(player, "message.equivalent_alchemy.state_flame_judgment", targets.size(), Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Left-click blast around the given point within 4.5 blocks. It damages, burns and knocks each
     * entity away from the centre through m_147240_.
     */
    private static boolean plasmaDetonation(ServerLevel level, Player player, Vec3 center) {
        if (AlchemyEnvironment.flameBlocked(player)) {
            return false;
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42451_, 3))) {
            return false;
        }
        List<LivingEntity> entities = livingAround(level, player, center, 4.5D);
        for (LivingEntity entity : entities) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 7.5F));
            entity.m_20254_(4);
            entity.m_147240_(1.0D, center.f_82479_ - entity.m_20185_(), center.f_82481_ - entity.m_20189_());
            // Players caught in the blast also get a 60-tick cooldown on the Items.f_42740_ item,
            // set on their own cooldown tracker.
            if (entity instanceof Player targetPlayer) {
                targetPlayer.m_36335_().m_41524_(Items.f_42740_, 60);
            }
        }
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 100, 2.2D, 1.4D, 2.2D, 0.18D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 65, 1.7D, 1.0D, 1.7D, 0.12D);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.55F);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.FLAME, 42);
        tell(player, "message.equivalent_alchemy.state_flame_plasma", entities.size());
        return true;
    }

    /**
     * Single-target water technique. The target is found before the water check and before paying,
     * so a miss only reports noTarget.
     */
    private static boolean scaldingJet(ServerLevel level, Player player) {
        LivingEntity target = AlchemyTargeting.findLivingTarget(level, player, 18.0D + PlayerAlchemyData.rangeBonus(player));
        if (target == null) {
            return noTarget(player);
        }
        // Both waterReady and pay send their own failure messages, so this just returns false.
        if (!waterReady(player) || !pay(player, new AlchemyInventory.Cost(Items.f_42593_, 1))) {
            return false;
        }
        target.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 7.0F));
        target.m_20095_();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 35, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 55, 0));
        particleLine(level, player.m_146892_(), target.m_20191_().m_82399_(), ParticleTypes.f_123796_, 35);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.65F);
        cooldown(player, 24);
        tell(player, "message.equivalent_alchemy.state_water_jet");
        return true;
    }

    /**
     * Area water technique around the given point. waterReady is checked before the grandmaster
     * branch, so even starting a charge needs water at hand.
     */
    private static boolean steamCloud(ServerLevel level, Player player, Vec3 target) {
        if (!waterReady(player)) {
            return false;
        }
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.WATER);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.WATER, "message.equivalent_alchemy.state_water_charge", ParticleTypes.f_123796_);
            return charge < 0 || pressureGeyser(level, player, target, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42593_, 3))) {
            return false;
        }
        // At MASTER with a range bonus of 4, the radius is 6 + 1 + 0 = 7. Each rank above MASTER
        // adds one more.
        double radius = 6.0D + PlayerAlchemyData.rangeBonus(player) * 0.25D + Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 4.5F));
            entity.m_20095_();
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 70 + rank.level() * 8, 0));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + rank.level() * 8, 0));
        }
        // Fire is cleared over a cube whose half-width is the radius rounded up, which is 7 in
        // that example.
        removeFire(level, target, (int) Math.ceil(radius));
        level.m_8767_(ParticleTypes.f_123777_, target.f_82479_, target.f_82480_ + 0.5D, target.f_82481_, 150 + rank.level() * 20, radius * 0.65D, 1.6D + rank.level() * 0.2D, radius * 0.65D, 0.02D);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 0.70F);
        cooldown(player, 100);
        tell(player, "message.equivalent_alchemy.state_water_cloud", targets.size());
        return true;
    }

    /**
     * Releases the WATER grandmaster charge at the given point. Entities in the radius are damaged
     * and thrown upward, a particle column rises, fire is cleared and water blocks are left by
     * leaveSteamField.
     */
    private static boolean pressureGeyser(ServerLevel level, Player player, Vec3 target, int ticks) {
        if (!waterReady(player) || !pay(player, new AlchemyInventory.Cost(Items.f_42593_, 6))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        double radius = 4.0D + charge * 4.0D;
        double height = 14.0D + charge * 16.0D;
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 8.0F + (float) (charge * 8.0D)));
            entity.m_20095_();
            entity.m_20256_(entity.m_20184_().m_82520_(0.0D, 1.0D + charge * 1.2D, 0.0D));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 1));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
        }
        for (int i = 0; i < 24; i++) {
            // Twenty-four layers with i / 23, so the first sits at the target and the last exactly
            // at the full height.
            double y = target.f_82480_ + height * i / 23.0D;
            // The spread narrows upward but never reaches zero: at i = 23 it is still radius ×
            // 7/30 × 0.35.
            double spread = radius * (1.0D - i / 30.0D) * 0.35D;
            level.m_8767_(ParticleTypes.f_123796_, target.f_82479_, y, target.f_82481_, 12, spread, 0.15D, spread, 0.03D);
            level.m_8767_(ParticleTypes.f_123769_, target.f_82479_, y, target.f_82481_, 5, spread * 0.5D, 0.12D, spread * 0.5D, 0.05D);
        }
        removeFire(level, target, (int) Math.ceil(radius));
        leaveSteamField(level, target, radius, charge);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.35F, 0.45F);
        cooldown(player, 135);
        tell(player, "message.equivalent_alchemy.state_water_geyser", targets.size(), Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Left-click push. It uses the locked entity when one is passed and otherwise looks for a
     * target within eight blocks.
     */
    private static boolean boilerBurst(ServerLevel level, Player player, Vec3 target, @Nullable LivingEntity locked) {
        LivingEntity entity = locked != null ? locked : AlchemyTargeting.findLivingTarget(level, player, 8.0D);
        if (entity == null) {
            return noTarget(player);
        }
        if (!waterReady(player) || !pay(player, new AlchemyInventory.Cost(Items.f_42593_, 2))) {
            return false;
        }
        // The push points from player to entity, so the target is driven away with horizontal
        // strength 1.35 plus a fixed 0.65 upward.
        Vec3 push = entity.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(1.35D);
        entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 5.5F));
        entity.m_20256_(entity.m_20184_().m_82520_(push.f_82479_, 0.65D, push.f_82481_));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1));
        level.m_8767_(ParticleTypes.f_123796_, entity.m_20185_(), entity.m_20186_() + 0.7D, entity.m_20189_(), 75, 0.9D, 0.8D, 0.9D, 0.10D);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.WATER, 38);
        tell(player, "message.equivalent_alchemy.state_water_burst");
        return true;
    }

    /**
     * Spear along the look direction that hits up to five entities, nearest first. It pays before
     * searching, so a cast with no one in line still spends the cost and sets the cooldown.
     */
    private static boolean piercingIceSpear(ServerLevel level, Player player) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42452_, 3))) {
            return false;
        }
        Vec3 eyes = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double range = 20.0D + PlayerAlchemyData.rangeBonus(player);
        // The search box is the player's box stretched along look × range and grown by one block.
        // The filter below then keeps only entities whose centre lies within about 16 degrees of
        // the look direction, since the dot product must exceed 0.96.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> entity != player && entity.m_6084_() && !entity.m_5833_() && entity.m_20191_().m_82399_().m_82546_(eyes).m_82541_().m_82526_(look) > 0.96D);
        targets.sort(Comparator.comparingDouble(player::m_20280_));
        int hit = 0;
        for (LivingEntity entity : targets) {
            if (hit >= 5) {
                break;
            }
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 7.0F));
            // Raises the m_146891_ value by 80 but caps it at m_146888_ plus 120, so repeated
            // spears cannot stack it without limit.
            entity.m_146917_(Math.min(entity.m_146891_() + 80, entity.m_146888_() + 120));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 2));
            hit++;
        }
        particleLine(level, eyes, eyes.m_82549_(look.m_82490_(range)), ParticleTypes.f_175821_, 55);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.9F, 1.7F);
        cooldown(player, 28);
        tell(player, "message.equivalent_alchemy.state_ice_spear", hit);
        return true;
    }

    /**
     * Area ice technique around the given point, with visual spikes on each target, in a ring and
     * at random spots. An ICE grandmaster charges and releases giantIcicle instead.
     */
    private static boolean blizzardZone(ServerLevel level, Player player, Vec3 target) {
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.ICE);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.ICE, "message.equivalent_alchemy.state_ice_charge_start", ParticleTypes.f_175821_);
            return charge < 0 || giantIcicle(level, player, target, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42452_, 8))) {
            return false;
        }
        double radius = 8.0D + PlayerAlchemyData.rangeBonus(player) * 0.25D;
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        // The switch expression lists every AlchemyRank constant, as Java requires when there is
        // no default. The GRANDMASTER case is never reached here because that rank returned above.
        int extraSpikes = switch (rank) {
            case NOVICE -> 0;
            case ADEPT -> 2;
            case EXPERT -> 4;
            case MASTER -> 6;
            case GRANDMASTER -> 8;
        };
        // Spike height grows by 1.5 per rank level; a level 4 rank gives 13.5 blocks for target
        // spikes and 15 for ring spikes.
        double spikeHeight = 7.5D + rank.level() * 1.5D;
        int spikeCount = 0;
        for (LivingEntity entity : targets) {
            spawnIceSpikeVisual(level, entity.m_20191_().m_82399_(), spikeHeight, 1.0D);
            // Unlike the capped spear, this adds a flat 140 plus 12 per rank level to m_146891_.
            entity.m_146917_(entity.m_146891_() + 140 + rank.level() * 12);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120 + rank.level() * 10, 2));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100 + rank.level() * 8, 1));
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 4.0F + (rank.level() - 1) * 0.35F));
            spikeCount++;
        }

        // At MASTER the ring has 6 + 6 = 12 spikes spaced 30 degrees apart, at 0.55 of the radius
        // from the centre.
        int ringSpikes = 6 + extraSpikes;
        for (int i = 0; i < ringSpikes; i++) {
            double angle = (Math.PI * 2.0D / ringSpikes) * i;
            Vec3 spike = target.m_82520_(Math.cos(angle) * (radius * 0.55D), 0.0D, Math.sin(angle) * (radius * 0.55D));
            spawnIceSpikeVisual(level, spike, spikeHeight + 1.5D, 0.9D);
            spikeCount++;
        }
        for (int i = 0; i < extraSpikes; i++) {
            // Random spikes land in a square of side 1.2 × radius centred on the target, using the
            // level's random source, so their spots differ on every cast.
            double x = (level.f_46441_.m_188500_() - 0.5D) * radius * 1.2D;
            double z = (level.f_46441_.m_188500_() - 0.5D) * radius * 1.2D;
            Vec3 spike = target.m_82520_(x, 0.0D, z);
            spawnIceSpikeVisual(level, spike, spikeHeight + 3.0D, 1.2D);
            spikeCount++;
        }

        level.m_8767_(ParticleTypes.f_175821_, target.f_82479_, target.f_82480_ + 1.0D, target.f_82481_, 220 + extraSpikes * 12, radius * 0.7D, 3.0D, radius * 0.7D, 0.18D);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_144130_, SoundSource.PLAYERS, 0.8F, 0.55F);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.15F, 0.60F);
        cooldown(player, 115);
        // spikeCount includes the spikes drawn on targets as well as the ring and random ones.
        tell(player, "message.equivalent_alchemy.state_ice_blizzard", targets.size(), spikeCount);
        return true;
    }

    /**
     * Releases the ICE grandmaster charge as one large spike at the given point. Every entity in
     * the radius takes the same damage, computed once before the loop.
     */
    private static boolean giantIcicle(ServerLevel level, Player player, Vec3 target, int ticks) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42452_, 10))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        double radius = 3.5D + charge * 3.5D;
        double height = 14.0D + charge * 14.0D;
        float damage = stateDamage(player, 7.0F + (float) (charge * 7.0D));
        spawnIceSpikeVisual(level, target, height, 2.6D + charge * 1.2D);
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269425_(), damage);
            // Adds 220 to 340 to m_146891_ depending on charge; the cast from charge × 120 to int
            // truncates.
            entity.m_146917_(entity.m_146891_() + 220 + (int) (charge * 120.0D));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 4));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 120, 2));
        }

        level.m_8767_(ParticleTypes.f_175821_, target.f_82479_, target.f_82480_ + 2.0D, target.f_82481_, 280, radius, 5.0D, radius, 0.22D);
        // leaveFrozenField places one block at the centre and a ring of another block type around
        // it.
        leaveFrozenField(level, target, radius, charge);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.35F, 0.45F);
        level.m_5594_(null, BlockPos.m_274446_(target), SoundEvents.f_144200_, SoundSource.PLAYERS, 1.1F, 0.55F);
        cooldown(player, 135);
        tell(player, "message.equivalent_alchemy.state_ice_icicle", targets.size(), Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Draws a downward-tapering spike from particles only, without placing blocks. Ring 0 sits at
     * target.y + height and the last ring at target.y.
     */
    private static void spawnIceSpikeVisual(ServerLevel level, Vec3 target, double height, double radiusScale) {
        BlockParticleOption light = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
        BlockParticleOption dark = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
        // About one ring per 1.4 blocks of height with at least seven. A height of 14 gives
        // round(10) = 10 rings.
        int rings = Math.max(7, (int) Math.round(height / 1.4D));
        for (int ring = 0; ring < rings; ring++) {
            double p = ring / (double) Math.max(1, rings - 1);
            double y = target.f_82480_ + height - p * height;
            // The ring radius shrinks linearly from 0.34 × radiusScale at the top to a floor of
            // 0.04 at the base, and the particle count falls from 12 to 5 per ring, scaled the
            // same way.
            double r = Math.max(0.04D, 0.34D * radiusScale * (1.0D - p));
            int count = Math.max(3, (int) Math.round((12.0D - p * 7.0D) * radiusScale));
            // The first sixty percent of the rings, counted from the top, use the light block
            // particles and the rest the dark ones.
            level.m_8767_(ring < rings * 0.6D ? light : dark, target.f_82479_, y, target.f_82481_, count, r, 0.08D, r, 0.001D);
            level.m_8767_(ParticleTypes.f_175821_, target.f_82479_, y, target.f_82481_, Math.max(2, (int) Math.round(3.0D * radiusScale)), r * 0.5D, 0.04D, r * 0.5D, 0.005D);
        }

        // A final burst of dark particles at the spike's foot, at least 18 particles.
        level.m_8767_(dark, target.f_82479_, target.f_82480_ + 0.2D, target.f_82481_, Math.max(18, (int) Math.round(18.0D * radiusScale)), 0.18D * radiusScale, 0.15D, 0.18D * radiusScale, 0.002D);
    }

    /**
     * Left-click freeze on one entity. Entities whose m_21233_ value is at least 80 count as
     * exceptional and get a weaker freeze and less damage, but still a shorter slowing effect.
     */
    private static boolean absoluteFreeze(ServerLevel level, Player player, Vec3 target, @Nullable LivingEntity locked) {
        LivingEntity entity = locked != null ? locked : AlchemyTargeting.findLivingTarget(level, player, 9.0D);
        if (entity == null) {
            return noTarget(player);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42452_, 4))) {
            return false;
        }
        // Example: with m_21233_ at 100 the entity gets +100 to m_146891_, an 80-tick level-3
        // effect and base damage 5. An entity at 20 gets +260, a 55-tick level-8 effect and base
        // damage 8.
        boolean exceptional = entity.m_21233_() >= 80.0F;
        entity.m_146917_(entity.m_146891_() + (exceptional ? 100 : 260));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, exceptional ? 80 : 55, exceptional ? 3 : 8));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, exceptional ? 80 : 55, 4));
        entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, exceptional ? 5.0F : 8.0F));
        level.m_8767_(ParticleTypes.f_175821_, entity.m_20185_(), entity.m_20186_() + 0.8D, entity.m_20189_(), 130, 0.7D, 1.0D, 0.7D, 0.12D);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.ICE, 48);
        tell(player, "message.equivalent_alchemy.state_ice_absolute");
        return true;
    }

    /**
     * Wind slash that damages every entity in the cone and pushes it along the look direction. The
     * count is not capped.
     */
    private static boolean cuttingGale(ServerLevel level, Player player) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42714_, 1))) {
            return false;
        }
        // The range of 18 plus the range bonus is used both for the cone search and for the length
        // of the particle line drawn afterwards.
        double range = 18.0D + PlayerAlchemyData.rangeBonus(player);
        List<LivingEntity> targets = AlchemyTargeting.findLivingInCone(level, player, range, 0.72D);
        Vec3 look = player.m_20154_().m_82541_();
        int hit = 0;
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 6.0F));
            entity.m_20256_(entity.m_20184_().m_82520_(look.f_82479_ * 0.65D, 0.12D, look.f_82481_ * 0.65D));
            hit++;
        }
        particleLine(level, player.m_146892_(), player.m_146892_().m_82549_(look.m_82490_(range)), ParticleTypes.f_123796_, 45);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.9F, 1.7F);
        cooldown(player, 20);
        tell(player, "message.equivalent_alchemy.state_air_gale", hit);
        return true;
    }

    /**
     * Builds a tornado seven blocks along the look direction and lifts and pulls entities toward
     * its centre. The given target is used only by the grandmaster branch, which releases
     * supercell there.
     */
    private static boolean tornado(ServerLevel level, Player player, Vec3 target) {
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.AIR);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.AIR, "message.equivalent_alchemy.state_air_charge", ParticleTypes.f_123796_);
            return charge < 0 || supercell(level, player, target, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42714_, 3))) {
            return false;
        }
        Vec3 center = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(7.0D));
        double radius = 6.0D + PlayerAlchemyData.rangeBonus(player) * 0.25D + Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        List<LivingEntity> targets = livingAround(level, player, center, radius);
        for (LivingEntity entity : targets) {
            Vec3 pull = center.m_82546_(entity.m_20182_());
            if (pull.m_82556_() > 0.01D) {
                // Pull strength is 0.75 + 0.05 × rank level and the upward push 0.85 + 0.05 × rank
                // level, so a level 4 rank pulls 0.95 and lifts 1.05.
                pull = pull.m_82541_().m_82490_(0.75D + rank.level() * 0.05D);
            }
            entity.m_20256_(entity.m_20184_().m_82520_(pull.f_82479_, 0.85D + rank.level() * 0.05D, pull.f_82481_));
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 4.0F));
        }

        // The particle spiral has one layer per 0.85 blocks of height, each wider by 0.45 and
        // rotated by 0.55 radians from the last. Layers, and points per layer, grow with rank.
        int layers = 5 + Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        for (int layer = 1; layer <= layers; layer++) {
            double y = layer * 0.85D;
            for (int i = 0; i < 18 + rank.level() * 2; i++) {
                double angle = i * Math.PI * 2.0D / (18.0D + rank.level() * 2.0D) + layer * 0.55D;
                double r = 0.7D + layer * 0.45D;
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + y, center.f_82481_ + Math.sin(angle) * r, 1, 0.0D, 0.0D, 0.0D, 0.02D);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11893_, SoundSource.PLAYERS, 1.0F, 1.35F);
        cooldown(player, 105);
        tell(player, "message.equivalent_alchemy.state_air_tornado", targets.size());
        return true;
    }

    /**
     * Releases the AIR grandmaster charge centred exactly on the given point. It pulls entities
     * toward it, lifts them and draws a widening funnel of particles.
     */
    private static boolean supercell(ServerLevel level, Player player, Vec3 target, int ticks) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42714_, 6))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        Vec3 center = target;
        double radius = 6.0D + charge * 6.0D;
        double height = 10.0D + charge * 12.0D;
        List<LivingEntity> targets = livingAround(level, player, center, radius);
        for (LivingEntity entity : targets) {
            Vec3 pull = center.m_82546_(entity.m_20182_());
            if (pull.m_82556_() > 0.01D) {
                // An entity within 0.1 blocks of the centre keeps its raw offset; others are
                // pulled at 1 + charge, so between 1.15 and 2.0 for charges from 0.15 to 1.
                pull = pull.m_82541_().m_82490_(1.0D + charge);
            }
            entity.m_20256_(entity.m_20184_().m_82520_(pull.f_82479_, 1.15D + charge * 1.1D, pull.f_82481_));
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 7.0F + (float) (charge * 7.0D)));
        }

        // The funnel has 10 to 18 layers. Layer radius grows from about 1 to 1 + 0.65 × radius at
        // full height, and each layer is rotated 0.45 radians from the one below.
        int layers = 10 + (int) Math.round(charge * 8.0D);
        for (int layer = 1; layer <= layers; layer++) {
            double p = layer / (double) layers;
            double y = p * height;
            double r = 1.0D + p * radius * 0.65D;
            for (int i = 0; i < 28; i++) {
                double angle = i * Math.PI * 2.0D / 28.0D + layer * 0.45D;
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + y, center.f_82481_ + Math.sin(angle) * r, 1, 0.0D, 0.0D, 0.0D, 0.05D);
            }
        }
        leaveWindField(level, center, radius, charge);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11893_, SoundSource.PLAYERS, 1.4F, 0.65F);
        cooldown(player, 145);
        tell(player, "message.equivalent_alchemy.state_air_supercell", targets.size(), Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Left-click dash. Entities along the dash path are hit and pushed first; then the player's
     * own motion is replaced, so the sweep uses the position before the move.
     */
    private static boolean cycloneStep(ServerLevel level, Player player) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_42714_, 2))) {
            return false;
        }
        Vec3 look = player.m_20154_().m_82541_();
        // The horizontal speed is 2.25 scaled by AlchemyEnvironment.airMovementMultiplier. The
        // vertical part is look.y × 1.15 + 0.45 clamped to [-0.25, 1.45], so a level look gives
        // 0.45 upward and a straight-up look is capped at 1.45.
        double power = 2.25D * AlchemyEnvironment.airMovementMultiplier(player);
        Vec3 dash = new Vec3(look.f_82479_ * power, Math.max(-0.25D, Math.min(1.45D, look.f_82480_ * 1.15D + 0.45D)), look.f_82481_ * power);
        Vec3 start = player.m_20182_();
        // The sweep box spans from the start to 2.1 times the dash vector ahead, grown by 1.2
        // blocks on every side.
        Vec3 end = start.m_82549_(dash.m_82490_(2.1D));
        List<LivingEntity> clipped = level.m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(1.2D), candidate -> candidate != player && candidate.m_6084_() && !candidate.m_5833_());
        for (LivingEntity entity : clipped) {
            entity.m_6469_(level.m_269111_().m_269075_(player), stateDamage(player, 4.0F));
            entity.m_20256_(entity.m_20184_().m_82520_(look.f_82479_, 0.35D, look.f_82481_));
        }

        // The dash replaces the current motion instead of adding to it. The three field writes
        // after it are made together with the motion change.
        player.m_20256_(dash);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        if (player instanceof ServerPlayer serverPlayer) {
            // push the new motion to the client right away
            serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(serverPlayer));
        }
        particleLine(level, start.m_82520_(0.0D, 0.8D, 0.0D), end.m_82520_(0.0D, 0.8D, 0.0D), ParticleTypes.f_123796_, 30);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.0F, 1.35F);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.AIR, 28);
        tell(player, "message.equivalent_alchemy.state_air_cyclone", clipped.size());
        return true;
    }

    /**
     * Sound beam along the look direction. It hits every entity whose centre lies within about 13
     * degrees of the look direction (dot product above 0.975) inside the stretched box, with no
     * count cap and no sorting.
     */
    private static boolean sonicBoom(ServerLevel level, Player player) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_220224_, 1))) {
            return false;
        }
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double range = 24.0D + PlayerAlchemyData.rangeBonus(player);
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> entity != player && entity.m_6084_() && !entity.m_5833_() && entity.m_20191_().m_82399_().m_82546_(start).m_82541_().m_82526_(look) > 0.975D);
        int hit = 0;
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 7.5F));
            entity.m_20256_(entity.m_20184_().m_82520_(look.f_82479_ * 0.80D, 0.20D, look.f_82481_ * 0.80D));
            hit++;
        }
        particleLine(level, start, start.m_82549_(look.m_82490_(range)), ParticleTypes.f_123758_, 45);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.25F);
        cooldown(player, 26);
        tell(player, "message.equivalent_alchemy.state_sound_boom", hit);
        return true;
    }

    /**
     * Area sound technique that damages entities and breaks four listed block types near the given
     * point. A SOUND grandmaster charges and releases resonanceCataclysm instead.
     */
    private static boolean resonanceCollapse(ServerLevel level, Player player, Vec3 target) {
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.SOUND);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.SOUND, "message.equivalent_alchemy.state_sound_charge", ParticleTypes.f_123758_);
            return charge < 0 || resonanceCataclysm(level, player, target, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_220224_, 2))) {
            return false;
        }
        // The entity radius is 6 plus one per rank above MASTER; unlike the other area techniques
        // it ignores the range bonus.
        double radius = 6.0D + Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            float damage = wearsMetal(entity) ? 8.0F : 5.0F;
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, damage));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + rank.level() * 8, 1));
        }

        int broken = 0;
        int additional = Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        int maxRadius = 4 + additional;
        BlockPos center = BlockPos.m_274446_(target);
        // The break box spans from -maxRadius to +maxRadius horizontally and from -2 to +3
        // vertically. At MASTER that is 9 × 6 × 9 = 486 positions, and any number of matches may
        // break because there is no cap.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-maxRadius, -2, -maxRadius), center.m_7918_(maxRadius, 3, maxRadius))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_) || state.m_60713_(Blocks.f_152498_) || state.m_60713_(Blocks.f_50126_)) {
                // m_46953_ receives true and the player for every broken block. The count only
                // tallies breaks for the message.
                level.m_46953_(pos, true, player);
                broken++;
            }
        }

        level.m_8767_(ParticleTypes.f_123758_, target.f_82479_, target.f_82480_ + 0.8D, target.f_82481_, 140 + rank.level() * 20, radius * 0.65D, 1.5D, radius * 0.65D, 0.25D);
        level.m_5594_(null, center, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.1F, 0.65F);
        cooldown(player, 105);
        tell(player, "message.equivalent_alchemy.state_sound_collapse", targets.size(), broken);
        return true;
    }

    /**
     * Releases the SOUND grandmaster charge. It damages, lifts and wears down the equipment of
     * entities in a large radius, draws concentric particle rings, and breaks up to 96 listed
     * blocks.
     */
    private static boolean resonanceCataclysm(ServerLevel level, Player player, Vec3 target, int ticks) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_220224_, 5))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        double radius = 7.0D + charge * 7.0D;
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            float damage = (wearsMetal(entity) ? 15.0F : 10.0F) + (float) (charge * 8.0D);
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, damage));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 2));
            entity.m_20256_(entity.m_20184_().m_82520_(0.0D, 0.35D + charge * 0.45D, 0.0D));
            // Equipment damage runs from 8 at no charge to 24 at full charge; for example
            // round(0.5 × 16) = 8 adds up to 16 at half charge.
            damageEquipment(entity, 8 + (int) Math.round(charge * 16.0D));
        }

        int rings = 7 + (int) Math.round(charge * 7.0D);
        for (int ring = 1; ring <= rings; ring++) {
            // Rings are spaced evenly out to the full radius; with 14 rings and radius 14 each
            // ring is one block farther out than the last.
            double r = radius * ring / rings;
            for (int i = 0; i < 36; i++) {
                double angle = Math.PI * 2.0D * i / 36.0D;
                level.m_8767_(ParticleTypes.f_123758_, target.f_82479_ + Math.cos(angle) * r, target.f_82480_ + 0.8D, target.f_82481_ + Math.sin(angle) * r, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }

        int broken = 0;
        BlockPos center = BlockPos.m_274446_(target);
        // The block box covers only 65 percent of the entity radius, rounded up: radius 14 gives a
        // half-width of 10 and a vertical span of -3 to +4.
        int maxRadius = (int) Math.ceil(radius * 0.65D);
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-maxRadius, -3, -maxRadius), center.m_7918_(maxRadius, 4, maxRadius))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_) || state.m_60713_(Blocks.f_152498_) || state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_)) {
                level.m_46953_(pos, true, player);
                broken++;
                // The cap stops the scan after the 96th break, and this list adds one block type
                // that resonanceCollapse does not break.
                if (broken >= 96) {
                    break;
                }
            }
        }
        leaveResonanceField(level, target, radius, charge);
        level.m_5594_(null, center, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.5F, 0.35F);
        cooldown(player, 145);
        tell(player, "message.equivalent_alchemy.state_sound_cataclysm", targets.size(), broken, Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Left-click mark. It stores the caster, a time 35 ticks ahead and the entity's current
     * position in the entity's persistent data, under the keys detonateEcho removes.
     */
    private static boolean echoDetonation(ServerLevel level, Player player, Vec3 target, @Nullable LivingEntity locked) {
        LivingEntity entity = locked != null ? locked : AlchemyTargeting.findLivingTarget(level, player, 14.0D);
        if (entity == null) {
            return noTarget(player);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_220224_, 1))) {
            return false;
        }
        CompoundTag data = entity.getPersistentData();
        // Marking an already marked entity overwrites every field, so the latest caster and time
        // win.
        data.m_128362_(ECHO_OWNER, player.m_20148_());
        data.m_128356_(ECHO_TIME, level.m_46467_() + 35L);
        data.m_128347_(ECHO_X, entity.m_20185_());
        data.m_128347_(ECHO_Y, entity.m_20186_());
        data.m_128347_(ECHO_Z, entity.m_20189_());
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 45, 0));
        level.m_8767_(ParticleTypes.f_123758_, entity.m_20185_(), entity.m_20186_() + 0.8D, entity.m_20189_(), 35, 0.45D, 0.8D, 0.45D, 0.20D);
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.SOUND, 38);
        tell(player, "message.equivalent_alchemy.state_sound_echo_mark");
        return true;
    }

    /**
     * Chains deconstruction through up to five entities, each link the closest not-yet-chained
     * entity within 4.5 blocks of the previous one. Each link takes damage and equipment wear.
     */
    private static boolean chainDeconstruction(ServerLevel level, Player player) {
        LivingEntity first = AlchemyTargeting.findLivingTarget(level, player, 12.0D + PlayerAlchemyData.rangeBonus(player));
        if (first == null) {
            return noTarget(player);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_41999_, 1))) {
            return false;
        }
        List<LivingEntity> chain = new ArrayList<>();
        chain.add(first);
        LivingEntity previous = first;
        // Four extra links at most, so the chain holds at most five entities; it stops as soon as
        // closestUnused finds nobody new.
        for (int i = 0; i < 4; i++) {
            LivingEntity next = closestUnused(level, player, previous.m_20182_(), 4.5D, chain);
            if (next == null) {
                break;
            }
            chain.add(next);
            previous = next;
        }
        Vec3 start = player.m_146892_();
        for (LivingEntity entity : chain) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 6.0F));
            damageEquipment(entity, 10);
            particleLine(level, start, entity.m_20191_().m_82399_(), ParticleTypes.f_123762_, 20);
            start = entity.m_20191_().m_82399_();
        }
        level.m_5594_(null, first.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 1.0F, 0.55F);
        cooldown(player, 38);
        tell(player, "message.equivalent_alchemy.state_deconstruction_chain", chain.size());
        return true;
    }

    /**
     * Removes up to a rank-based number of listed blocks around the given point and puts cooldowns
     * on nearby players' alchemy items. A DECONSTRUCTION grandmaster charges and releases
     * disintegrationSphere instead.
     */
    private static boolean nullificationField(ServerLevel level, Player player, Vec3 target) {
        AlchemyRank rank = PlayerAlchemyData.getRank(player, AlchemySpecialization.DECONSTRUCTION);
        if (rank == AlchemyRank.GRANDMASTER) {
            int charge = grandmasterCharge(level, player, AlchemySpecialization.DECONSTRUCTION, "message.equivalent_alchemy.state_deconstruction_charge", ParticleTypes.f_123762_);
            return charge < 0 || disintegrationSphere(level, player, target, charge);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_41999_, 4))) {
            return false;
        }
        int removed = 0;
        int additional = Math.max(0, rank.level() - AlchemyRank.MASTER.level());
        int radius = 5 + additional;
        // At MASTER the half-width is 5 and the cap 48; each rank above adds 1 and 16.
        int limit = 48 + additional * 16;
        BlockPos center = BlockPos.m_274446_(target);
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -3, -radius), center.m_7918_(radius, 4, radius))) {
            // Positions where m_7702_ returns anything are skipped before the block type is even
            // read.
            if (level.m_7702_(pos) != null) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50449_) || state.m_60713_(Blocks.f_50126_)
                    || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50735_) || state.m_60713_(Blocks.f_50652_)) {
                level.m_46953_(pos, true, player);
                removed++;
                if (removed >= limit) {
                    break;
                }
            }
        }

        AABB box = new AABB(center).m_82400_(radius + 1.0D);
        // Every other player in the box holding an item that StateAlchemyHelper maps to a
        // specialization gets a cooldown on that item; players with other items are left alone.
        for (Player ally : level.m_6443_(Player.class, box, candidate -> candidate != player)) {
            ItemStack stack = ally.m_21205_();
            if (StateAlchemyHelper.specializationFor(stack) != AlchemySpecialization.NONE) {
                ally.m_36335_().m_41524_(stack.m_41720_(), 100 + rank.level() * 5);
            }
        }

        level.m_8767_(ParticleTypes.f_123762_, target.f_82479_, target.f_82480_ + 0.5D, target.f_82481_, 160 + rank.level() * 15, radius * 0.80D, 1.8D, radius * 0.80D, 0.08D);
        level.m_5594_(null, center, SoundEvents.f_12555_, SoundSource.PLAYERS, 0.8F, 0.7F);
        cooldown(player, 125);
        tell(player, "message.equivalent_alchemy.state_deconstruction_field", removed);
        return true;
    }

    /**
     * Releases the DECONSTRUCTION grandmaster charge. It damages entities, wears down their
     * equipment, removes listed blocks, locks nearby players' alchemy items and leaves a null
     * field.
     */
    private static boolean disintegrationSphere(ServerLevel level, Player player, Vec3 target, int ticks) {
        if (!pay(player, new AlchemyInventory.Cost(Items.f_41999_, 7))) {
            return false;
        }
        double charge = Math.min(1.0D, ticks / (double) GRANDMASTER_FULL_CHARGE_TICKS);
        double radius = 6.0D + charge * 6.0D;
        List<LivingEntity> targets = livingAround(level, player, target, radius);
        for (LivingEntity entity : targets) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 9.0F + (float) (charge * 10.0D)));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 3));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            damageEquipment(entity, 16 + (int) Math.round(charge * 28.0D));
        }

        int removed = 0;
        // The block half-width is three quarters of the entity radius rounded up: radius 12 gives
        // 9, with a vertical span of -4 to +5.
        int radiusBlocks = (int) Math.ceil(radius * 0.75D);
        BlockPos center = BlockPos.m_274446_(target);
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radiusBlocks, -4, -radiusBlocks), center.m_7918_(radiusBlocks, 5, radiusBlocks))) {
            if (level.m_7702_(pos) != null) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50449_) || state.m_60713_(Blocks.f_50126_)
                    || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50735_) || state.m_60713_(Blocks.f_50652_)) {
                level.m_46953_(pos, true, player);
                removed++;
                // The removal cap runs from 80 to 160 with charge; 0.5 charge gives 120.
                if (removed >= 80 + (int) Math.round(charge * 80.0D)) {
                    break;
                }
            }
        }

        int rings = 8 + (int) Math.round(charge * 8.0D);
        for (int ring = 1; ring <= rings; ring++) {
            double r = radius * ring / rings;
            for (int i = 0; i < 30; i++) {
                double angle = Math.PI * 2.0D * i / 30.0D;
                // Even rings use one particle type and odd rings the other, giving alternating
                // bands.
                level.m_8767_(ring % 2 == 0 ? ParticleTypes.f_123762_ : ParticleTypes.f_123760_, target.f_82479_ + Math.cos(angle) * r, target.f_82480_ + 0.8D, target.f_82481_ + Math.sin(angle) * r, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }

        // Unlike nullificationField, the lock here lasts a flat 180 ticks and the box is grown by
        // the radius without the extra block.
        for (Player ally : level.m_6443_(Player.class, new AABB(center).m_82400_(radius), candidate -> candidate != player)) {
            ItemStack stack = ally.m_21205_();
            if (StateAlchemyHelper.specializationFor(stack) != AlchemySpecialization.NONE) {
                ally.m_36335_().m_41524_(stack.m_41720_(), 180);
            }
        }
        leaveNullField(level, target, radius, charge);
        level.m_5594_(null, center, SoundEvents.f_12555_, SoundSource.PLAYERS, 1.2F, 0.4F);
        cooldown(player, 155);
        tell(player, "message.equivalent_alchemy.state_deconstruction_sphere", targets.size(), removed, Math.round(charge * 100.0D));
        return true;
    }

    /**
     * Left-click stacking technique. Each cast by the same player on the same entity adds a stack;
     * the third deals bonus damage and equipment wear, then clears the stacks.
     */
    private static boolean structuralCollapse(ServerLevel level, Player player, Vec3 target, @Nullable LivingEntity locked) {
        LivingEntity entity = locked != null ? locked : AlchemyTargeting.findLivingTarget(level, player, 9.0D);
        if (entity == null) {
            return noTarget(player);
        }
        if (!pay(player, new AlchemyInventory.Cost(Items.f_41999_, 1))) {
            return false;
        }
        CompoundTag data = entity.getPersistentData();
        UUID owner = data.m_128403_(COLLAPSE_OWNER) ? data.m_128342_(COLLAPSE_OWNER) : null;
        // Stacks only continue when the stored owner matches this player. If another player cast
        // last, or nothing is stored, the count restarts at 1 and this player takes ownership.
        int stacks = owner != null && owner.equals(player.m_20148_()) ? data.m_128451_(COLLAPSE_STACKS) + 1 : 1;
        data.m_128362_(COLLAPSE_OWNER, player.m_20148_());
        data.m_128405_(COLLAPSE_STACKS, stacks);
        entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 3.0F));
        // Example: the third consecutive cast from one player reaches 3, so the entity takes base
        // 3 and then base 10, and both keys are removed so the next cast starts again at 1.
        if (stacks >= 3) {
            entity.m_6469_(level.m_269111_().m_269425_(), stateDamage(player, 10.0F));
            damageEquipment(entity, 24);
            data.m_128473_(COLLAPSE_OWNER);
            data.m_128473_(COLLAPSE_STACKS);
            level.m_8767_(ParticleTypes.f_123813_, entity.m_20185_(), entity.m_20186_() + 0.7D, entity.m_20189_(), 6, 0.4D, 0.6D, 0.4D, 0.0D);
            tell(player, "message.equivalent_alchemy.state_deconstruction_collapse");
        } else {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 70, 0));
            tell(player, "message.equivalent_alchemy.state_deconstruction_unstable", stacks);
        }
        PlayerAlchemyData.setLeftClickCooldown(player, AlchemySpecialization.DECONSTRUCTION, 32);
        return true;
    }

    /**
     * Triggers a stored echo mark. It is a no-op when the mark is missing, and it removes every
     * echo key before dealing damage, so each mark can go off once.
     */
    public static void detonateEcho(ServerLevel level, LivingEntity marked, @Nullable Player owner) {
        CompoundTag data = marked.getPersistentData();
        if (!data.m_128403_(ECHO_OWNER)) {
            return;
        }
        // The position is taken from the entity's current box centre, not from the coordinates
        // stored when it was marked.
        Vec3 position = marked.m_20191_().m_82399_();
        data.m_128473_(ECHO_OWNER);
        data.m_128473_(ECHO_TIME);
        data.m_128473_(ECHO_X);
        data.m_128473_(ECHO_Y);
        data.m_128473_(ECHO_Z);
        // Without an owner the damage is a flat 6; with one it is stateDamage(owner, 7). Nearby
        // entities take 55 percent of whichever value applied.
        float damage = owner == null ? 6.0F : stateDamage(owner, 7.0F);
        marked.m_6469_(level.m_269111_().m_269425_(), damage);
        // The splash box is the marked entity's box grown by 4.5 blocks. It excludes the marked
        // entity itself and the owner.
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, marked.m_20191_().m_82400_(4.5D), candidate -> candidate != marked && candidate != owner && candidate.m_6084_() && !candidate.m_5833_());
        for (LivingEntity near : nearby) {
            near.m_6469_(level.m_269111_().m_269425_(), damage * 0.55F);
            near.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 55, 0));
        }
        level.m_8767_(ParticleTypes.f_123758_, position.f_82479_, position.f_82480_, position.f_82481_, 100, 2.4D, 1.2D, 2.4D, 0.35D);
        level.m_5594_(null, marked.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.85F, 1.55F);
    }

    // First use starts charging and returns -1; a second use within the timeout releases with the charged ticks.
    private static int grandmasterCharge(ServerLevel level, Player player, AlchemySpecialization specialization, String chargingKey, ParticleOptions particle) {
        // The start tick lives in the player's persistent data under one key per specialization. A
        // read of 0 counts as no charge in progress.
        CompoundTag data = player.getPersistentData();
        String key = chargeKey(specialization);
        long now = level.m_46467_();
        long started = data.m_128454_(key);
        // A release happens only when a charge of this same specialization started at most 100
        // ticks ago; a stale or missing start falls through and begins a new charge.
        if (started > 0L && now - started <= GRANDMASTER_CHARGE_TIMEOUT_TICKS) {
            // Released charge is clamped between 12 and 80 ticks: pressing again after 5 ticks
            // still counts as 12 (0.15 charge), and after 120 ticks the charge has expired
            // instead.
            int charge = (int) Math.min(GRANDMASTER_FULL_CHARGE_TICKS, Math.max(12L, now - started));
            data.m_128473_(key);
            data.m_128473_(fullChargeKey(specialization));
            // Overwrites the action-bar meter on release so the last charge reading does not
            // linger.
            player.m_5661_(Component.m_237119_(), true);
            return charge;
        }

        // All charges are cleared first, so at most one specialization charges at a time and
        // tickGrandmasterCharge finds only this one.
        clearGrandmasterCharges(data);
        data.m_128356_(key, now);
        data.m_128473_(fullChargeKey(specialization));
        level.m_8767_(particle, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 45, 0.70D, 1.00D, 0.70D, 0.08D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.80F, 1.45F);
        tell(player, chargingKey);
        showChargeMeter(player, specialization, 0, false);
        // The short cooldown on the held item matches the 12-tick minimum charge and blocks
        // activateRight from releasing on the very next tick.
        cooldown(player, 12);
        return -1;
    }

    /**
     * Called per player to show charge progress. It finds the first specialization in enum order
     * with a positive start tick, expires stale charges, and otherwise draws the meter, periodic
     * particles and a one-time full-charge cue.
     */
    public static void tickGrandmasterCharge(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        AlchemySpecialization active = null;
        long started = 0L;
        for (AlchemySpecialization specialization : AlchemySpecialization.values()) {
            if (specialization == AlchemySpecialization.NONE) {
                continue;
            }
            String key = chargeKey(specialization);
            long candidate = data.m_128454_(key);
            if (candidate > 0L) {
                active = specialization;
                started = candidate;
                break;
            }
        }
        if (active == null) {
            return;
        }
        long elapsed = level.m_46467_() - started;
        // A negative elapsed time is treated like a timeout, so a start tick later than the
        // current game time is cleared rather than shown.
        if (elapsed < 0L || elapsed > GRANDMASTER_CHARGE_TIMEOUT_TICKS) {
            data.m_128473_(chargeKey(active));
            data.m_128473_(fullChargeKey(active));
            player.m_5661_(Component.m_237110_("message.equivalent_alchemy.grandmaster_charge_expired", active.displayName()).m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }
        int charge = (int) Math.min(GRANDMASTER_FULL_CHARGE_TICKS, elapsed);
        // Percent is elapsed over 80 ticks clamped to 0–100; 40 elapsed ticks show 50 percent.
        int percent = Math.min(100, Math.max(0, (int) Math.round(charge * 100.0D / GRANDMASTER_FULL_CHARGE_TICKS)));
        boolean full = charge >= GRANDMASTER_FULL_CHARGE_TICKS;
        showChargeMeter(player, active, percent, full);

        // Particles are sent only on every fourth value of f_19797_, and their count and spread
        // grow with percent: from 3 particles at 0 percent to 10 at 100.
        if (player.f_19797_ % 4 == 0) {
            double rise = percent / 100.0D;
            double ring = 0.45D + rise * 0.75D;
            int particles = 3 + (int) Math.round(rise * 7.0D);
            ParticleOptions particle = chargeParticle(active);
            level.m_8767_(particle, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), particles, ring, 0.65D + rise * 0.55D, ring, 0.02D + rise * 0.04D);
        }

        String fullKey = fullChargeKey(active);
        // The full flag makes the sound and particle play once when the charge first reaches 80
        // ticks, not on every later tick. grandmasterCharge clears the flag on start and release.
        if (full && !data.m_128471_(fullKey)) {
            data.m_128379_(fullKey, true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.90F, 1.70F);
            level.m_8767_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void showChargeMeter(Player player, AlchemySpecialization specialization, int percent, boolean full) {
        // One filled square per 5 percent out of twenty: 50 percent gives 10 filled and 10 empty
        // squares. The filled squares turn gold once full.
        int segments = Math.min(20, Math.max(0, (int) Math.round(percent / 5.0D)));
        MutableComponent bar = Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_("\u25A0".repeat(segments)).m_130940_(full ? ChatFormatting.GOLD : ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_("\u25A1".repeat(20 - segments)).m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.DARK_GRAY));
        Component message = full
                ? Component.m_237110_("message.equivalent_alchemy.grandmaster_charge_full", specialization.displayName(), bar).m_130940_(ChatFormatting.GOLD)
                : Component.m_237110_("message.equivalent_alchemy.grandmaster_charge_meter", specialization.displayName(), bar, percent).m_130940_(ChatFormatting.AQUA);
        player.m_5661_(message, true);
    }

    /**
     * Maps each specialization to the particle its charge shows each tick. Any constant not
     * listed, including NONE, gets the default particle.
     */
    private static ParticleOptions chargeParticle(AlchemySpecialization specialization) {
        return switch (specialization) {
            case STONE -> ParticleTypes.f_123756_;
            case METAL -> ParticleTypes.f_175830_;
            case FLAME -> ParticleTypes.f_175830_;
            case WATER -> ParticleTypes.f_123796_;
            case ICE -> ParticleTypes.f_175821_;
            case AIR -> ParticleTypes.f_123796_;
            case SOUND -> ParticleTypes.f_123758_;
            case DECONSTRUCTION -> ParticleTypes.f_123760_;
            default -> ParticleTypes.f_123809_;
        };
    }

    private static String chargeKey(AlchemySpecialization specialization) {
        return GRANDMASTER_CHARGE_PREFIX + specialization.id();
    }

    private static String fullChargeKey(AlchemySpecialization specialization) {
        return GRANDMASTER_CHARGE_FULL_PREFIX + specialization.id();
    }

    /**
     * Removes the start tick and full flag of every specialization except NONE, which never has a
     * charge key.
     */
    private static void clearGrandmasterCharges(CompoundTag data) {
        for (AlchemySpecialization specialization : AlchemySpecialization.values()) {
            if (specialization == AlchemySpecialization.NONE) {
                continue;
            }
            data.m_128473_(chargeKey(specialization));
            data.m_128473_(fullChargeKey(specialization));
        }
    }

    /**
     * Water counts as available when any of three conditions about the player's surroundings
     * holds, or when AlchemyInventory.satisfyNonConsumable accepts the player for the
     * Items.f_42447_ item. The message is sent only when all of these fail.
     */
    private static boolean waterReady(Player player) {
        if (player.m_9236_().m_46758_(player.m_20183_()) || player.m_20072_() || AlchemyEnvironment.hasNearbyWater(player.m_9236_(), player.m_20183_(), 5)) {
            return true;
        }
        if (AlchemyInventory.satisfyNonConsumable(player, Items.f_42447_, 1)) return true;
        tell(player, "message.equivalent_alchemy.state_need_water");
        return false;
    }

    // Grandmasters pay one less of the first non-zero cost.
    private static boolean pay(Player player, AlchemyInventory.Cost... costs) {
        AlchemyInventory.Cost[] actual = costs;
        // The reduction uses the player's overall rank, not the rank in the technique's
        // specialization. With costs of 4 and 2 a grandmaster pays 3 and 2, and a cost of 1 drops
        // to 0.
        if (PlayerAlchemyData.getRank(player) == AlchemyRank.GRANDMASTER && costs.length > 0) {
            actual = new AlchemyInventory.Cost[costs.length];
            boolean reduced = false;
            for (int i = 0; i < costs.length; i++) {
                int amount = costs[i].amount();
                if (!reduced && amount > 0) {
                    amount -= 1;
                    reduced = true;
                }
                actual[i] = new AlchemyInventory.Cost(costs[i].item(), amount);
            }
        }
        // The missing-materials message is sent only when hasAll fails. After that, consumeAll's
        // result is returned as it stands, with no message of its own.
        if (!AlchemyInventory.hasAll(player, actual)) {
            tell(player, "message.equivalent_alchemy.state_missing_materials");
            return false;
        }
        return AlchemyInventory.consumeAll(player, actual);
    }

    private static void cooldown(Player player, int ticks) {
        // The cooldown goes on the m_21205_ stack's item at the moment of the call, scaled by
        // PlayerAlchemyData.scaleAdvancedCooldown. It is the same check activateRight makes before
        // running.
        player.m_36335_().m_41524_(player.m_21205_().m_41720_(), PlayerAlchemyData.scaleAdvancedCooldown(player, ticks));
    }

    private static float stateDamage(Player player, float base) {
        // The grandmaster bonus is a 1.12 multiplier applied after PlayerAlchemyData.scaleDamage,
        // using the overall rank.
        float specialBonus = PlayerAlchemyData.getRank(player) == AlchemyRank.GRANDMASTER ? 1.12F : 1.0F;
        return PlayerAlchemyData.scaleDamage(player, base) * specialBonus;
    }

    private static List<LivingEntity> livingAround(ServerLevel level, Player player, Vec3 center, double radius) {
        // The search is a box, not a sphere: the full radius horizontally but only 0.75 of it
        // vertically, so radius 8 reaches 6 blocks up and down. It excludes the caster, entities
        // failing m_6084_ and entities passing m_5833_.
        return level.m_6443_(LivingEntity.class, new AABB(center, center).m_82377_(radius, radius * 0.75D, radius), entity -> entity != player && entity.m_6084_() && !entity.m_5833_());
    }

    @Nullable
    private static LivingEntity closestUnused(ServerLevel level, Player player, Vec3 center, double distance, List<LivingEntity> used) {
        // Picks the entity nearest to the centre among those not already in used, or null. The
        // contains check is linear, which fits the chains of five or fewer that use it.
        return livingAround(level, player, center, distance).stream()
                .filter(entity -> !used.contains(entity))
                .min(Comparator.comparingDouble(entity -> entity.m_20182_().m_82557_(center)))
                .orElse(null);
    }

    /**
     * Flattens a look vector to the horizontal plane and normalises it. A near-vertical look, with
     * squared length below 0.001, falls back to +Z so callers always get a unit direction.
     */
    private static Vec3 horizontal(Vec3 look) {
        Vec3 value = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        return value.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : value.m_82541_();
    }

    /**
     * Scans from start downward through at most five positions and returns the first one where
     * m_247087_ is false, copied with m_7949_. If all five pass, it returns the position just
     * below start, so callers may place above a block that was never checked.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos pos = start.m_122032_();
        for (int i = 0; i < 5; i++) {
            if (!level.m_8055_(pos).m_247087_()) {
                return pos.m_7949_();
            }
            pos.m_122184_(0, -1, 0);
        }
        return start.m_7495_();
    }

    /**
     * Spreads points + 1 single particles evenly from start to end, both ends included. Every
     * caller passes a positive count.
     */
    private static void particleLine(ServerLevel level, Vec3 start, Vec3 end, ParticleOptions particle, int points) {
        Vec3 difference = end.m_82546_(start);
        for (int i = 0; i <= points; i++) {
            Vec3 point = start.m_82549_(difference.m_82490_(i / (double) points));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    private static boolean wearsMetal(LivingEntity entity) {
        // Armour counts as metal when its material name contains iron, gold, chain or netherite;
        // only stacks whose item is an ArmorItem are checked.
        for (ItemStack stack : entity.m_6168_()) {
            if (stack.m_41720_() instanceof ArmorItem armor) {
                String material = armor.m_40401_().m_6082_();
                if (material.contains("iron") || material.contains("gold") || material.contains("chain") || material.contains("netherite")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void damageEquipment(LivingEntity entity, int amount) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Only armour and hand slots wear down; other slot types are skipped.
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR && slot.m_20743_() != EquipmentSlot.Type.HAND) {
                continue;
            }
            ItemStack stack = entity.m_6844_(slot);
            // Empty stacks and stacks that fail m_41763_ are skipped. The callback passes the slot
            // to m_21166_ on the wearer.
            if (!stack.m_41619_() && stack.m_41763_()) {
                stack.m_41622_(amount, entity, slotEntity -> slotEntity.m_21166_(slot));
            }
        }
    }

    private static void removeFire(ServerLevel level, Vec3 center, int radius) {
        BlockPos origin = BlockPos.m_274446_(center);
        // Fire is cleared in a box running from -radius to +radius horizontally and from -2 to +3
        // vertically around the centre.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -2, -radius), origin.m_7918_(radius, 3, radius))) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50083_) || level.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
                level.m_7471_(pos, false);
            }
        }
    }

    private static void leaveCalderaField(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockState stone = Blocks.f_50734_.m_49966_();
        int rings = 6 + (int) Math.round(charge * 6.0D);
        // The caldera ring sits half a block outside the damage radius, with 6 to 12 blocks
        // depending on charge.
        ringPlace(level, center, radius + 0.5D, rings, stone);
    }

    private static void leaveMetalField(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockState bars = Blocks.f_50183_.m_49966_();
        int rings = 5 + (int) Math.round(charge * 5.0D);
        // The ring radius is three quarters of the impact radius but never under 2, so a 3.5
        // radius still spreads the ring to 2.625.
        ringPlace(level, center, Math.max(2.0D, radius * 0.75D), rings, bars);
        BlockPos pos = findGround(level, BlockPos.m_274446_(center)).m_7494_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, Blocks.f_50075_.m_49966_(), 3);
        }
    }

    private static void leaveStormScar(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockState fire = Blocks.f_50083_.m_49966_();
        int rings = 4 + (int) Math.round(charge * 6.0D);
        // Rings of 4 to 10 fire blocks are placed no closer than 1.8 to the centre.
        ringPlace(level, center, Math.max(1.8D, radius * 0.70D), rings, fire);
    }

    private static void leaveSteamField(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockPos pos = findGround(level, BlockPos.m_274446_(center)).m_7494_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
        }
        int rings = 4 + (int) Math.round(charge * 4.0D);
        ringPlace(level, center, Math.max(1.5D, radius * 0.55D), rings, Blocks.f_49990_.m_49966_());
    }

    private static void leaveFrozenField(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockPos pos = findGround(level, BlockPos.m_274446_(center)).m_7494_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 3);
        }
        int rings = 5 + (int) Math.round(charge * 5.0D);
        ringPlace(level, center, Math.max(2.0D, radius * 0.8D), rings, Blocks.f_50449_.m_49966_());
    }

    private static void leaveWindField(ServerLevel level, Vec3 center, double radius, double charge) {
        int rings = 6 + (int) Math.round(charge * 6.0D);
        ringPlace(level, center, Math.max(2.0D, radius * 0.65D), rings, Blocks.f_50336_.m_49966_());
    }

    private static void leaveResonanceField(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockPos pos = findGround(level, BlockPos.m_274446_(center)).m_7494_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, Blocks.f_152490_.m_49966_(), 3);
        }
        int rings = 5 + (int) Math.round(charge * 5.0D);
        ringPlace(level, center, Math.max(2.0D, radius * 0.65D), rings, Blocks.f_152490_.m_49966_());
    }

    private static void leaveNullField(ServerLevel level, Vec3 center, double radius, double charge) {
        BlockPos pos = findGround(level, BlockPos.m_274446_(center)).m_7494_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, Blocks.f_50723_.m_49966_(), 3);
        }
        int rings = 5 + (int) Math.round(charge * 6.0D);
        ringPlace(level, center, Math.max(2.0D, radius * 0.70D), rings, Blocks.f_50080_.m_49966_());
    }

    /**
     * Places the block at rings evenly spaced angles on a circle, each one block above that spot's
     * ground and only where that position passes m_247087_. The max(1, rings) keeps a zero count
     * from dividing by zero.
     */
    private static void ringPlace(ServerLevel level, Vec3 center, double radius, int rings, BlockState state) {
        for (int i = 0; i < rings; i++) {
            double angle = Math.PI * 2.0D * i / Math.max(1, rings);
            BlockPos pos = findGround(level, BlockPos.m_274446_(center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius))).m_7494_();
            if (level.m_8055_(pos).m_247087_()) {
                level.m_7731_(pos, state, 3);
            }
        }
    }

    /**
     * Sends the no-target message and returns false, so callers can return its result directly.
     */
    private static boolean noTarget(Player player) {
        tell(player, "message.equivalent_alchemy.state_no_target");
        return false;
    }

    /**
     * Every message goes through a translatable component built from the key and arguments, and it
     * is sent to m_5661_ with true.
     */
    private static void tell(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }
}
