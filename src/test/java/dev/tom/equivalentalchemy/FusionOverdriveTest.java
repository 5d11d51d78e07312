/*
 * Tests the overdrive charge of a bound dual circle glove. A sneaking use starts a charge, stored
 * in the player's data under the START to CATACLYSMIC keys, along with a preview entity at the
 * aim; a second use releases it, and game ticks run a meter until the charge fills or expires. The
 * glove helper ticks once, sets the specializations and the creative flag, binds the held glove
 * and sneaks, so each test begins ready to charge. An overcharged glove makes the charge
 * cataclysmic, which on release warns every online player and spends the overcharge.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.entity.FusionMeteorEntity;
import dev.tom.equivalentalchemy.entity.FusionUltimateEntity;
import dev.tom.equivalentalchemy.item.DualCircleGloveItem;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.Test;

/** Jobs H3-H6: starting, releasing and keeping an overdrive charge, and the cataclysm of an overcharged glove. */
class FusionOverdriveTest extends GameFixture {
    /**
     * Keys in data(player) for the charge: its start time, the two specializations, whether the
     * meter has filled, and whether it is cataclysmic.
     */
    static final String START = "EquivalentAlchemyFusionChargeStart";
    static final String FIRST = "EquivalentAlchemyFusionChargeFirst";
    static final String SECOND = "EquivalentAlchemyFusionChargeSecond";
    static final String FULL = "EquivalentAlchemyFusionChargeFull";
    static final String CATACLYSMIC = "EquivalentAlchemyFusionChargeCataclysmic";

    /** Binds a held glove to the pair and sneaks. One tick first: a charge stored at game time 0 reads as none. */
    ItemStack glove(AlchemySpecialization a, AlchemySpecialization b, boolean creative) {
        HostActions.tick(game, 1);
        PlayerAlchemyData.setSpecialization(player, a);
        PlayerAlchemyData.setSecondarySpecialization(player, b);
        // The creative flag is written directly on the player's abilities; the release test shows
        // a creative player spends no catalyst.
        player.m_150110_().f_35937_ = creative;
        ItemStack glove = hold(ModItems.DUAL_CIRCLE_GLOVE.get());
        DualCircleGloveItem.bind(glove, a, b);
        // Sneaking makes the use start an overdrive charge instead of a normal cast.
        player.setShiftKeyDown(true);
        return glove;
    }

    InteractionResult use() {
        return HostActions.useItem(player, InteractionHand.MAIN_HAND);
    }

    <T extends net.minecraft.world.entity.Entity> List<T> all(Class<T> type) {
        // Filters every entity in the level by class, so results are not limited to one player's
        // entities.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static String nameKey(Component message) {
        // Charge messages carry the pair's name component as their first argument; this returns
        // that component's key.
        return ((Component) message.getArgs()[0]).getKey();
    }

    @Test
    void h3SneakUseStartsAChargeWithAPreviewAtTheAim() {
        glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, true);
        give(Items.f_42525_, 3);
        // now is read after the helper's tick, so the stored START is a nonzero game time.
        long now = level.m_46467_();

        assertEquals(InteractionResult.SUCCESS, use());

        CompoundTag data = data(player);
        assertEquals(now, data.m_128454_(START));
        assertEquals("water", data.m_128461_(FIRST));
        assertEquals("sound", data.m_128461_(SECOND));
        // A normal glove still writes CATACLYSMIC, set to false.
        assertTrue(data.m_128441_(CATACLYSMIC));
        assertFalse(data.m_128471_(CATACLYSMIC));
        FusionUltimateEntity preview = all(FusionUltimateEntity.class).get(0);
        // WATER with SOUND gives preview type 12, and WATER with AIR gives 11 below; the preview
        // sits 32 blocks along the aim and 1.5 above eye height.
        assertEquals(12, preview.getTypeId());
        assertEquals(0.5, preview.m_20185_(), 1.0E-6);
        assertEquals(-31.5, preview.m_20189_(), 1.0E-6, "32 blocks ahead, nothing nearer on the aim");
        assertEquals(player.m_146892_().f_82480_ + 1.5, preview.m_20186_(), 1.0E-6);
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_charge_started", message.getKey());
        assertEquals("fusion.equivalent_alchemy.water_sound", nameKey(message));
        // Starting the charge spends no catalyst.
        assertEquals(3, count(player, Items.f_42525_));

