// Stand-in for net.minecraftforge.event.TickEvent (Minecraft/Forge host, not available here).
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Type { LEVEL, PLAYER, CLIENT, SERVER, RENDER }

    public enum Phase { START, END }

    public final Type type;
    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(Type type, LogicalSide side, Phase phase) {
        this.type = type;
        this.side = side;
        this.phase = phase;
    }

    /** Posted twice per player tick: START before, END after. Side follows the player's level. */
    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(Type.PLAYER, sideOf(player), phase);
            this.player = player;
        }

        private static LogicalSide sideOf(Player player) {
            Level level = player == null ? null : player.m_9236_();
            return level != null && level.m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER;
        }
    }
}
