/*
 * Lets a player with the Metal specialization create a temporary weapon. A use while m_6144_ holds
 * cycles a form index stored on the bracer stack, and a normal use spends one Items.f_42416_
 * catalyst to create the selected form. unlockedFormCount limits both the cycling and the
 * creation, so a rank change takes effect without rewriting the stored tag. createWeapon, formName
 * and formMessage map the same indices to arm blade, spear and shield, with blade as the default.
 */
package dev.tom.equivalentalchemy.item;

import dev.tom.equivalentalchemy.alchemy.AlchemyRank;
import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.PlayerAlchemyData;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class WeaponTransmutationBracerItem extends Item {
    /**
     * Tag key in the stack's m_41784_ compound that holds the selected form; it is read through
     * getSelectedForm, which wraps the value into 0..2.
     */
    private static final String FORM_TAG = "SelectedWeaponForm";

    public WeaponTransmutationBracerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The specialization check runs only when m_5776_ is false; on the other side both
        // branches below return m_19090_ without any effect.
        if (!level.m_5776_() && !PlayerAlchemyData.require(player, AlchemySpecialization.METAL)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // Cycling the form skips the cooldown and costs no catalyst; it only rewrites the tag,
        // sends a message and plays a sound.
        if (player.m_6144_()) {
            if (!level.m_5776_()) {
                int unlockedForms = unlockedFormCount(player);
                // Wraps within the unlocked forms: a stored 1 with 2 unlocked goes to 0, and with
                // only 1 unlocked the result is always 0.
                int next = (getSelectedForm(stack) + 1) % unlockedForms;
                stack.m_41784_().m_128405_(FORM_TAG, next);
                tell(player, formMessage(next));
                // The pitch rises with the new index: 1.2, 1.3 and 1.4.
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                        SoundSource.PLAYERS, 0.6f, 1.2f + next * 0.1f);
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        // The cooldown gate comes after the cycling branch, so the form can be changed while
        // creation is still cooling down.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19100_(stack);

        // Clamps a form the player can no longer reach: a stored 2 with only 2 unlocked creates
        // form 1, the spear, and the tag itself is left as it is.
        int form = Math.min(getSelectedForm(stack), unlockedFormCount(player) - 1);
        // Checking before consuming means a player without the catalyst loses nothing and gets the
        // material message.
        if (!PlayerAlchemyData.hasBasicCatalyst(
                player,
                Items.f_42416_,
                1
        )) {
            tell(player, "message.equivalent_alchemy.need_weapon_transmutation_material");
            return InteractionResultHolder.m_19100_(stack);
        }
        PlayerAlchemyData.consumeBasicCatalyst(
                player,
                AlchemySpecialization.METAL,
                Items.f_42416_,
                1
        );
        ItemStack weapon = createWeapon(form);
        // The new stack is stamped with the server level before it is handed to the player.
        TemporaryTransmutation.stamp(weapon, serverLevel);
        // If m_36356_ reports false, the weapon is passed to m_36176_ with false instead.
        if (!player.m_36356_(weapon)) player.m_36176_(weapon, false);

        serverLevel.m_8767_(ParticleTypes.f_175830_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 28, 0.45, 0.7, 0.45, 0.05);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_,
                SoundSource.PLAYERS, 0.9f, 1.35f);
        tell(player, "message.equivalent_alchemy.weapon_transmutation_success", formName(form));
        PlayerAlchemyData.addExperience(player, AlchemySpecialization.METAL, 2);
        player.m_36335_().m_41524_(this, PlayerAlchemyData.basicCooldown(player));
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Returns 3 whenever m_150110_().f_35937_ holds, whatever the rank. Otherwise EXPERT or above
     * gives 3, ADEPT or above gives 2, and lower ranks get only the blade.
     */
    private static int unlockedFormCount(Player player) {
        if (player.m_150110_().f_35937_) return 3;
        AlchemyRank rank = PlayerAlchemyData.getRank(player);
        if (rank.level() >= AlchemyRank.EXPERT.level()) return 3;
        if (rank.level() >= AlchemyRank.ADEPT.level()) return 2;
        return 1;
    }

    private static int getSelectedForm(ItemStack stack) {
        // floorMod keeps the result in 0..2 even for odd stored values: -1 reads as 2 and 4 reads
        // as 1.
        return Math.floorMod(stack.m_41784_().m_128451_(FORM_TAG), 3);
    }

    /**
     * Index 0 and any value other than 1 or 2 give the arm blade; formName and formMessage must
     * keep this same mapping.
     */
    private static ItemStack createWeapon(int form) {
        return switch (form) {
            case 1 -> new ItemStack(ModItems.TRANSMUTED_SPEAR.get());
            case 2 -> new ItemStack(ModItems.TRANSMUTED_SHIELD.get());
            default -> new ItemStack(ModItems.TRANSMUTED_ARM_BLADE.get());
        };
    }

    private static Component formName(int form) {
        String key = switch (form) {
            case 1 -> "item.equivalent_alchemy.transmuted_spear";
            case 2 -> "item.equivalent_alchemy.transmuted_shield";
            default -> "item.equivalent_alchemy.transmuted_arm_blade";
        };
        return Component.m_237115_(key);
    }

    private static String formMessage(int form) {
        return switch (form) {
            case 1 -> "message.equivalent_alchemy.bracer_form_spear";
            case 2 -> "message.equivalent_alchemy.bracer_form_shield";
            default -> "message.equivalent_alchemy.bracer_form_blade";
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag flag) {
        components.add(Component.m_237110_(
                "tooltip.equivalent_alchemy.requires_specialization",
                AlchemySpecialization.METAL.displayName()
        ).m_130940_(ChatFormatting.GOLD));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.left_click.metal")
                .m_130940_(ChatFormatting.RED));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.weapon_bracer.create_ranked")
                .m_130940_(ChatFormatting.GRAY));
        components.add(Component.m_237115_("tooltip.equivalent_alchemy.weapon_bracer.unlocks")
                .m_130940_(ChatFormatting.GRAY));
        // Shows the stored form from getSelectedForm, not the rank-clamped form that creation
        // would actually use.
        components.add(Component.m_237110_(
                "tooltip.equivalent_alchemy.weapon_bracer.selected",
                formName(getSelectedForm(stack))
        ).m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Every message in this class goes through here, as a translatable component passed to m_5661_
     * with true.
     */
    private static void tell(Player player, String translationKey, Object... arguments) {
        player.m_5661_(Component.m_237110_(translationKey, arguments), true);
    }
}
