// Stand-in for net.minecraftforge.client.event.InputEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /** FORGE bus, client: the attack or use key triggered, before the vanilla action (skipped when cancelled). */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean attack;
        private final boolean useItem;
        private final InteractionHand hand;
        private boolean swingHand = true;

        /**
         * Takes the attack and use flags directly, whereas Forge's event derives them from the
         * mouse button and key mapping it receives.
         */
        public InteractionKeyMappingTriggered(boolean attack, boolean useItem, InteractionHand hand) {
            this.attack = attack;
            this.useItem = useItem;
            this.hand = hand;
        }

        public boolean isAttack() {
            return attack;
        }

        public boolean isUseItem() {
            return useItem;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public void setSwingHand(boolean value) {
            this.swingHand = value;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
