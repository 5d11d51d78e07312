// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft/Forge host, not available here).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    // connection
    public ServerGamePacketListenerImpl f_8906_;
    // Stub-internal: the boss bars this player's client shows (kept by ServerBossEvent).
    final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    // Stub-internal: the boss bars shown to this player, oldest first.
    public List<ServerBossEvent> bossBars() {
        return new ArrayList<>(bossBars);
    }

    // sendSystemMessage: recorded as "system"
    public void m_213846_(Component text) {
        recordMessage(text, "system");
    }
}
