/*
 * Registers the mod's one block, a CarpetBlock named "transmutation_circle", through a Forge
 * deferred register under the "equivalent_alchemy" namespace.
 */
package dev.tom.equivalentalchemy.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "equivalent_alchemy");

    /**
     * Properties are copied from Blocks.f_50351_, then adjusted by m_60978_(0.15F) and
     * m_222994_(). The supplier runs only when the register fires.
     */
    public static final RegistryObject<Block> TRANSMUTATION_CIRCLE = BLOCKS.register(
            "transmutation_circle",
            () -> new CarpetBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50351_).m_60978_(0.15F).m_222994_())
    );

    private ModBlocks() {
    }
}
