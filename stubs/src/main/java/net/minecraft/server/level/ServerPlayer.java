// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.server.level;

import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(int id, String name, Connection connection) {
        super(id, name);
        // The game builds this listener apart from the player.
        f_8906_ = new ServerGamePacketListenerImpl(connection);
        connection.player = this;
    }
}
