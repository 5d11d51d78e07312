// Stand-in for net.minecraft.world.level.block.state.properties.Property (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
