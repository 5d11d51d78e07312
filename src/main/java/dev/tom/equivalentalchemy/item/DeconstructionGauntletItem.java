/*
 * Gives a diamond-tier sword two right-click abilities for players with the deconstruction
 * specialisation. Used in the air, it ray-traces for a living target, takes one payment item,
 * lands a physical hit and a magic hit, and wears down the target's armor. Used on a block, it
 * gathers connected blocks of the same kind with a breadth-first search, up to a cap that grows
 * with rank, and breaks them. Both paths follow the same order: check the cooldown, do nothing on
 * the client, check the specialisation, confirm a target, then check and take payment, grant
 * experience and set the cooldown.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Deconstruction gauntlet. Right-clicking strikes the targeted living entity and wears down its
 * armor; right-clicking a block breaks a connected group of the same block.
 */
public final class DeconstructionGauntletItem extends SwordItem {
    /**
     * Reach before the bonus. Each point of range bonus adds a quarter block, so a bonus of 4
     * gives 4.5 + 1.0 = 5.5 blocks.
     */
    private static final double BASE_ENTITY_RANGE = 4.5D;
    /**
     * Base cooldown in ticks for the block ability. It is passed through the advanced cooldown
     * scaling rather than used as is.
     */
    private static final int BLOCK_COOLDOWN = 40;
    /**
     * The four armor slots worn down by damageArmor. Hand slots are not listed, so held items are
     * not touched.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    public DeconstructionGauntletItem(Properties properties) {
        // Diamond tier with the given damage and speed modifiers, so the gauntlet also works as an
        // ordinary melee weapon.
        super(Tiers.DIAMOND, 4, -2.6F, properties);
    }

    /**
     * Entity ability. Every failure returns before the cooldown is set, so the player can try
     * again at once.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // A gauntlet on cooldown fails at once on both sides, before any target search or payment.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The client reports success without acting; targeting, damage and payment all happen on
        // the server.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(level instanceof ServerLevel serverLevel)
                || !PlayerAlchemyData.require(player, AlchemySpecialization.DECONSTRUCTION)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        double range = BASE_ENTITY_RANGE + PlayerAlchemyData.rangeBonus(player) * 0.25D;
        LivingEntity target = findLivingTarget(serverLevel, player, range);
        if (target == null) {
            tell(player, "message.equivalent_alchemy.no_deconstruction_entity");
            return InteractionResultHolder.m_19100_(stack);
        }

        // Payment is checked only after a target is found, so a miss costs nothing.
        if (!hasPayment(player)) {
            tell(player, "message.equivalent_alchemy.need_deconstruction_gauntlet_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        // The strike takes payment through consumeBasicCatalyst, which also receives the
        // specialisation. The block path removes the item straight from the inventory instead.
        consumeBasicPayment(player);

        // Both values go through the player's damage scaling; 6 and 2 are the unscaled base
        // amounts.
        float physicalDamage = PlayerAlchemyData.scaleDamage(player, 6.0F);
        float magicDamage = PlayerAlchemyData.scaleDamage(player, 2.0F);
        // Both hits run inside an attack context tagged with the deconstruction specialisation.
        AlchemyAttackContext.run(player, AlchemySpecialization.DECONSTRUCTION, false, () -> {
            target.m_6469_(serverLevel.m_269111_().m_269075_(player), physicalDamage);
            // The first hit starts the target's invulnerability window, which would turn the
            // smaller second hit away; it is cleared so the magic hit lands too.
            target.f_19802_ = 0;
            target.m_6469_(serverLevel.m_269111_().m_269425_(), magicDamage);
        });
        // Armor wear grows with rank: at rank level 3, each armor piece takes 6 + 3 * 2 = 12
        // durability damage.
        damageArmor(target, 6 + PlayerAlchemyData.getRank(player).level() * 2);

        // Particles are centred on the middle of the target's bounding box, while the sound plays
        // at its block position.
        Vec3 center = target.m_20191_().m_82399_();
        serverLevel.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_,
                24, 0.45D, 0.65D, 0.45D, 0.05D);
        serverLevel.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_,
                12, 0.35D, 0.50D, 0.35D, 0.03D);
        serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 1.2F, 0.55F);
        tell(player, "message.equivalent_alchemy.deconstruction_strike_success");
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.DECONSTRUCTION, 1);
        // The cooldown is set only after a successful strike, using the basic cooldown for this
        // player.
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Block ability. A missing player passes instead of failing, and this path also needs the
     * advanced requirement.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        // The client reports success before the cooldown check below, so it reports success even
        // while the server fails the use for being on cooldown.
        if (context.m_43725_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        // Any of these four checks failing ends the use with FAIL and no message from this method.
        if (!(context.m_43725_() instanceof ServerLevel level)
                || player.m_36335_().m_41519_(this)
                || !PlayerAlchemyData.require(player, AlchemySpecialization.DECONSTRUCTION)
                || !PlayerAlchemyData.requireAdvanced(player)) {
            return InteractionResult.FAIL;
        }

        // The block cap grows with rank: rank level 2 gives 4 + 2 * 2 = 8 blocks.
        int maximumBlocks = 4 + PlayerAlchemyData.getRank(player).level() * 2;
        List<BlockPos> targets = collectConnectedTargets(level, context.m_8083_(), maximumBlocks);
        if (targets.isEmpty()) {
            tell(player, "message.equivalent_alchemy.no_deconstruction_gauntlet_target");
            return InteractionResult.FAIL;
        }

        if (!hasPayment(player)) {
            tell(player, "message.equivalent_alchemy.need_deconstruction_gauntlet_material");
            return InteractionResult.FAIL;
        }
        // One item is removed before any block is broken, so it is spent even if some breaks fail.
        consumeFullPayment(player);

        int destroyed = 0;
        for (BlockPos target : targets) {
            // Only positions the break call reports as destroyed are counted and get particles.
            // The count is then reported to the player.
            if (level.m_46953_(target, true, player)) {
                destroyed++;
                level.m_8767_(ParticleTypes.f_123762_, target.m_123341_() + 0.5D,
                        target.m_123342_() + 0.5D, target.m_123343_() + 0.5D,
                        6, 0.25D, 0.25D, 0.25D, 0.02D);
            }
        }
        // One sound plays at the clicked block for the whole batch.
        level.m_5594_(null, context.m_8083_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 1.25F, 0.50F);
        tell(player, "message.equivalent_alchemy.deconstruction_gauntlet_success", destroyed);
        // The block ability grants 5 experience, against 1 for a strike.
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.DECONSTRUCTION, 5);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.scaleAdvancedCooldown(player, BLOCK_COOLDOWN));
        return InteractionResult.SUCCESS;
    }

    /**
     * Casts a ray from the player's eyes along the look vector and returns the living entity it
     * hits, or null. A block hit caps the allowed squared distance at that block, so an entity
     * behind a wall is skipped. With no block hit the full range is allowed, e.g. range 5 gives
     * 25. The search box is the player's box stretched along the look vector and grown by one
     * block on every side.
     */
    @Nullable
    private static LivingEntity findLivingTarget(ServerLevel level, Player player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double allowedDistanceSquared = blockHit.m_6662_() == HitResult.Type.MISS
                ? range * range
                : start.m_82557_(blockHit.m_82450_());
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
        // Candidates must not be the player, must pass the two entity checks shown and must be
        // living. The instance check after the call repeats the type test on the result.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(player, start, end, searchBox,
                candidate -> candidate != player
                        && !candidate.m_5833_()
                        && candidate.m_6087_()
                        && candidate instanceof LivingEntity,
                allowedDistanceSquared);
        if (entityHit == null) {
            return null;
        }
        Entity entity = entityHit.m_82443_();
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    /**
     * Breadth-first search from the clicked block over the six face neighbours, keeping only
     * positions of the same block type that pass isValidTarget. Returns at most maximumBlocks
     * positions in visit order, or an empty list when the clicked block is itself invalid.
     * Neighbours are limited to a distance of 4 from the start, so a large cap cannot reach
     * further out. The visited set keeps any position from being queued twice.
     */
    private static List<BlockPos> collectConnectedTargets(ServerLevel level, BlockPos start,
            int maximumBlocks) {
        BlockState firstState = level.m_8055_(start);
        if (!isValidTarget(level, start, firstState)) {
            return List.of();
        }

        Block targetBlock = firstState.m_60734_();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> result = new ArrayList<>();
        // Positions are stored as immutable copies because they go into a hash set and the result
        // list.
        BlockPos immutableStart = start.m_7949_();
        queue.add(immutableStart);
        visited.add(immutableStart);

        // The loop ends as soon as the cap is reached, even with positions still queued. A queued
        // position of another block or an invalid one is dropped when taken out, and its
        // neighbours are not queued.
        while (!queue.isEmpty() && result.size() < maximumBlocks) {
            BlockPos current = queue.remove();
            BlockState state = level.m_8055_(current);
            if (state.m_60734_() != targetBlock || !isValidTarget(level, current, state)) {
                continue;
            }
            result.add(current);
            for (Direction direction : Direction.values()) {
                // Neighbours are queued without checking their block; that check happens when they
                // are taken from the queue.
                BlockPos next = current.m_121945_(direction).m_7949_();
                if (next.m_123333_(start) <= 4 && visited.add(next)) {
                    queue.add(next);
                }
            }
        }
        return result;
    }

