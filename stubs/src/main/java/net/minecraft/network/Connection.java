// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** The pipe between one client and the server. */
public class Connection {
    /** Whether the client at the far end has the mod's channel. */
    public final boolean hasChannel;
    /** The server's player on this connection. */
    public ServerPlayer player;
    /** What reached a client that does not run here, as it decoded it. */
    public final List<Object> received = new ArrayList<>();

    public Connection(boolean hasChannel) {
        this.hasChannel = hasChannel;
    }
}
