/*
 * Armor item that carries a StateUniformTier next to its material and slot type, exposed through
 * getUniformTier for other code. Its tooltip builds translation keys by appending the tier's id,
 * so each tier needs matching state_uniform_tier and state_uniform_set entries. NETHERITE is the
 * one tier that adds an extra adaptive line.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class StateAlchemistUniformItem extends ArmorItem {

    /**
     * Fixed at construction; every key the tooltip builds depends on it.
     */
    private final StateUniformTier uniformTier;

    public StateAlchemistUniformItem(ArmorMaterial material, Type type, StateUniformTier uniformTier,
                                     Item.Properties properties) {
        super(material, type, properties);
        this.uniformTier = uniformTier;
    }

    public StateUniformTier getUniformTier() {
        return uniformTier;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.state_uniform").m_130940_(ChatFormatting.BLUE));
        // The id is appended directly, so for example IRON looks up
        // tooltip.equivalent_alchemy.state_uniform_tier.iron.
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.state_uniform_tier." + uniformTier.id())
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.state_uniform_set." + uniformTier.id())
                .m_130940_(ChatFormatting.GRAY));
        if (uniformTier == StateUniformTier.NETHERITE) {
            tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.state_uniform_netherite_adaptive")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
