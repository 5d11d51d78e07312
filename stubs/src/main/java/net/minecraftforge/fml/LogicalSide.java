// Stand-in for net.minecraftforge.fml.LogicalSide (Minecraft/Forge host, not available here).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
