// Stand-in for the host's start (Minecraft/Forge host, not available here): loads the mod, makes a flat level, logs one player in and prints what was registered.
package net.minecraftforge.fml;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class StartExample {
    private StartExample() {
    }

    public static void main(String[] args) {
        HostActions.Game game = HostActions.newGame();
        ServerPlayer player = HostActions.logIn(game, "Alchemist");
        HostActions.tick(game, 20);

        String modId = ModLoaderStub.getModId();
        print("blocks", ForgeRegistries.BLOCKS, modId);
        print("items", ForgeRegistries.ITEMS, modId);
        print("entity types", ForgeRegistries.ENTITY_TYPES, modId);
        print("features", ForgeRegistries.FEATURES, modId);
        print("recipe serializers", ForgeRegistries.RECIPE_SERIALIZERS, modId);
        print("creative tabs", ForgeRegistries.byKey(Registries.f_279569_), modId);
        for (SimpleChannel channel : NetworkRegistry.getChannels().values()) {
            System.out.println("network channel " + channel.getName() + ":");
            channel.getMessages().forEach(message -> System.out.println("  " + message));
        }
        System.out.println("player " + player.m_36316_().getName() + " after logging in, game time " + game.level().m_46467_() + ":");
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) {
                System.out.println("  slot " + slot + ": " + stack.m_41613_() + " x " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())
                        + " \"" + stack.m_41786_().getString() + "\"");
            }
        }
    }

    private static void print(String what, IForgeRegistry<?> registry, String modId) {
        var ids = registry.getKeys().stream().filter(id -> id.getNamespace().equals(modId)).toList();
        System.out.println(ids.size() + " " + what + ":");
        ids.forEach(id -> System.out.println("  " + id));
    }
}
