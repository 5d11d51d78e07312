/*
 * Appends two translated tooltip lines, one light purple and one aqua, to any stack that
 * StateAlchemyHelper maps to a specialization other than NONE. Every other stack keeps its tooltip
 * unchanged.
 */
package dev.tom.equivalentalchemy.client;

import dev.tom.equivalentalchemy.alchemy.AlchemySpecialization;
import dev.tom.equivalentalchemy.alchemy.StateAlchemyHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "equivalent_alchemy", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StateAlchemyTooltipEvents {
    private StateAlchemyTooltipEvents() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        AlchemySpecialization specialization = StateAlchemyHelper.specializationFor(event.getItemStack());
        if (specialization == AlchemySpecialization.NONE) {
            return;
        }

        // The state-controls line is appended before the team-combo line, and both come after any
        // lines already in the list.
        event.getToolTip().add(Component.m_237115_("tooltip.equivalent_alchemy.state_controls").m_130940_(ChatFormatting.LIGHT_PURPLE));
        event.getToolTip().add(Component.m_237115_("tooltip.equivalent_alchemy.team_combo").m_130940_(ChatFormatting.AQUA));
    }
}
