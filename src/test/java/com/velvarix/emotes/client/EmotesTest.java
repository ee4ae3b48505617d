/*
 * Tests how the client's Emotes state reacts to local requests, server messages, time, movement,
 * camera settings and leaving the world. Each test starts from Game.fresh() and feeds server
 * messages to the local player through toMe. It moves time with Util.advance (milliseconds) and
 * Game.ticks, then checks the entries in Emotes.ACTIVE, which are keyed by entity id. Id 1 is the
 * local player and id 2 the other player. Util.advance(1000) comes before each further request so
 * the request cooldown does not refuse it.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.net.Net;

import example.Example;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

import org.junit.jupiter.api.Test;

import standin.EmoteServer;

class EmotesTest {
    /**
     * The local player's entry under entity id 1, or null when that player has none.
     */
    private static Emotes.Active mine() {
        return Emotes.ACTIVE.get(1);
    }

    /**
     * Delivers a message to this client as if the server had sent it to the local player.
     */
    private static void toMe(Object msg) {
        Net.to(Example.meOnServer, msg);
    }

    private static CameraType camera() {
        return Game.MC.f_91066_.m_92176_();
    }

    @Test
    void theServersEchoConfirmsAPendingStartAndAnythingElseReplacesIt() throws Exception {
        Game.fresh();
        // With no server sink the request goes nowhere, so the echo below has to be sent by hand.
        Net.installServer(null);
        assertTrue(Emotes.request("wave"));
        Emotes.Active started = mine();
        assertTrue(started.pending);
        // An echo of the same clip confirms the pending start: the same Active object stays and
        // only its pending flag clears.
        toMe(new Net.Play(1, "wave", 0, 0f));
        assertSame(started, mine());
        assertFalse(started.pending);
        // An echo of a different clip does not confirm; it replaces the entry with a new Active.
        toMe(new Net.Play(1, "bow", 0, 0f));
        assertEquals("bow", mine().clip().id);

        Util.advance(1000);
        Emotes.request("wave");
        started = mine();
        // After 40 ticks a late echo no longer confirms the pending start, and a new Active takes
        // its place.
        Game.ticks(40);
        toMe(new Net.Play(1, "wave", 0, 0f));
        assertNotSame(started, mine());
    }

    @Test
    void othersPlayUnlessHiddenAndAPlayMidClipResumesAtTheServersPhase() throws Exception {
        Game.fresh();
        // The third argument is 30 and the expected phase is 1.5 s, which matches 30 ticks at 20
        // ticks per second; lastEventTime starts at that phase too.
        toMe(new Net.Play(2, "wave", 30, 45f));
        Emotes.Active a = Emotes.of(Example.other);
        assertEquals(1.5f, a.time(0), 1e-6f);
        assertEquals(45f, a.yaw());
        assertEquals(1.5f, a.lastEventTime, 1e-6f);

        // With showOthers off, the other player's emote leaves no entry, but the local player's
        // own request still plays.
        EmoteServer server = Game.fresh();
        ClientConfig.get().showOthers = false;
        server.play(Example.otherOnServer, "wave");
        assertNull(Emotes.of(Example.other));
        Emotes.request("wave");
        assertEquals("wave", Emotes.localPlaying());
    }

    @Test
    void stopsFadeOutARefusedOneFasterAndOneShotsEndAfterTheirLength() throws Exception {
        EmoteServer server = Game.fresh();
        server.play(Example.otherOnServer, "wave");
        Emotes.request("wave");
        // Both players get a stop, ours flagged true. Ours is gone after 4 ticks while the other's
        // is still there, and the other's is gone after 8.
        toMe(new Net.Stop(1, true));
        toMe(new Net.Stop(2, false));
        assertNull(Emotes.localPlaying());
        Game.ticks(4);
        assertNull(mine());
        assertNotNull(Emotes.of(Example.other));
        Game.ticks(4);
        assertNull(Emotes.of(Example.other));

        Util.advance(1000);
        // The one-shot "bow" is still present after 31 ticks and gone at tick 32.
        Emotes.request("bow");
        Game.ticks(31);
        assertNotNull(mine());
        Game.ticks(1);
        assertNull(mine());
    }

    @Test
    void movingEndsAnEmoteYourselfThroughTheServerAndOthersLocally() throws Exception {
        EmoteServer server = Game.fresh();
        // Messages that reach the other player's connection, used to see whether a Stop for us is
        // broadcast.
        var far = Example.otherOnServer.f_8906_.f_9742_.received;
        Emotes.request("wave");
        Example.tick();
        // Holding this flag for one tick counts as moving. It ends our emote, and a Stop for id 1
        // goes out to the other player.
        Example.me.f_108618_.f_108572_ = true;
        Example.tick();
        Example.me.f_108618_.f_108572_ = false;
        assertNull(Emotes.localPlaying());
        assertTrue(far.contains(new Net.Stop(1, false)));

        Util.advance(1000);
        far.clear();
        Emotes.request("wave");
        Example.tick();
        // After this m_6034_ call the emote still plays. The next call changes the second
        // coordinate by 5 and ends it.
        Example.me.m_6034_(0.15, 0, 0.1);
        Example.tick();
        assertEquals("wave", Emotes.localPlaying());
        Example.me.m_6034_(0.15, 5, 0.15);
        Example.tick();
        assertNull(Emotes.localPlaying());
        assertTrue(far.contains(new Net.Stop(1, false)));

        server.play(Example.otherOnServer, "wave");
        Example.tick();
        far.clear();
        // The other player's movement only sets stopTick on this client and sends nothing out.
        Example.other.m_6034_(0.3, 0, 0);
        Example.tick();
        assertTrue(Emotes.of(Example.other).stopTick >= 0);
        assertTrue(far.isEmpty());
    }

    @Test
    void theCameraTurnsForAnEmoteAndComesBackUnlessThePlayerChangedIt() throws Exception {
        Game.fresh();
        // With camera "back" a request turns the view to THIRD_PERSON_BACK, and after the stop it
        // returns to FIRST_PERSON.
        ClientConfig.get().camera = "back";
        Emotes.request("wave");
        assertEquals(CameraType.THIRD_PERSON_BACK, camera());
        Emotes.requestStop();
        Example.tick();
        assertEquals(CameraType.FIRST_PERSON, camera());

        Util.advance(1000);
        Emotes.request("wave");
        // Once the player changes the camera during the emote, the stop leaves that choice in
        // place.
        Game.MC.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
        Emotes.requestStop();
        Example.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, camera());

        Game.MC.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        // With "keep" the request does not touch the camera.
        ClientConfig.get().camera = "keep";
        Util.advance(1000);
        Emotes.request("wave");
        assertEquals(CameraType.FIRST_PERSON, camera());
    }

    @Test
    void leavingTheWorldOrAnEntityLeavingTheLevelDropsItsState() throws Exception {
        EmoteServer server = Game.fresh();
        server.play(Example.otherOnServer, "wave");
        // A leave event from some other Level leaves the entry alone; only one from the client's
        // own level drops it.
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(Example.other, new Level(false)));
        assertNotNull(Emotes.of(Example.other));
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(Example.other, Game.MC.f_91073_));
        assertNull(Emotes.of(Example.other));

        Emotes.request("wave");
        // Clearing the client's level and ticking empties ACTIVE and restores the first-person
        // camera.
        Game.MC.f_91073_ = null;
        Example.tick();
        assertTrue(Emotes.ACTIVE.isEmpty());
        assertEquals(CameraType.FIRST_PERSON, camera());
    }
}