        // Starting with another pair replaces the old preview and overwrites the stored secondary.
        glove(AlchemySpecialization.WATER, AlchemySpecialization.AIR, true);
        use();
        assertTrue(preview.isRemoved(), "another pair starts anew: one preview per player");
        assertEquals(11, all(FusionUltimateEntity.class).get(0).getTypeId());
        assertEquals("air", data(player).m_128461_(SECOND));
    }

    @Test
    void h3StoneFlameChargesAMeteorHighAboveTheImpact() {
        glove(AlchemySpecialization.STONE, AlchemySpecialization.FLAME, true);
        use();
        FusionMeteorEntity meteor = all(FusionMeteorEntity.class).get(0);
        // Stone with flame charges a meteor 96 above eye height instead of an ultimate preview.
        assertEquals(player.m_146892_().f_82480_ + 96.0, meteor.m_20186_(), 1.0E-6);
        assertTrue(all(FusionUltimateEntity.class).isEmpty());
    }

    @Test
    void h3OverdriveIsLockedBelowGrandmaster() {
        // This player is not creative, so ranks apply: WATER at 750 experience is GRANDMASTER
        // while SOUND at 0 is NOVICE, and the message pairs each specialization with its rank.
        glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, false);
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.WATER, 750);

        assertEquals(InteractionResult.FAIL, use());

        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_overdrive_locked_pair", message.getKey());
        assertArrayEquals(new Object[] {AlchemySpecialization.WATER.displayName(), AlchemyRank.GRANDMASTER.displayName(),
                AlchemySpecialization.SOUND.displayName(), AlchemyRank.NOVICE.displayName()}, message.getArgs());
        // A locked overdrive stores no charge and spawns no preview.
        assertFalse(data(player).m_128441_(START));
        assertTrue(all(FusionUltimateEntity.class).isEmpty());
    }

    @Test
    void h4SecondPressReleasesTheChargeAtTheLockedImpact() {
        level.setDayTime(14000L); // night: the zombies do not burn in the sun
        glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, true);
        give(Items.f_42525_, 3);
        // The zombie at z -7.5 is on the aim line, so the release lands at the z of its
        // bounding-box centre.
        Zombie zombie = spawn(EntityType.f_20501_, 0.5, 64, -7.5);
        use();
        // 40 ticks give progress 0.5, as 80 ticks fill the meter.
        HostActions.tick(game, 40);

        assertEquals(InteractionResult.SUCCESS, use());

        assertFalse(data(player).m_128441_(START));
        assertFalse(data(player).m_128441_(FIRST));
        // 14 × 0.775 = 10.85 damage taken from 20 health leaves 9.15.
        assertEquals(20.0F - 14.0F * 0.775F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(120, zombie.getEffect(MobEffects.f_19610_).m_19557_());
        assertEquals(3, count(player, Items.f_42525_), "creative pays nothing");
        // Release gives 6 experience to each specialization, twice the normal cast's 3, and a
        // 150-tick cooldown, twice its 75.
        assertEquals(6, PlayerAlchemyData.getExperience(player, AlchemySpecialization.WATER));
        assertEquals(6, PlayerAlchemyData.getExperience(player, AlchemySpecialization.SOUND));
        assertEquals(150, player.m_36335_().getRemainingTicks(ModItems.DUAL_CIRCLE_GLOVE.get()));
        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_overdrive_success", message.getKey());
        // The second argument, 50, matches 40 of 80 charge ticks.
        assertEquals(50, message.getArgs()[1]);
        FusionUltimateEntity ultimate = all(FusionUltimateEntity.class).get(0);
        assertTrue(ultimate.isReleased());
        assertEquals(zombie.m_20191_().m_82399_().f_82481_, ultimate.m_20189_(), 1.0E-6);
        assertEquals(0.5F, ultimate.getChargeProgress(), 1.0E-6F);
    }

    @Test
    void h4ReleaseWithoutGlowstoneFailsAndLosesTheCharge() {
        glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, false);
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.WATER, 750);
        PlayerAlchemyData.setExperience(player, AlchemySpecialization.SOUND, 750);
        // A non-creative release needs 3 catalysts; with only 2 it fails with argument 3, spends
        // nothing and still clears the stored charge.
        give(Items.f_42525_, 2);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5, 64, -7.5);
        use();
        HostActions.tick(game, 10);

        assertEquals(InteractionResult.FAIL, use());

        Component message = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_need_catalyst", message.getKey());
        assertArrayEquals(new Object[] {3}, message.getArgs());
        assertEquals(2, count(player, Items.f_42525_));
        assertEquals(20.0F, zombie.m_21223_());
        assertFalse(data(player).m_128441_(START), "the charge is lost");
        assertEquals(750, PlayerAlchemyData.getExperience(player, AlchemySpecialization.WATER));
        assertFalse(player.m_36335_().m_41519_(ModItems.DUAL_CIRCLE_GLOVE.get()));
    }

    @Test
    void h5OverchargedGloveUnleashesACataclysmAndIsSpent() {
        ItemStack glove = glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, true);
        DualCircleGloveItem.markOvercharged(glove);
        // A second player is logged in and placed with m_6034_ at y 200, so the broadcast is
        // checked on a player who did not cast.
        ServerPlayer other = HostActions.logIn(game, "Bob");
        other.m_6034_(0.5, 200.0, 0.5);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5, 64, -7.5);
        Zombie far = spawn(EntityType.f_20501_, 12.5, 64, 12.5);
        use();
        assertTrue(data(player).m_128471_(CATACLYSMIC));
        assertEquals("message.equivalent_alchemy.forbidden_charge_started", lastMessage(player).text().getKey());
        assertTrue(DualCircleGloveItem.isOvercharged(glove), "starting the charge keeps the overcharge");
        HostActions.tick(game, 40);

        assertEquals(InteractionResult.SUCCESS, use());

        assertTrue(zombie.isDeadOrDying());
        assertTrue(far.isDeadOrDying(), "the wide wave (7.5 x .775 x 8) reaches 17 blocks off");
        for (ServerPlayer online : List.of(player, other)) {
            // Each online player's first system message must be the broadcast; indices 2 and 4
            // hold 0 and -8, which fit the block column of the zombie at (0.5, -7.5).
            Component warning = online.messages().stream().filter(m -> m.channel().equals("system")).findFirst().orElseThrow().text();
            assertEquals("message.equivalent_alchemy.forbidden_alchemy_broadcast", warning.getKey());
            assertEquals("Alex", ((Component) warning.getArgs()[0]).getString());
            assertEquals("forbidden_fusion.equivalent_alchemy.water_sound", ((Component) warning.getArgs()[1]).getKey());
            assertEquals(0, warning.getArgs()[2]);
            assertEquals(-8, warning.getArgs()[4]);
        }
        // The last two messages to the caster are the success notice and then the spent notice, in
        // that order.
        List<String> keys = messageKeys(player);
        assertEquals(List.of("message.equivalent_alchemy.fusion_cataclysm_success", "message.equivalent_alchemy.cataclysm_spent"),
                keys.subList(keys.size() - 2, keys.size()));
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        // Only the overcharge is spent; the binding stays for later use.
        assertFalse(DualCircleGloveItem.isOvercharged(held));
        assertTrue(DualCircleGloveItem.isBound(held));
        assertTrue(all(FusionUltimateEntity.class).get(0).isCataclysmic());
    }

    @Test
    void h5StoneFlameCataclysmLandsInAShowerOf24Meteors() {
        ItemStack glove = glove(AlchemySpecialization.STONE, AlchemySpecialization.FLAME, true);
        DualCircleGloveItem.markOvercharged(glove);
        use();
        FusionMeteorEntity meteor = all(FusionMeteorEntity.class).get(0);
        // A cataclysmic stone-flame charge puts its meteor 140 above eye height, higher than the
        // normal 96.
        assertEquals(player.m_146892_().f_82480_ + 140.0, meteor.m_20186_(), 1.0E-6);
        HostActions.tick(game, 20);
        use();
        assertTrue(meteor.isReleased() && meteor.isCataclysmic());
        assertTrue(all(FusionUltimateEntity.class).isEmpty(), "the meteor carries stone+flame");
        // Ticks at most 120 times until the large meteor is removed; afterwards 24 released,
        // non-cataclysmic meteors must be in the level.
        for (int tick = 0; tick < 120 && !meteor.isRemoved(); tick++) {
            HostActions.tick(game, 1);
        }
        assertTrue(meteor.isRemoved());
        assertEquals(24, all(FusionMeteorEntity.class).stream().filter(m -> m.isReleased() && !m.isCataclysmic()).count());
    }

    @Test
    void h6UpkeepFillsTheMeterThenExpiresTheCharge() {
        glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, true);
        use();
        FusionUltimateEntity preview = all(FusionUltimateEntity.class).get(0);

        // After 79 ticks the meter shows 99 (79 of 80 is 98.75, rounded) and FULL is not set; the
        // 80th tick sets it.
        HostActions.tick(game, 79);
        Component meter = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_charge_meter", meter.getKey());
        assertEquals(99, meter.getArgs()[2]);
        assertFalse(data(player).m_128441_(FULL));
        // Turning the player just before the filling tick shows the preview follows the aim: it
        // moves to x -31.5, z 0.5.
        look(player, 90.0F, 0.0F);
        HostActions.tick(game, 1);
        assertTrue(data(player).m_128471_(FULL));
        Component full = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.fusion_charge_full", full.getKey());
        assertEquals("fusion.equivalent_alchemy.water_sound", nameKey(full));
        // The full message has only two arguments, unlike the meter.
        assertEquals(2, full.getArgs().length);
        assertEquals(-31.5, preview.m_20185_(), 1.0E-6, "the preview follows the aim");
        assertEquals(0.5, preview.m_20189_(), 1.0E-6);

        // By 21 ticks after filling, the charge has expired: the preview is removed and every
        // charge key is cleared.
        HostActions.tick(game, 21);
        assertEquals("message.equivalent_alchemy.fusion_charge_expired", lastMessage(player).text().getKey());
        assertTrue(preview.isRemoved());
        for (String key : List.of(START, FIRST, SECOND, FULL, CATACLYSMIC)) {
            assertFalse(data(player).m_128441_(key), key);
        }
    }

    @Test
    void h6CataclysmicChargeShowsTheForbiddenMeter() {
        // Unlike the locked test, this non-creative player with no experience still starts a
        // charge because the glove is overcharged.
        ItemStack glove = glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, false);
        DualCircleGloveItem.markOvercharged(glove);
        use();
        HostActions.tick(game, 20);
        Component meter = lastMessage(player).text();
        assertEquals("message.equivalent_alchemy.forbidden_charge_meter", meter.getKey());
        assertEquals("forbidden_fusion.equivalent_alchemy.water_sound", nameKey(meter));
        // 20 of 80 ticks give 25.
        assertEquals(25, meter.getArgs()[2]);
        HostActions.tick(game, 60);
        assertEquals("message.equivalent_alchemy.forbidden_charge_full", lastMessage(player).text().getKey());
    }

    @Test
    void h6NoStoredChargeTicksSilently() {
        glove(AlchemySpecialization.WATER, AlchemySpecialization.SOUND, true);
        int before = player.messages().size();
        // Without a sneaking use nothing is stored, so 120 ticks send no message and write no
        // START.
        HostActions.tick(game, 120);
        assertEquals(before, player.messages().size());
        assertFalse(data(player).m_128441_(START));
    }
}
