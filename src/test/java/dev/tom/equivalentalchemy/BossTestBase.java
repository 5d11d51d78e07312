package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.HostActions;

/** Helpers shared by the mob and boss tests: spawning, damage, bars, effects and ticking. */
abstract class BossTestBase extends GameFixture {
    static final AABB AROUND = new AABB(-200, 0, -200, 200, 300, 200);

    protected DamageSource magic() {
        return level.m_269111_().m_269425_();
    }

    protected <T extends Mob> T boss(EntityType<T> type, double x, double z) {
        return spawn(type, x, 64.0D, z);
    }

    protected static ServerBossEvent bar(ServerPlayer viewer) {
        List<ServerBossEvent> bars = viewer.bossBars();
        assertEquals(1, bars.size());
        return bars.get(0);
    }

    /** The effect is on with this amplifier and its full duration, less the tick the holder may have had since. */
    protected static void assertEffect(LivingEntity entity, MobEffect effect, int duration, int amplifier) {
        MobEffectInstance instance = entity.getEffect(effect);
        assertNotNull(instance, effect.toString());
        assertTrue(instance.m_19557_() == duration || instance.m_19557_() == duration - 1, effect + " " + instance.m_19557_());
        assertEquals(amplifier, instance.m_19564_(), effect.toString());
    }

    protected void tick(int ticks) {
        HostActions.tick(game, ticks);
    }
}
