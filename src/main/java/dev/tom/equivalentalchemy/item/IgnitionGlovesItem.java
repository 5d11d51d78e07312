/*
 * Flame gloves with two server-side attacks: a plain use fires a focused beam, and a sneaking use
 * fires a wide cone, which also needs the advanced check. A use can stop early on cooldown, on the
 * client, without the FLAME specialization, or when the wet check passes. Each attack runs inside
 * AlchemyAttackContext.call and pays its fuel before anything else. It then scales range and
 * damage through PlayerAlchemyData, shows particles and sound, grants experience and starts a
 * cooldown. The beam spends a per-stack charge counter kept in the stack's tag, while the cone
 * pays through AlchemyCatalysts.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyCatalysts;
import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class IgnitionGlovesItem extends Item {

    /**
     * Beam reach in blocks before PlayerAlchemyData.rangeBonus is added; it scales the unit view
     * vector, so it is a distance.
     */
    private static final double BASE_FOCUSED_RANGE = 18.0D;
    private static final double BASE_CONE_RANGE = 10.0D;
    /**
     * Beam damage before PlayerAlchemyData.scaleDamage adjusts it for the player.
     */
    private static final float BASE_FOCUSED_DAMAGE = 7.0F;
    private static final float BASE_CONE_DAMAGE = 4.0F;
    /**
     * Cone cooldown in ticks, passed through scaleAdvancedCooldown; the beam uses basicCooldown
     * instead.
     */
    private static final int CONE_COOLDOWN = 100;

    /**
     * Tag key holding the stored beam charges, read by getFuel and the tooltip and written only by
     * consumeFocusedFuel.
     */
    private static final String FUEL_TAG = "EquivalentAlchemyIgnitionFuel";
    /**
     * Charges granted per refuel; one is spent at once, so a refill leaves 7 stored.
     */
    private static final int FUEL_PER_COAL = 8;

    public IgnitionGlovesItem(Properties properties) {
        super(properties);
    }

    /**
     * Checks are ordered so that the cooldown rejects on both sides, and all real work happens
     * only after the client has returned.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);

        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The client reports success without doing anything; the server alone decides fuel, damage
        // and cooldown.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(level instanceof ServerLevel serverLevel) || !PlayerAlchemyData.require(player, AlchemySpecialization.FLAME)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // A short 10-tick lockout after the wet message stops repeated uses from spamming it, and
        // it spends no fuel.
        if (player.m_20071_() || serverLevel.m_46758_(player.m_20183_())) {
            tell(player, "message.equivalent_alchemy.ignition_gloves_wet");
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.7F, 1.4F);
            player.m_36335_().m_41524_(this, 10);
            return InteractionResultHolder.m_19100_(stack);
        }

        // Sneaking picks the cone, and the cone alone also needs requireAdvanced.
        if (player.m_6144_()) {
            if (!PlayerAlchemyData.requireAdvanced(player)) {
                return InteractionResultHolder.m_19100_(stack);
            }

            return AlchemyAttackContext.call(player, AlchemySpecialization.FLAME, false, () ->
                    performCone(serverLevel, player, stack)
            );
        }

        return AlchemyAttackContext.call(player, AlchemySpecialization.FLAME, false, () ->
                performFocusedBlast(serverLevel, player, stack)
        );
    }

    /**
     * Fuel is paid first, so a failed payment leaves no cooldown, no experience and no effects.
     */
    private InteractionResultHolder<ItemStack> performFocusedBlast(ServerLevel level, Player player, ItemStack stack) {
        if (!consumeFocusedFuel(player, stack)) {
            tell(player, "message.equivalent_alchemy.need_ignition_focused_material");
            return InteractionResultHolder.m_19100_(stack);
        }

        // For example, a rangeBonus of 2 gives a 20-block beam.
        double maxRange = BASE_FOCUSED_RANGE + PlayerAlchemyData.rangeBonus(player);
        float damage = PlayerAlchemyData.scaleDamage(player, BASE_FOCUSED_DAMAGE);

        Vec3 eye = player.m_146892_();
        Vec3 view = player.m_20154_().m_82541_();
        Vec3 beamEnd = eye.m_82549_(view.m_82490_(maxRange));

        // The block ray stops at solid colliders and passes through fluids.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                eye,
                beamEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        // Entities beyond the first block hit are excluded, so a mob behind a wall 5 blocks away
        // is out of reach (limit 25, since the comparison is squared).
        double maxDistanceSquared = blockHit.m_6662_() == HitResult.Type.MISS
                ? maxRange * maxRange
                : eye.m_82557_(blockHit.m_82450_());

        // The box sweeps the player's bounds along the whole beam and grows it by 1 block each
        // way, so entities next to the line are still tested.
        AABB searchBox = player.m_20191_()
                .m_82369_(view.m_82490_(maxRange))
                .m_82400_(1.0D);

        // Only living entities other than the user that pass the two flag checks can be hit; the
        // closest one within maxDistanceSquared is returned.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(
                player,
                eye,
                beamEnd,
                searchBox,
                entity -> entity != player
                        && !entity.m_5833_()
                        && entity.m_6087_()
                        && entity instanceof LivingEntity,
                maxDistanceSquared
        );

        // The visual end is the block hit, or the full beam end on a miss, unless an entity is hit
        // first.
        Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS ? beamEnd : blockHit.m_82450_();

        if (entityHit != null) {
            end = entityHit.m_82450_();

            Entity entity = entityHit.m_82443_();

            if (entity instanceof LivingEntity living) {
                living.m_6469_(level.m_269111_().m_269075_(player), damage);
                // Burn time is 4 + rank/2 with integer division; rank level 5 gives 6.
                living.m_20254_(4 + PlayerAlchemyData.getRank(player).level() / 2);
            }
        }

        // The 22 points start one step past the eye, so no flame appears inside the player's view.
        spawnFlameLine(level, eye, end, 22);
        level.m_8767_(ParticleTypes.f_123744_, end.f_82479_, end.f_82480_, end.f_82481_, 18, 0.35D, 0.35D, 0.35D, 0.025D);
        level.m_8767_(ParticleTypes.f_123762_, end.f_82479_, end.f_82480_, end.f_82481_, 7, 0.25D, 0.25D, 0.25D, 0.02D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.75F, 1.35F);

        // The beam gives 1 experience, against 5 for the cone.
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.FLAME, 1);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * The abilities flag that also skips stack shrinking in the other items bypasses fuel here and
     * leaves the tag unchanged.
     */
    private static boolean consumeFocusedFuel(Player player, ItemStack gloves) {
        if (player.m_150110_().f_35937_) {
            return true;
        }

        int fuel = getFuel(gloves);

        // A refuel happens only when no charges remain; otherwise one stored charge is spent.
        if (fuel <= 0) {
            Item source = null;

            // The first item type is preferred over the second; the philosopherPower branch still
            // asks consume for the first item type, so whether that power alone pays depends on
            // AlchemyInventory.consume.
            if (AlchemyInventory.count(player, Items.f_42413_) > 0) {
                source = Items.f_42413_;
            } else if (AlchemyInventory.count(player, Items.f_42414_) > 0) {
                source = Items.f_42414_;
            } else if (AlchemyInventory.philosopherPower(player) > 0) {
                source = Items.f_42413_;
            }

            if (source == null || !AlchemyInventory.consume(player, source, 1)) {
                return false;
            }

            fuel = FUEL_PER_COAL;
            tell(player, "message.equivalent_alchemy.ignition_gloves_refueled", FUEL_PER_COAL);
        }

        // For example, 3 stored becomes 2, and an empty stack with coal becomes 8 and then 7; max
        // keeps the value from going below 0.
        gloves.m_41784_().m_128405_(FUEL_TAG, Math.max(0, fuel - 1));
        return true;
    }

    /**
     * A stack with no tag, or with no key, reads as 0, and a negative stored value is clamped to
     * 0.
     */
    private static int getFuel(ItemStack gloves) {
        return gloves.m_41782_() ? Math.max(0, gloves.m_41783_().m_128451_(FUEL_TAG)) : 0;
    }

    /**
     * The cone pays 2 flame fuel through AlchemyCatalysts, separate from the beam's stored
     * charges.
     */
    private InteractionResultHolder<ItemStack> performCone(ServerLevel level, Player player, ItemStack stack) {
        if (!AlchemyCatalysts.consumeFlameFuel(player, 2)) {
            tell(player, "message.equivalent_alchemy.need_ignition_cone_material");
            return InteractionResultHolder.m_19100_(stack);
        }

        double effectiveRange = BASE_CONE_RANGE + PlayerAlchemyData.rangeBonus(player);
        float damage = PlayerAlchemyData.scaleDamage(player, BASE_CONE_DAMAGE);

        Vec3 origin = player.m_146892_();
        Vec3 forward = player.m_20154_().m_82541_();
        // The box covers the swept path and grows it 5 blocks sideways and 3 vertically; the
        // distance, angle and visibility tests below narrow it down.
        AABB area = player.m_20191_()
                .m_82369_(forward.m_82490_(effectiveRange))
                .m_82377_(5.0D, 3.0D, 5.0D);

        int hits = 0;

        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, entity ->
                entity != player && entity.m_6084_() && !entity.m_5833_())) {
            Vec3 offset = target.m_20191_().m_82399_().m_82546_(origin);
            double distance = offset.m_82553_();

            // Targets at almost zero distance are skipped because normalizing their offset would
            // be meaningless.
            if (distance > effectiveRange || distance < 0.001D) {
                continue;
            }

            // A dot product of 0.72 or more keeps targets within about 44 degrees of the look
            // direction.
            if (offset.m_82541_().m_82526_(forward) < 0.72D) {
                continue;
            }

            // Targets that the player cannot see are spared, so the cone does not hit through
            // walls.
            if (!player.m_142582_(target)) {
                continue;
            }

            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            // Burn time is 5 + rank level, so rank 3 burns for 8.
            target.m_20254_(5 + PlayerAlchemyData.getRank(player).level());
            hits++;
        }

        // The fire cap is 10 + 2 × rank level, so rank 3 allows up to 16 fires.
        int fires = igniteGroundCone(level, player, 10 + PlayerAlchemyData.getRank(player).level() * 2);

        // One particle row per block of range, rounded; 10.4 gives 10 rows.
        spawnConeParticles(level, origin, forward, (int) Math.round(effectiveRange));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.35F, 0.75F);

        tell(player, "message.equivalent_alchemy.ignition_cone_success", hits, fires);
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.FLAME, 5);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.scaleAdvancedCooldown(player, CONE_COOLDOWN));

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Points run from one step past start to exactly end; a zero-length delta puts every point on
     * start.
     */
    private static void spawnFlameLine(ServerLevel level, Vec3 start, Vec3 end, int steps) {
        Vec3 delta = end.m_82546_(start);

        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_82549_(delta.m_82490_(i / (double) steps));
            level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * The sideways spread stays horizontal, while the rows advance along the full forward vector,
     * including its pitch.
     */
    private static void spawnConeParticles(ServerLevel level, Vec3 origin, Vec3 forward, int length) {
        Vec3 normalForward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);

        // Looking straight up or down leaves no horizontal direction, so +Z is used as the
        // fallback.
        if (normalForward.m_82556_() < 0.001D) {
            normalForward = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            normalForward = normalForward.m_82541_();
        }

        Vec3 side = new Vec3(-normalForward.f_82481_, 0.0D, normalForward.f_82479_);

        for (int i = 1; i <= length; i++) {
            // Row 4, for example, has lateral 3 and radius 0.72, giving 7 points spaced 0.24
            // apart.
            double radius = i * 0.18D;
            int lateral = 1 + (i / 2);

            for (int s = -lateral; s <= lateral; s++) {
                double offset = radius * s / Math.max(1, lateral);
                Vec3 point = origin.m_82549_(forward.m_82490_(i)).m_82549_(side.m_82490_(offset));
                level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.08D, 0.08D, 0.08D, 0.01D);
            }
        }
    }

    /**
     * Fire is tried 2 to 8 blocks ahead on the flattened look direction, with forward/3 side steps
     * each way (1, 3, 3, 3, 5, 5, 5 spots), so at most 25 candidates before maxFires is reached.
     */
    private static int igniteGroundCone(ServerLevel level, Player player, int maxFires) {
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);

        if (flat.m_82556_() < 0.0001D) {
            flat = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            flat = flat.m_82541_();
        }

        Vec3 side = new Vec3(-flat.f_82481_, 0.0D, flat.f_82479_);
        Vec3 positionVec = player.m_20182_();

        Set<BlockPos> used = new HashSet<>();
        int placed = 0;

        for (int forward = 2; forward <= 8 && placed < maxFires; forward++) {
            int lateral = Math.max(0, forward / 3);

            for (int offset = -lateral; offset <= lateral && placed < maxFires; offset++) {
                Vec3 target = positionVec.m_82549_(flat.m_82490_(forward)).m_82549_(side.m_82490_(offset * 1.05D));
                // Each spot uses the player's feet height, and findFirePosition then searches
                // vertically from there.
                BlockPos placement = findFirePosition(level, BlockPos.m_274561_(target.f_82479_, player.m_20186_(), target.f_82481_));

                // Neighbouring targets can round to the same block; the set stops that block from
                // being placed and counted twice.
                if (placement == null || !used.add(placement)) {
                    continue;
                }

                // Places the same block whose default state findFirePosition validated.
                level.m_46597_(placement, Blocks.f_50083_.m_49966_());
                placed++;
            }
        }

        return placed;
    }

    /**
     * Tries one block above base, then base, then one and two below, and returns the first spot
     * that is empty and where that block's default state can survive; returns null if none
     * qualifies.
     */
    @Nullable
    private static BlockPos findFirePosition(ServerLevel level, BlockPos base) {
        for (int y = 1; y >= -2; y--) {
            BlockPos candidate = base.m_6630_(y);

            if (level.m_46859_(candidate) && Blocks.f_50083_.m_49966_().m_60710_(level, candidate)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * The fuel line shows the stack's current stored charges against FUEL_PER_COAL.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_(
                "tooltip.equivalent_alchemy.requires_specialization",
                AlchemySpecialization.FLAME.displayName()
        ).m_130940_(ChatFormatting.GOLD));

        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.flame").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.ignition_gloves.focused").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_(
                "tooltip.equivalent_alchemy.ignition_gloves.fuel",
                getFuel(stack),
                FUEL_PER_COAL
        ).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.ignition_gloves.fuel_source").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.ignition_gloves.cone").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.advanced_rank_requirement").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.ignition_gloves.wet").m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Sends a translatable message with the given arguments to the player.
     */
    private static void tell(Player player, String key, Object... args) {
        player.m_5661_(Component.m_237110_(key, args), true);
    }
}
