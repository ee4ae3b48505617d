/*
 * Checks that booting registers the wheel key on X, that joining fills the Library over the
 * channel, and that messages sent to Alex arrive in order.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.net.Net;

import example.Example;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BootTest {
    @Test
    void loadingRegistersTheChannelAndStartsTheClientHalfWithItsKey() throws Exception {
        Game.fresh();
        assertTrue(List.of(Game.MC.f_91066_.f_92059_).contains(ClientBoot.WHEEL));
        assertEquals(GLFW.GLFW_KEY_X, ClientBoot.WHEEL.getKey().m_84873_());
        // the client half took the server's catalog and clips off the channel
        assertFalse(Library.empty());
        assertNotNull(Library.clip("wave"));
        var far = Example.otherOnServer.f_8906_.f_9742_.received;
        // Cleared first so that only the three messages below are compared, not what join sent;
        // the lists compare by equals, in order.
        far.clear();
        List<Object> sent = List.of(new Net.Play(1, "wave", 3, 90f), new Net.Stop(1, true), new Net.Invite(1, "Steve", "Hug", 10));
        for (Object m : sent) Net.to(Example.otherOnServer, m);
        assertEquals(sent, far);
    }
}
