// Stand-in for net.minecraft.world.level.block.IronBarsBlock (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Only east and west; Minecraft adds north, south, waterlogged.
 */
public class IronBarsBlock extends Block {
    /** EAST */
    public static final BooleanProperty f_52310_ = new BooleanProperty("east");
    /** WEST */
    public static final BooleanProperty f_52312_ = new BooleanProperty("west");

    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties.copyOf().sturdy(false));
    }
}
