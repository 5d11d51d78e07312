// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft/Forge host, not available here).
package net.minecraft.client.gui.screens;

public class Screen {
    // Stub-internal public constructor, so a test can open a screen.
    public Screen() {
    }
}
