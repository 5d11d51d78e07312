// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    // getEntityHitResult: among the entities in the box (not the shooter) passing the filter, the
    // nearest whose bounding box the segment from -> to crosses, within maxDistSqr of from
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
            double maxDistSqr) {
        double best = maxDistSqr;
        Entity hitEntity = null;
        Vec3 hitPoint = null;
        for (Entity candidate : shooter.m_9236_().m_6443_(Entity.class, box, filter)) {
            if (candidate == shooter) {
                continue;
            }
            // Unlike Minecraft, the box is rebuilt from position, width and height with no
            // pick-radius inflation, and entities sharing the shooter's vehicle get no special
            // case.
            Vec3 point = clip(candidate, from, to);
            if (point == null) {
                continue;
            }
            double distance = from.m_82557_(point);
            if (distance < best || (hitEntity == null && distance <= best)) {
                best = distance;
                hitEntity = candidate;
                hitPoint = point;
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPoint);
    }

    // Where the segment first meets the entity's box (from itself when it starts inside), or null.
    @Nullable
    private static Vec3 clip(Entity entity, Vec3 from, Vec3 to) {
        double half = entity.m_20205_() / 2.0D;
        double[] min = {entity.m_20185_() - half, entity.m_20186_(), entity.m_20189_() - half};
        double[] max = {entity.m_20185_() + half, entity.m_20186_() + entity.m_20206_(), entity.m_20189_() + half};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return null;
            }
        }
        return new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter);
    }
}
