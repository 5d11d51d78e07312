// Stand-in for net.minecraft.util.StringRepresentable (Minecraft/Forge host, not available here).
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
