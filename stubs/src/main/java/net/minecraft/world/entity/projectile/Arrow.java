// Stand-in for net.minecraft.world.entity.projectile.Arrow (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// A countable arrow: it keeps its shooter and launch motion; it does not fly or hit.
public class Arrow extends Entity {
    private Entity owner;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        this.owner = shooter;
        this.m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1D, shooter.m_20189_());
    }

    // shoot: motion along (x, y, z) at the given speed (inaccuracy ignored)
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        this.m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.m_146922_((float) Math.toDegrees(Math.atan2(-motion.f_82479_, motion.f_82481_)));
        this.setXRot((float) Math.toDegrees(Math.atan2(-motion.f_82480_, horizontal)));
    }

    // Stub-internal
    @Nullable
    public Entity getOwner() {
        return owner;
    }
}
