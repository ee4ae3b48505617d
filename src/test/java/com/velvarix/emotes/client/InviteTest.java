/*
 * Tests the invite prompt: the other player's "hug" makes the client chime and draw a two-line
 * prompt that counts down from 10 s. The prompt expires, can be withdrawn by the server, and can
 * be accepted with the wheel key, after which both players play the clip.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.net.Net;

import example.Example;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.EmoteServer;

class InviteTest {
    @Test
    void anInviteChimesShowsItsPromptCountsDownExpiresAndCanBeWithdrawn() throws Exception {
        EmoteServer server = Game.fresh();
        server.play(Example.otherOnServer, "hug");
        assertEquals(List.of(SoundEvents.f_12211_.m_203334_()), Example.me.sounds);
        assertEquals(List.of("Alex wants to Hug with you", "Press X to join (10s)"), Example.frame(0, 0).drawn);
        // After 1.5 s, 8.5 s remain and the prompt shows 9, so the seconds are rounded up.
        Util.advance(1500);
        assertEquals("Press X to join (9s)", Example.frame(0, 0).drawn.get(1));
        // 1.5 s plus 8.6 s makes 10.1 s, past the 10 s limit, so the invite has expired and
        // nothing is drawn.
        Util.advance(8600);
        assertFalse(Invites.pending());
        assertEquals(List.of(), Example.frame(0, 0).drawn);

        server.play(Example.otherOnServer, "hug");
        assertTrue(Invites.pending());
        // An Invite whose last argument is 0 withdraws the pending invite.
        Net.to(Example.meOnServer, new Net.Invite(2, "Alex", "Hug", 0));
        assertFalse(Invites.pending());
    }

    @Test
    void theWheelKeyAcceptsAPendingInviteAndBothPlay() throws Exception {
        EmoteServer server = Game.fresh();
        server.play(Example.otherOnServer, "hug");
        // With an invite pending, a tap of X accepts it instead of opening the wheel.
        Game.MC.press(GLFW.GLFW_KEY_X);
        Game.MC.release(GLFW.GLFW_KEY_X);
        Example.tick();
        assertNull(Game.MC.f_91080_);
        assertEquals("hug", Emotes.localPlaying());
        assertEquals("hug", Emotes.of(Example.other).clip().id);
    }
}
