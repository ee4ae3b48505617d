/*
 * Forwards each server packet to the client state that owns it: catalog and clips to Library, play
 * and stop to Emotes, invites to Invites.
 */
package com.velvarix.emotes.client;

import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;

/** Client-side handlers for the packets the server sends. */
public final class ClientNet {
    private ClientNet() {}

    public static void catalog(Net.Catalog msg) { Library.catalog(msg); }
    /**
     * Stores the clips one at a time.
     */
    public static void clips(Net.Clips msg) { for (Clip c : msg.clips()) Library.put(c); }
    public static void play(Net.Play msg) { Emotes.onPlay(msg); }
    public static void stop(Net.Stop msg) { Emotes.onStop(msg); }
    public static void invite(Net.Invite msg) { Invites.on(msg); }
}
