/*
 * Tracks two boolean flags in the player's persistent data: whether the player has accepted the
 * truth and whether an offer is pending. It keeps the side effects of acceptance in line with the
 * first flag: an additive -4 modifier with a fixed id on attribute f_22276_, and a MARK_OF_TRUTH
 * item in the inventory. acceptTruth sets the flag once its gates pass, while ensureState
 * reapplies or removes those effects from the flag alone.
 */
package dev.tom.equivalentalchemy.alchemy;

import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class TruthData {
    public static final String CIRCLELESS_KEY = "EquivalentAlchemyCirclelessAlchemy";
    public static final String OFFER_KEY = "EquivalentAlchemyTruthOffer";

    /**
     * The fixed id lets every call find this modifier, skip adding a second copy, and remove it
     * later.
     */
    private static final UUID TRUTH_TOLL_UUID = UUID.fromString("4a52d02c-f2fb-448b-a13b-e935cad2f401");
    private static final double HEALTH_COST = -4.0D;

    private TruthData() {
    }

    public static boolean hasCirclelessAlchemy(Player player) {
        return player.getPersistentData().m_128471_(CIRCLELESS_KEY);
    }

    public static boolean hasPendingOffer(Player player) {
        return player.getPersistentData().m_128471_(OFFER_KEY);
    }

    public static void setPendingOffer(Player player, boolean pending) {
        player.getPersistentData().m_128379_(OFFER_KEY, pending);
    }

    /**
     * A player who has already accepted gets a message and a state repair, but the method returns
     * false, so a true result always means a fresh acceptance. Without the ability flag f_35937_,
     * the player must also pass hasDefeatedFather.
     */
    public static boolean acceptTruth(ServerPlayer player) {
        if (hasCirclelessAlchemy(player)) {
            player.m_5661_(Component.m_237115_("message.equivalent_alchemy.truth_already_accepted"), false);
            ensureState(player);
            return false;
        }

        if (!player.m_150110_().f_35937_ && !BossProgressData.hasDefeatedFather(player)) {
            player.m_5661_(Component.m_237115_("message.equivalent_alchemy.truth_requires_father"), false);
            return false;
        }

        // The flag is written first because ensureMark returns early when the flag is unset.
        player.getPersistentData().m_128379_(CIRCLELESS_KEY, true);
        setPendingOffer(player, false);
        applyHealthToll(player);
        ensureMark(player);

        // After the modifier is added, m_21223_ is clamped down to m_21233_ whenever it exceeds
        // it.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123810_,
                    player.m_20185_(),
                    player.m_20186_() + 1.0D,
                    player.m_20189_(),
                    120,
                    1.1D,
                    1.4D,
                    1.1D,
                    0.05D
            );

            serverLevel.m_5594_(
                    null,
                    player.m_20183_(),
                    SoundEvents.f_11860_,
                    SoundSource.PLAYERS,
                    0.8F,
                    1.35F
            );
        }

        player.m_5661_(Component.m_237115_("message.equivalent_alchemy.truth_accepted"), false);
        return true;
    }

    /**
     * With the flag off, this removes the modifier; with it on, it re-adds the modifier and
     * restores the mark only when m_5776_ is false for the player's level.
     */
    public static void ensureState(Player player) {
        if (!hasCirclelessAlchemy(player)) {
            removeHealthToll(player);
            return;
        }

        applyHealthToll(player);

        if (!player.m_9236_().m_5776_()) {
            ensureMark(player);
        }
    }

    /**
     * Returns at the first slot that already holds a mark, so each call adds at most one. When
     * m_36356_ returns false, the mark is passed to m_36176_ instead.
     */
    public static void ensureMark(Player player) {
        if (!hasCirclelessAlchemy(player)) {
            return;
        }

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.MARK_OF_TRUTH.get())) {
                return;
            }
        }

        ItemStack mark = new ItemStack(ModItems.MARK_OF_TRUTH.get());

        if (!player.m_36356_(mark)) {
            player.m_36176_(mark, false);
        }
    }

    /**
     * Nothing is added when the attribute is missing or a modifier with this id is already
     * present, so repeated calls never stack the -4.
     */
    private static void applyHealthToll(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);

        if (attribute == null || attribute.m_22111_(TRUTH_TOLL_UUID) != null) {
            return;
        }

        attribute.m_22125_(new AttributeModifier(
                TRUTH_TOLL_UUID,
                "Truth's Toll",
                HEALTH_COST,
                AttributeModifier.Operation.ADDITION
        ));
    }

    /**
     * Does nothing when the attribute is missing or carries no modifier with this id; otherwise it
     * removes the modifier by id.
     */
    private static void removeHealthToll(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);

        if (attribute == null || attribute.m_22111_(TRUTH_TOLL_UUID) == null) {
            return;
        }

        attribute.m_22120_(TRUTH_TOLL_UUID);
    }
}
