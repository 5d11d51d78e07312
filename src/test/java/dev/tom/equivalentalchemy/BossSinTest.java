package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.*;

import dev.tom.equivalentalchemy.boss.*;
import dev.tom.equivalentalchemy.registry.*;
import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.*;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** Jobs I1-I2: the sin boss frame (bar, ability clock, never despawning) and the one-time death reward. */
class BossSinTest extends BossTestBase {
    @Test
    void sinBarFollowsHealthNameAndViewers() {
        PrideBossEntity pride = boss(ModEntities.PRIDE.get(), 3.5, 0.5);
        ServerBossEvent bar = bar(player);
        assertEquals("entity.equivalent_alchemy.pride", bar.getName().getKey());
        assertEquals(BossEvent.BossBarColor.PURPLE, bar.getColor());
        assertFalse(bar.isDarkenScreen());

        pride.m_6469_(magic(), 95F);
        tick(1);
        assertEquals(0.5F, bar.getProgress(), 1e-6);

        pride.m_6593_(Component.m_237113_("Vanity"));
        assertEquals("Vanity", bar.getName().getString());
        pride.m_6593_(null);
        assertEquals("entity.equivalent_alchemy.pride", bar.getName().getKey());

        assertFalse(pride.m_6785_(10_000.0D));
        assertTrue(pride.isPersistenceRequired());

        ServerPlayer bob = HostActions.logIn(game, "Bob");
        assertEquals(List.of(player, bob), List.copyOf(bar.getPlayers()));
        pride.m_146870_();
        tick(1);
        assertTrue(player.bossBars().isEmpty());
        assertTrue(bar.getPlayers().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachSinHasItsBarColourAndTitle() {
        Map.of("pride", "PURPLE", "lust", "RED", "wrath", "RED", "sloth", "WHITE", "greed", "YELLOW", "gluttony", "RED",
                "envy", "GREEN").forEach((id, colour) -> {
                    Mob sin = boss((EntityType<? extends Mob>) ForgeRegistries.ENTITY_TYPES.getValue(
                            new ResourceLocation("equivalent_alchemy", id)), 3.5, 0.5);
                    assertEquals(colour, bar(player).getColor().name(), id);
                    assertEquals("entity.equivalent_alchemy." + id, bar(player).getName().getKey());
                    sin.m_146870_();
                    tick(1);
                });
    }

    @Test
    void abilityWaitsForALiveTargetThenItsCooldown() {
        PrideBossEntity pride = boss(ModEntities.PRIDE.get(), 3.5, 0.5);
        tick(5);
        ServerPlayer bob = join("Bob", 0.5, 0.5);
        bob.m_6469_(magic(), 100F);
        pride.m_6710_(bob);
        tick(3);
        assertEquals(20F, hp(player));

        pride.m_6710_(player);
        tick(1);
        assertEquals(12F, hp(player));
        tick(69);
        assertEquals(12F, hp(player));
        tick(1);
        assertEquals(4F, hp(player));
    }

    @Test
    void deathDropsTheCoreAndMarksPlayersNearOnce() {
        player.m_6034_(10.5, 64.0, 0.5);
        ServerPlayer far = join("Far", 100.5, 0.5), watcher = join("Watcher", 10.5, 0.5);
        watcher.setSpectator(true);
        PrideBossEntity pride = boss(ModEntities.PRIDE.get(), 0.5, 0.5);

        pride.m_6469_(magic(), 190F);
        assertFalse(pride.m_6084_());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, AROUND, drop -> true);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().m_150930_(ModItems.PRIDE_CORE.get()));
        assertEquals(1, data(player).m_128451_("EquivalentAlchemyDefeatedSins"));
        assertEquals(0, data(far).m_128451_("EquivalentAlchemyDefeatedSins"));
        assertEquals(0, data(watcher).m_128451_("EquivalentAlchemyDefeatedSins"));
        assertMessage(player, "chat", "sin_defeated", "entity.equivalent_alchemy.pride", 1, 7);

        int messages = player.messages().size();
        pride.m_6667_(magic());
        assertEquals(1, level.m_6443_(ItemEntity.class, AROUND, drop -> true).size());
        assertEquals(messages, player.messages().size());
        tick(LivingEntity.DEATH_TICKS);
        assertTrue(pride.isRemoved());
        assertNull(lastMessage(far));
    }
}
