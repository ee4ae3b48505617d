/*
 * Tests how Poser applies a playing clip while the player is drawn. Before each test, playLift
 * registers a one-frame "lift" clip and plays it for the local player. Poser.rotations turns the
 * pose stack toward the emote's yaw and moves the root, both in proportion to the blend-in weight.
 * Poser.hidesItems then reports whether held items are hidden until Poser.drawn() ends the frame.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;
import com.mojang.blaze3d.vertex.PoseStack;

import example.Example;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PoserTest {
    /** Lifts the root 4 pixels, hides held items, and blends in over 0.2 s; played facing yaw 90. */
    @BeforeEach
    void playLift() throws Exception {
        Game.fresh();
        // Nine floats per bone with the root first; index 4 is the root offset's second value, as
        // in RigTest.
        float[] lift = new float[Clip.BONES.length * 9];
        lift[4] = 4;
        Net.to(Example.meOnServer, new Net.Clips(List.of(new Clip("lift", 2f, 0f, 0.2f, 0.3f, 0, false, true,
                new float[]{0}, new float[][]{lift}, new Clip.Event[0]))));
        Net.to(Example.meOnServer, new Net.Play(1, "lift", 0, 90f));
    }

    @Test
    void rotationsTurnTowardTheEmotesYawByWeightAndMoveTheRoot() {
        PoseStack ps = new PoseStack();
        // 0.1 s in: half weight, so half the 40 degree turn and half the lift
        Poser.rotations(Example.me, ps, 50f, 2f);
        Poser.drawn();
        Matrix4f m = ps.m_85850_().m_252922_();
        Vector3f at = m.transformPosition(new Vector3f());
        assertEquals(0, at.x, 1e-6f);
        // Half of the 4-pixel lift is 2 pixels, at 0.9375 / 16 blocks per pixel.
        assertEquals(2 * 0.9375f / 16, at.y, 1e-6f);
        Vector3f x = m.transformDirection(new Vector3f(1, 0, 0));
        // The angle of the turned x axis in the x-z plane shows the 20-degree turn.
        assertEquals(-20, Math.toDegrees(Math.atan2(-x.z, x.x)), 1e-4);
    }

    @Test
    void onlyThePosedPlayerHidesItemsOnceItsClipWeighsInPastPointFour() {
        // A partial tick of 1 is 0.05 s, a weight of 0.25, which is not past 0.4, so items stay
        // shown. At 2 the weight is 0.5 and they hide.
        Poser.rotations(Example.me, new PoseStack(), 90f, 1f);
        assertFalse(Poser.hidesItems(Example.me));
        Poser.rotations(Example.me, new PoseStack(), 90f, 2f);
        assertTrue(Poser.hidesItems(Example.me));
        assertFalse(Poser.hidesItems(Example.other));
        // drawn() ends the frame, after which no player counts as hiding items.
        Poser.drawn();
        assertFalse(Poser.hidesItems(Example.me));
    }
}
