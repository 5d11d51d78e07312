// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft/Forge host, not available here).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's view of a player. The stand-in runs client and server in one process, so this
 * player reads inventory, main hand, shift and spectator state through to the mirrored server player.
 */
public class LocalPlayer extends Player {
    private final Player mirror;

    // Stub-internal constructor.
    public LocalPlayer(Player mirror) {
        super(mirror.m_9236_(), mirror.m_20183_(), mirror.m_146908_(), mirror.m_36316_());
        this.mirror = mirror;
    }

    // getInventory
    @Override
    public Inventory m_150109_() {
        return mirror == null ? super.m_150109_() : mirror.m_150109_();
    }

    // getMainHandItem
    @Override
    public ItemStack m_21205_() {
        return mirror == null ? super.m_21205_() : mirror.m_21205_();
    }

    // isShiftKeyDown
    @Override
    public boolean m_6144_() {
        return mirror == null ? super.m_6144_() : mirror.m_6144_();
    }

    // isSpectator
    @Override
    public boolean m_5833_() {
        return mirror != null && mirror.m_5833_();
    }
}
