/*
 * Runs empty-hand alchemy. activate gates on circleless ability, an empty main hand and a server
 * level, then resolves the technique and a target and routes the click to the right- or left-click
 * path. Both paths hand the click to the state-mode techniques first when state mode is active.
 * Otherwise a right click borrows the specialization's item logic by placing that item briefly in
 * the main hand, and a left click goes to the left-click event handler. Water specialists of Adept
 * rank or higher switch to the Ice technique while holding one of four specific items in the off
 * hand.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.event.AlchemyLeftClickEvents;
import dev.tom.equivalentalchemy.registry.ModItems;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Empty-hand alchemy for players with circleless alchemy: right and left clicks trigger
 * the techniques of the player's specialization.
 */
public final class CirclelessAlchemyHandler {
  private CirclelessAlchemyHandler() {
  }

  public static void activate(ServerPlayer player, boolean rightClick) {
    if (!TruthData.hasCirclelessAlchemy(player) || !player.m_21205_().m_41619_()
        || !(player.m_9236_() instanceof ServerLevel level)) {
      return;
    }

    AlchemySpecialization spec = PlayerAlchemyData.getSpecialization(player);
    if (spec == AlchemySpecialization.NONE) return;
    // Only the technique becomes ICE; the stored specialization stays WATER, and experience
    // credited to ICE later maps back to Water.
    AlchemySpecialization technique = iceBranchSelected(player) ? AlchemySpecialization.ICE : spec;
    // The 20-block ray gives the effect centre and, when it hit an entity, the target; the
    // right-click path uses only the centre.
    TargetResult target = findTarget(level, player, 20.0D);

    if (rightClick) {
      activateRight(level, player, technique, target.center());
    } else {
      activateLeft(level, player, technique, target.center(), target.target());
    }
  }

  private static void activateRight(
      ServerLevel level, ServerPlayer player, AlchemySpecialization spec, Vec3 center) {
    // State mode handles the click itself, and the item path is skipped.
    if (StateAlchemyHelper.isStateModeActive(player)) {
      StateAlchemyTechniques.activateRight(
          level, player, spec, player.m_6144_(), center);
      return;
    }

    Item specialistItem = specialistItem(spec);
    // A null item means this specialization has no specialist item, so the click does nothing.
    if (specialistItem == null) return;

    // Briefly hold the specialist item so its own use logic runs, then empty the hand again.
    ItemStack temporary = new ItemStack(specialistItem);
    // The hand was empty on entry, as activate requires, so restoring the empty stack in finally
    // returns it to its earlier state even if the item's use throws.
    player.m_21008_(InteractionHand.MAIN_HAND, temporary);
    try {
      specialistItem.m_7203_(level, player, InteractionHand.MAIN_HAND);
    } finally {
      player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }
  }

  private static void activateLeft(
      ServerLevel level, ServerPlayer player, AlchemySpecialization spec, Vec3 center,
      @Nullable LivingEntity target) {
    if (StateAlchemyHelper.isStateModeActive(player)) {
      // The 5 experience is granted only when the technique reports that it fired.
      if (StateAlchemyTechniques.activateLeft(level, player, spec, center, target)) {
        PlayerAlchemyData.addExperience(player, spec, 5);
      }
      return;
    }
    AlchemyLeftClickEvents.tryCirclelessLeft(player, spec, center, target);
  }

  private static boolean iceBranchSelected(ServerPlayer player) {
    // Both checks read the stored specialization, not the technique, so the branch needs a Water
    // primary of at least Adept rank.
    if (PlayerAlchemyData.getSpecialization(player) != AlchemySpecialization.WATER
        || PlayerAlchemyData.getRank(player).level() < AlchemyRank.ADEPT.level()) {
      return false;
    }
    ItemStack offhand = player.m_21206_();
    return offhand.m_150930_(Items.f_42452_) || offhand.m_150930_(Items.f_41980_)
        || offhand.m_150930_(Items.f_42201_) || offhand.m_150930_(Items.f_42363_);
  }

  @Nullable
  private static Item specialistItem(AlchemySpecialization spec) {
    // NONE and any specialization without a listed item fall to default and return null.
    return switch (spec) {
      case STONE -> ModItems.STONE_COMBAT_GAUNTLETS.get();
      case METAL -> ModItems.WEAPON_TRANSMUTATION_BRACER.get();
      case FLAME -> ModItems.IGNITION_GLOVES.get();
      case WATER -> ModItems.WATER_ALCHEMY_BRACER.get();
      case ICE -> ModItems.ICE_ALCHEMY_BRACER.get();
      case AIR -> ModItems.AIR_PRESSURE_GLOVES.get();
      case SOUND -> ModItems.RESONANCE_GAUNTLET.get();
      case DECONSTRUCTION -> ModItems.DECONSTRUCTION_GAUNTLET.get();
      default -> null;
    };
  }

  private static TargetResult findTarget(ServerLevel level, ServerPlayer player, double range) {
    Vec3 start = player.m_146892_();
    Vec3 look = player.m_20154_().m_82541_();
    Vec3 end = start.m_82549_(look.m_82490_(range));
    BlockHitResult blockHit = level.m_45547_(new ClipContext(
        start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
    // The squared distance to the block hit, or range squared on a miss, caps the entity search so
    // entities behind blocks are skipped.
    double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS
        ? range * range : start.m_82557_(blockHit.m_82450_());
    // Padding here is 1.2, between the 1.0 and 1.25 used in AlchemyTargeting.
    AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.2D);
    EntityHitResult entityHit = ProjectileUtil.m_37287_(player, start, end, searchBox,
        entity -> entity != player && !entity.m_5833_() && entity.m_6087_()
            && entity instanceof LivingEntity,
        blockDistance);
    if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity living) {
      // The centre is the point where the ray met the entity, not the centre of its box.
      return new TargetResult(entityHit.m_82450_(), living);
    }
    if (blockHit.m_6662_() != HitResult.Type.MISS) {
      return new TargetResult(blockHit.m_82450_(), null);
    }
    // With nothing hit, the centre is 6 blocks ahead along look rather than at the 20-block ray
    // end.
    return new TargetResult(start.m_82549_(look.m_82490_(6.0D)), null);
  }

  /**
   * center is always set; target is null unless the ray hit a living entity.
   */
  private record TargetResult(Vec3 center, @Nullable LivingEntity target) {
  }
}
