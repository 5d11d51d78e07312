// Stand-in for net.minecraft.server.level.ServerBossEvent (Minecraft/Forge host, not available here).
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(name, color);
    }

    /** addPlayer: the player's client now shows the bar. */
    public void m_6543_(ServerPlayer player) {
        players.add(player);
        player.bossBars.add(this);
    }

    /** removePlayer: the player's client drops the bar. */
    public void m_6539_(ServerPlayer player) {
        players.remove(player);
        player.bossBars.remove(this);
    }

    /** Stub-internal: players who see the bar, in the order they were added. */
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableList(new ArrayList<>(players)); }
}
