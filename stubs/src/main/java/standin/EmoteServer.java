// Stand-in for the game server's side of the emote channel. The mod's server half is not in this
// source, so this plays it plainly: it serves the catalog and clips it is given and answers requests.
package standin;

import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public final class EmoteServer implements Net.ServerSink {
    private final Net.Catalog catalog;
    private final List<Clip> clips;
    private final List<ServerPlayer> online = new ArrayList<>();
    /** Pair invites waiting for an answer, by who sent them. */
    private final Map<ServerPlayer, Net.Catalog.Entry> invites = new LinkedHashMap<>();

    public EmoteServer(Net.Catalog catalog, List<Clip> clips) {
        this.catalog = catalog;
        this.clips = clips;
        Net.installServer(this);
    }

    /** A player comes online and is sent the catalog and the clips. */
    public void join(ServerPlayer p) {
        online.add(p);
        Net.to(p, catalog);
        Net.to(p, new Net.Clips(clips));
    }

    @Override
    public void play(ServerPlayer p, String emoteId) {
        Net.Catalog.Entry e = null;
        for (Net.Catalog.Entry c : catalog.entries()) if (c.id().equals(emoteId)) e = c;
        // Locked stays locked: nothing here unlocks an entry.
        if (e == null || e.locked()) {
            Net.to(p, new Net.Stop(p.m_19879_(), true));
        } else if (e.pair()) {
            invites.put(p, e);
            for (ServerPlayer o : online) {
                if (o != p) Net.to(o, new Net.Invite(p.m_19879_(), p.m_7755_().getString(), e.name(), 10));
            }
        } else {
            start(p, e);
        }
    }

    private void start(ServerPlayer p, Net.Catalog.Entry e) {
        for (ServerPlayer o : online) Net.to(o, new Net.Play(p.m_19879_(), e.id(), 0, p.m_146908_()));
    }

    @Override
    public void stop(ServerPlayer p) {
        for (ServerPlayer o : online) Net.to(o, new Net.Stop(p.m_19879_(), false));
    }

    @Override
    public void accept(ServerPlayer p) {
        ServerPlayer from = inviter(p);
        if (from == null) return;
        Net.Catalog.Entry e = invites.remove(from);
        start(from, e);
        start(p, e);
    }

    @Override
    public void deny(ServerPlayer p) {
        ServerPlayer from = inviter(p);
        if (from == null) return;
        invites.remove(from);
        Net.to(from, new Net.Stop(from.m_19879_(), true));
    }

    /** Who invited this player, the earliest first. */
    private ServerPlayer inviter(ServerPlayer p) {
        for (ServerPlayer from : invites.keySet()) if (from != p) return from;
        return null;
    }
}