    /**
     * Accepts a state that is not air, is not the transmutation circle, has no block entity, and
     * has a hardness from 0 to 20 inclusive. Unbreakable blocks report a negative hardness and are
     * refused.
     */
    private static boolean isValidTarget(ServerLevel level, BlockPos pos, BlockState state) {
        float hardness = state.m_60800_(level, pos);
        return !state.m_60795_()
                && !state.m_60713_(ModBlocks.TRANSMUTATION_CIRCLE.get())
                && level.m_7702_(pos) == null
                && hardness >= 0.0F
                && hardness <= 20.0F;
    }

    /**
     * Every non-empty, damageable armor piece loses the same amount of durability. The callback
     * runs for that slot if the piece breaks.
     */
    private static void damageArmor(LivingEntity target, int durabilityDamage) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack armor = target.m_6844_(slot);
            if (!armor.m_41619_() && armor.m_41763_()) {
                armor.m_41622_(durabilityDamage, target, entity -> entity.m_21166_(slot));
            }
        }
    }

    /**
     * Both abilities need one of the same item. This check is shared, but the two consume methods
     * below take the item in different ways.
     */
    private static boolean hasPayment(Player player) {
        return AlchemyInventory.has(player, Items.f_42692_, 1);
    }

    private static void consumeBasicPayment(Player player) {
        PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.DECONSTRUCTION,
                Items.f_42692_, 1);
    }

    private static void consumeFullPayment(Player player) {
        AlchemyInventory.consume(player, Items.f_42692_, 1);
    }

    /**
     * The tooltip lines are fixed and do not depend on the stack or the level.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.requires_specialization",
                AlchemySpecialization.DECONSTRUCTION.displayName()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.deconstruction")
                .m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.deconstruction_gauntlet.entity_ranked")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.deconstruction_gauntlet.block_ranked")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.basic_attack_mastery")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Messages are sent with the action-bar flag set, so they appear above the hotbar instead of
     * in chat.
     */
    private static void tell(Player player, String translationKey, Object... arguments) {
        player.m_5661_(Component.m_237110_(translationKey, arguments), true);
    }
}
