/*
 * A stone-specialization weapon whose right-click runs one of two abilities on the server, whether
 * the click lands in the air or on a block. Without sneaking, it raises a forward line of spikes
 * that damage and knock back mobs. While sneaking, and with advanced standing, it raises a short
 * wall in front of the player. Both entry points run the same gates: cooldown, client side,
 * specialization, standing on ground and the advanced check. They then hand the chosen ability to
 * AlchemyAttackContext.call. Each ability collects distinct block positions first and pays
 * materials only after the space check passes. It then places blocks, grants experience and starts
 * the item cooldown.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyAttackContext;
import dev.tom.equivalentalchemy.alchemy.AlchemyInventory;
import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class StoneCombatGauntletsItem extends SwordItem {
    /**
     * Base wall cooldown in ticks (four seconds at 20 ticks per second), always passed through
     * scaleAdvancedCooldown rather than used directly.
     */
    private static final int WALL_COOLDOWN = 80;
    /**
     * Per-target surge damage before PlayerAlchemyData.scaleDamage adjusts it for the player.
     */
    private static final float BASE_SURGE_DAMAGE = 4.5F;

    public StoneCombatGauntletsItem(Item.Properties properties) {
        // Iron tier with attack bonus 3 and speed modifier -1.8, so swings are faster than a
        // standard sword's -2.4.
        super(Tiers.IRON, 3, -1.8F, properties);
    }

    /**
     * Air right-click. Cooldown is tested before the client check, so a cooling item fails on both
     * sides. Otherwise the client reports success and all work happens on the server.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(level instanceof ServerLevel serverLevel)
            || !PlayerAlchemyData.require(player, AlchemySpecialization.STONE)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Both abilities anchor to the player's feet height, so they only run while standing on
        // ground.
        if (!player.m_20096_()) {
            tell(player, "message.equivalent_alchemy.stone_requires_ground");
            return InteractionResultHolder.m_19100_(stack);
        }
        // Sneaking selects the wall, which needs advanced standing; the lambda reads the same
        // sneak state again to pick the ability.
        if (player.m_6144_() && !PlayerAlchemyData.requireAdvanced(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // A false result means the ability declined (no space or material), which becomes a fail
        // result with no cooldown set.
        boolean success = AlchemyAttackContext.call(player, AlchemySpecialization.STONE, false, () -> player.m_6144_()
            ? raiseWall(serverLevel, player)
            : launchStoneSurge(serverLevel, player));
        return success ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19100_(stack);
    }

    /**
     * Block right-click runs the same gates and abilities as the air use and ignores the clicked
     * block. Here cooldown is tested after the client check, so the client side still reports
     * success while cooling.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        if (context.m_43725_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.m_43725_() instanceof ServerLevel serverLevel)
            || player.m_36335_().m_41519_(this)
            || !PlayerAlchemyData.require(player, AlchemySpecialization.STONE)) {
            return InteractionResult.FAIL;
        }
        if (!player.m_20096_()) {
            tell(player, "message.equivalent_alchemy.stone_requires_ground");
            return InteractionResult.FAIL;
        }
        if (player.m_6144_() && !PlayerAlchemyData.requireAdvanced(player)) {
            return InteractionResult.FAIL;
        }
        boolean success = AlchemyAttackContext.call(player, AlchemySpecialization.STONE, false, () -> player.m_6144_()
            ? raiseWall(serverLevel, player)
            : launchStoneSurge(serverLevel, player));
        return success ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

    /**
     * Places one spike per rank level, every 2 blocks along the flat look direction; at rank level
     * 3 the columns sit 2, 4 and 6 blocks ahead. It refuses without spending anything if the
     * catalyst is short or any spike lacks its own spot.
     */
    private boolean launchStoneSurge(ServerLevel level, Player player) {
        int spikeCount = PlayerAlchemyData.getRank(player).level();
        if (!PlayerAlchemyData.hasBasicCatalyst(player, Items.f_42594_, spikeCount)) {
            tell(player, "message.equivalent_alchemy.need_stone_surge_material_ranked", spikeCount);
            return false;
        }

        Vec3 forward = horizontalLook(player);
        // LinkedHashSet merges columns that resolve to the same block while keeping launch order
        // for placement.
        Set<BlockPos> uniquePositions = new LinkedHashSet<>();
        for (int index = 1; index <= spikeCount; index++) {
            double distance = index * 2.0D;
            BlockPos column = BlockPos.m_274561_(
                player.m_20185_() + forward.f_82479_ * distance,
                player.m_20186_(),
                player.m_20189_() + forward.f_82481_ * distance);
            BlockPos spikePos = findPlacement(level, column);
            if (spikePos != null) {
                uniquePositions.add(spikePos);
            }
        }

        List<BlockPos> spikePositions = new ArrayList<>(uniquePositions);
        // A column with no ground in its search range, or two columns merging into one block,
        // leaves fewer positions than spikes paid for, so the whole surge is refused.
        if (spikePositions.size() < spikeCount) {
            tell(player, "message.equivalent_alchemy.no_stone_surge_space_ranked", spikeCount);
            return false;
        }

        // Spent only now, once every position is known to be placeable.
        PlayerAlchemyData.consumeBasicCatalyst(player, AlchemySpecialization.STONE, Items.f_42594_, spikeCount);
        // Shared across all spikes so an entity standing in overlapping hit boxes is damaged once.
        Set<UUID> struck = new HashSet<>();
        Vec3 playerPosition = player.m_20182_();
        float damage = PlayerAlchemyData.scaleDamage(player, BASE_SURGE_DAMAGE);
        for (BlockPos spikePos : spikePositions) {
            level.m_46597_(spikePos, Blocks.f_50652_.m_49966_());
            level.m_8767_(ParticleTypes.f_175830_, spikePos.m_123341_() + 0.5D, spikePos.m_123342_() + 0.8D, spikePos.m_123343_() + 0.5D,
                10, 0.35D, 0.5D, 0.35D, 0.03D);
            level.m_8767_(ParticleTypes.f_123796_, spikePos.m_123341_() + 0.5D, spikePos.m_123342_() + 0.25D, spikePos.m_123343_() + 0.5D,
                6, 0.35D, 0.15D, 0.35D, 0.02D);

            // Covers the spike block plus 0.35 on each horizontal side and two blocks up, catching
            // entities beside or on the spike.
            AABB hitBox = new AABB(
                spikePos.m_123341_() - 0.35D,
                spikePos.m_123342_(),
                spikePos.m_123343_() - 0.35D,
                spikePos.m_123341_() + 1.35D,
                spikePos.m_123342_() + 2.0D,
                spikePos.m_123343_() + 1.35D);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, hitBox,
                entity -> entity != player && entity.m_6084_())) {
                if (!struck.add(target.m_20148_())) {
                    continue;
                }
                target.m_6469_(level.m_269111_().m_269075_(player), damage);
                double pushX = target.m_20185_() - playerPosition.f_82479_;
                double pushZ = target.m_20189_() - playerPosition.f_82481_;
                // Negating the player-to-target offset makes knockback push the target away from
                // the caster. Strength grows 0.05 per rank level, giving 0.70 at level 3.
                target.m_147240_(0.55D + PlayerAlchemyData.getRank(player).level() * 0.05D, -pushX, -pushZ);
                // Small upward lift added on top of the knockback.
                target.m_20256_(target.m_20184_().m_82520_(0.0D, 0.25D, 0.0D));
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0F, 0.75F);
        // Reports spikes placed and distinct entities struck.
        tell(player, "message.equivalent_alchemy.stone_surge_success_ranked", spikePositions.size(), struck.size());
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.STONE, 1);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return true;
    }

    /**
     * Raises a wall centred 2.75 blocks ahead, perpendicular to the flat look direction. It has 3
     * columns, or 5 at MASTER level and above, and 2 rows, or 3 only at GRANDMASTER.
     */
    private boolean raiseWall(ServerLevel level, Player player) {
        AlchemyRank rank = PlayerAlchemyData.getRank(player);
        Vec3 forward = horizontalLook(player);
        // Forward turned a quarter turn in the horizontal plane; for forward (0,0,1), right is
        // (-1,0,0).
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 centerPoint = player.m_20182_().m_82549_(forward.m_82490_(2.75D));
        BlockPos soundCenter = BlockPos.m_274446_(centerPoint);
        int halfWidth = rank.level() >= AlchemyRank.MASTER.level() ? 2 : 1;
        int height = rank == AlchemyRank.GRANDMASTER ? 3 : 2;

        Set<BlockPos> uniqueTargets = new LinkedHashSet<>();
        for (int horizontal = -halfWidth; horizontal <= halfWidth; horizontal++) {
            // Columns are spaced 1.1 along right; on diagonals two bases can fall in one block,
            // which the set absorbs.
            Vec3 columnPoint = centerPoint.m_82549_(right.m_82490_(horizontal * 1.1D));
            BlockPos base = BlockPos.m_274561_(columnPoint.f_82479_, player.m_20186_(), columnPoint.f_82481_);
            for (int vertical = 0; vertical < height; vertical++) {
                BlockPos target = base.m_6630_(vertical);
                // Occupied cells are skipped, so the wall can be partial; it fails only when no
                // cell at all is free.
                if (level.m_8055_(target).m_247087_()) {
                    uniqueTargets.add(target);
                }
            }
        }

        List<BlockPos> targets = new ArrayList<>(uniqueTargets);
        if (targets.isEmpty()) {
            tell(player, "message.equivalent_alchemy.no_stone_wall_space");
            return false;
        }
        // Creative-build players skip the material check; the cost is one item per cell actually
        // filled.
        if (!player.m_150110_().f_35937_ && !AlchemyInventory.has(player, Items.f_42594_, targets.size())) {
            tell(player, "message.equivalent_alchemy.need_stone_wall_material", targets.size());
            return false;
        }

        AlchemyInventory.consume(player, Items.f_42594_, targets.size());
        BlockState state = Blocks.f_50652_.m_49966_();
        for (BlockPos target : targets) {
            level.m_46597_(target, state);
            level.m_8767_(ParticleTypes.f_175830_, target.m_123341_() + 0.5D, target.m_123342_() + 0.5D, target.m_123343_() + 0.5D,
                4, 0.25D, 0.25D, 0.25D, 0.01D);
        }
        level.m_5594_(null, soundCenter, SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0F, 0.75F);
        tell(player, "message.equivalent_alchemy.stone_wall_success", targets.size());
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.STONE, 5);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.scaleAdvancedCooldown(player, WALL_COOLDOWN));
        return true;
    }

    /**
     * Flattens the look vector and normalizes it. Looking straight up or down leaves almost no
     * horizontal part, so it falls back to +Z rather than normalizing a near-zero vector.
     */
    private static Vec3 horizontalLook(Player player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    @Nullable
    private static BlockPos findPlacement(ServerLevel level, BlockPos column) {
        for (int offset = 2; offset >= -3; offset--) {
            BlockPos candidate = column.m_6630_(offset);
            BlockPos support = candidate.m_7495_();
            if (level.m_8055_(candidate).m_247087_()
                && level.m_8055_(support).m_60783_(level, support, Direction.UP)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.equivalent_alchemy.requires_specialization",
            AlchemySpecialization.STONE.displayName()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.stone").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.stone_gauntlets.surge_ranked").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.stone_gauntlets.wall_ranked").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.basic_attack_mastery").m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Sends a translatable message to the action bar (second argument true) rather than chat.
     */
    private static void tell(Player player, String translationKey, Object... arguments) {
        player.m_5661_(Component.m_237110_(translationKey, arguments), true);
    }
}
