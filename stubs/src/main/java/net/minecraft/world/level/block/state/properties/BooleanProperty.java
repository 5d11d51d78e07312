// Stand-in for net.minecraft.world.level.block.state.properties.BooleanProperty (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) {
        super(name);
    }
}
