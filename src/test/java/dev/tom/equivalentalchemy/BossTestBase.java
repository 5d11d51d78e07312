/*
 * Shared helpers over GameFixture for the boss tests. They read health, build damage sources,
 * spawn bosses and players at y 64, fetch the single boss bar a player sees, and check effects and
 * the latest message. They also list drops and mobs inside AROUND, and gap times a mob's hits on a
 * target, leaving the latest damage in lastHit.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.*;

/** Helpers of the mob and boss tests. */
abstract class BossTestBase extends GameFixture {
    /**
     * Translation key prefix for mod entities; bar titles are compared as E plus the name.
     */
    static final String E = "entity.equivalent_alchemy.";
    /**
     * A 400 by 400 box from y 0 to 300 used for the drop, mob and lightning searches.
     */
    static final AABB AROUND = new AABB(-200, 0, -200, 200, 300, 200);
    /**
     * Damage of the latest hit gap saw, read by tests after gap returns.
     */
    float lastHit;

    static float hp(LivingEntity entity) {
        return entity.m_21223_();
    }

    static List<Float> hps(LivingEntity... entities) {
        return Arrays.stream(entities).map(BossTestBase::hp).toList();
    }

    DamageSource hit(Player attacker) {
        return level.m_269111_().m_269075_(attacker);
    }

    DamageSource magic() {
        return level.m_269111_().m_269425_();
    }

    <T extends Mob> T boss(EntityType<T> type, double x, double z) {
        return spawn(type, x, 64.0, z);
    }

    ServerPlayer join(String name, double x, double z) {
        ServerPlayer joined = HostActions.logIn(game, name);
        joined.m_6034_(x, 64.0, z);
        return joined;
    }

    static ServerBossEvent bar(ServerPlayer viewer) {
        List<ServerBossEvent> bars = viewer.bossBars();
        // Fails unless exactly one bar is shown, so a boss left over from earlier in a test breaks
        // every later call.
        assertEquals(1, bars.size());
        return bars.get(0);
    }

    // Full duration, or one tick less.
    static void assertEffect(LivingEntity entity, MobEffect effect, int duration, int amplifier) {
        MobEffectInstance instance = entity.getEffect(effect);
        assertNotNull(instance, effect.toString());
        assertTrue(instance.m_19557_() == duration || instance.m_19557_() == duration - 1, effect + " " + instance.m_19557_());
        assertEquals(amplifier, instance.m_19564_(), effect.toString());
    }

    // Last message: channel, key after "message.equivalent_alchemy.", arguments.
    static void assertMessage(Player who, String channel, String key, Object... args) {
        Player.Message message = who.messages().get(who.messages().size() - 1);
        assertEquals(channel, message.channel());
        assertEquals("message.equivalent_alchemy." + key, message.text().getKey());
        // Component arguments are compared by their translation key and other arguments by value;
        // for example, sin_defeated's arguments become the entity key, 1 and 7.
        assertEquals(List.of(args), Arrays.stream(message.text().getArgs())
                .map(arg -> arg instanceof Component c ? c.getKey() : arg).toList());
    }

    List<Item> drops() {
        // Item types of every ItemEntity inside AROUND.
        return level.m_6443_(ItemEntity.class, AROUND, drop -> true).stream().map(drop -> drop.getItem().m_41720_()).toList();
    }

    InteractionResult useOnStone() {
        // Places the block at (0,64,0) on each call and uses its top face, so summons land at
        // (0.5, 65, 0.5).
        setBlock(0, 64, 0, Blocks.f_50069_);
        return HostActions.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, 64, 0), Direction.UP);
    }

    List<Mob> mobs() {
        return level.m_6443_(Mob.class, AROUND, mob -> true);
    }

    void tick(int ticks) {
        HostActions.tick(game, ticks);
    }

    // Ticks between the mob's next two hits on this target, healed and put out every tick.
    int gap(Mob mob, LivingEntity target) {
        // This replaces any target set before gap was called.
        mob.m_6710_(target);
        int first = -1;
        for (int t = 0; t < 200; t++) {
            // Health is reset to the maximum before each tick, so any drop below the maximum after
            // the tick is a new hit.
            target.m_21153_(target.m_21233_());
            target.m_20095_();
            tick(1);
            // For example, hits seen at t 3 and t 68 give a gap of 65.
            if (hp(target) < target.m_21233_()) {
                lastHit = target.m_21233_() - hp(target);
                if (first >= 0) {
                    // The target is cleared only after two hits; when gap returns -1 the target
                    // stays.
                    mob.m_6710_(null);
                    return t - first;
                }
                first = t;
            }
        }
        // Returns -1 when fewer than two hits land within 200 ticks.
        return -1;
    }
}
