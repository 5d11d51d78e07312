// Stand-in for net.minecraftforge.event.entity.player.ItemTooltipEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Client: after an item's tooltip lines are built; the list is the live, mutable tooltip. */
public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> toolTip, TooltipFlag flags) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    /** May be null (no player, e.g. tooltips built at start-up). */
    @Override
    @Nullable
    public Player getEntity() {
        return super.getEntity();
    }
}
