// Stand-in for net.minecraftforge.registries.RegisterEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the MOD bus once per registry by the loader; DeferredRegisters of that registry fill it. */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getRegistry() {
        return registry;
    }
}
