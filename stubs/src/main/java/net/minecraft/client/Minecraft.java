// Stand-in for net.minecraft.client.Minecraft (Minecraft/Forge host, not available here).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /**
     * Unlike the real client, this instance exists without a running game, and its public fields
     * start null.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public HitResult f_91077_;

    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    private Minecraft() {
    }

    // getInstance
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    // getBlockRenderer
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }
}
