/*
 * Casts the player's view ray against blocks and living entities to pick one target, an impact
 * point, or every visible living entity in a cone. The first two methods share one recipe: trace
 * blocks along the ray, cap the entity search at the squared distance to the block hit so that
 * nothing behind a wall counts, then search a box swept along the ray. They differ in fluid
 * handling, box padding and what they return.
 */
package dev.tom.equivalentalchemy.alchemy;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AlchemyTargeting {
  private AlchemyTargeting() {
  }

  /** Returns the living entity on the player's view line, stopped by blocks. */
  @Nullable
  public static LivingEntity findLivingTarget(ServerLevel level, Player player, double range) {
    Vec3 start = player.m_146892_();
    Vec3 look = player.m_20154_().m_82541_();
    Vec3 end = start.m_82549_(look.m_82490_(range));
    // Fluids are ignored here, so the ray passes through water and living entities beneath the
    // surface can still be picked.
    BlockHitResult block = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
    // With range 20, a miss caps the entity search at 400; a wall 8 blocks away caps it at 64, so
    // an entity 10 blocks away is rejected.
    double blockDistanceSquared = block.m_6662_() == HitResult.Type.MISS ? range * range : start.m_82557_(block.m_82450_());
    // The player's box is swept the full range along look and padded by one block, so the entity
    // search covers everything the ray could cross.
    AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
    EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end, searchBox,
        entity -> entity != player && !entity.m_5833_() && entity.m_6087_() && entity instanceof LivingEntity,
        blockDistanceSquared);
    return hit == null ? null : hit.m_82443_() instanceof LivingEntity living ? living : null;
  }

  /** Chooses an entity first, then the block hit location, then the end of the ray. */
  public static Vec3 findImpactPoint(ServerLevel level, Player player, double range) {
    Vec3 start = player.m_146892_();
    Vec3 look = player.m_20154_().m_82541_();
    Vec3 end = start.m_82549_(look.m_82490_(range));
    // Unlike findLivingTarget, fluids stop the ray, so aiming at water yields the water surface as
    // the impact point.
    BlockHitResult block = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
    double blockDistanceSquared = block.m_6662_() == HitResult.Type.MISS ? range * range : start.m_82557_(block.m_82450_());
    AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.25D);
    EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end, searchBox,
        entity -> entity != player && !entity.m_5833_() && entity.m_6087_() && entity instanceof LivingEntity,
        blockDistanceSquared);
    if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
      // Returns the centre of the target's box rather than the point where the ray met it.
      return living.m_20191_().m_82399_();
    }
    // Falls back to the full-range end of the ray when neither an entity nor a block was hit.
    return block.m_6662_() != HitResult.Type.MISS ? block.m_82450_() : end;
  }

  /** Returns living entities within a view cone that the player can see. */
  public static List<LivingEntity> findLivingInCone(
      ServerLevel level, Player player, double range, double minimumAlignment) {
    Vec3 origin = player.m_146892_();
    Vec3 look = player.m_20154_().m_82541_();
    // The box is padded by 0.55 of the range sideways and 3 blocks vertically, e.g. 5.5 blocks
    // each side for range 10; entities inside it must still pass the exact distance and angle test
    // below.
    AABB area = player.m_20191_()
        .m_82369_(look.m_82490_(range))
        .m_82377_(range * 0.55D, 3.0D, range * 0.55D);
    return level.m_6443_(LivingEntity.class, area, target -> {
      if (target == player || !target.m_6084_() || target.m_5833_()) {
        return false;
      }
      Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(origin);
      double distance = toTarget.m_82553_();
      // Distances under 0.001 are rejected before normalizing, since a near-zero vector gives no
      // usable direction. The dot product of the unit direction with look is the cosine of the
      // angle, so a minimumAlignment of 0.5 keeps targets within about 60 degrees. The visibility
      // check runs last because && skips it once a cheaper test fails.
      return distance > 0.001D && distance <= range
          && toTarget.m_82541_().m_82526_(look) >= minimumAlignment
          && player.m_142582_(target);
    });
  }
}
