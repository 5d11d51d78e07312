/*
 * Base for the left-click and passive tests, built on GameFixture's player and level. It sets the
 * player's specialization through PlayerAlchemyData and finds a given effect on an entity. It
 * reads the left-click ready time that PlayerAlchemyData stores per specialization. It also checks
 * the last message's key and arguments, and checks vectors against a fixed tolerance.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Helpers shared by the left-click and passive tests: specializations, effects, ready times and messages. */
abstract class TechniqueFixture extends GameFixture {
    /**
     * Tolerance for each component in assertVec: a gap of 0.00005 passes, a gap of 0.0002 fails.
     */
    protected static final double EPS = 1.0E-4D;

    protected void specialize(AlchemySpecialization spec) {
        PlayerAlchemyData.setSpecialization(player, spec);
    }

    protected static MobEffectInstance effect(LivingEntity entity, MobEffect type) {
        // Scans the entity's effect instances and returns the first whose type is the same object
        // as type, or null when there is none, so callers can assert absence.
        return entity.m_21220_().stream().filter(e -> e.m_19544_() == type).findFirst().orElse(null);
    }

    protected long readyTime(String spec) {
        // The tag key joins the prefix and the spec string, so each specialization keeps its own
        // ready time under its own key.
        return data(player).m_128454_(PlayerAlchemyData.LEFT_CLICK_READY_PREFIX + spec);
    }

    protected void assertMessage(String key, Object... args) {
        Player.Message message = lastMessage(player);
        // Only the key gains the mod's message prefix; the arguments must equal args exactly and
        // in order.
        assertEquals("message.equivalent_alchemy." + key, message.text().getKey());
        assertArrayEquals(args, message.text().getArgs());
    }

    protected static void assertVec(double x, double y, double z, Vec3 actual) {
        assertEquals(x, actual.f_82479_, EPS, "x");
        assertEquals(y, actual.f_82480_, EPS, "y");
        assertEquals(z, actual.f_82481_, EPS, "z");
    }
}
