// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;
    /** Commands sent; the stand-in server runs none. */
    public final List<String> commands = new ArrayList<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }

    public void m_246623_(String command) {
        // The game sends it to the server.
        commands.add(command);
    }
}
