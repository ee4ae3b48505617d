/*
 * Tests Rig's math. clipTime maps play time onto a clip, samplePose interpolates keyframes, and
 * compose turns a pose of nine floats per bone into pivots, row-major rotations and bends.
 * toEulerZYX reverses JOML's rotationZYX. The helpers build clips without events, fill poses with
 * one value and copy JOML matrices into row-major arrays.
 */
package com.velvarix.emotes.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.joml.Matrix3f;
import org.junit.jupiter.api.Test;

class RigTest {
    /**
     * A clip with one frame per entry of times and no events.
     */
    private static Clip clip(float length, float loopStart, float[] times, float[]... frames) {
        return new Clip("c", length, loopStart, 0, 0, 0, false, false, times, frames, new Clip.Event[0]);
    }

    /**
     * A pose with every one of the nine values of every bone set to v.
     */
    private static float[] all(float v) {
        float[] pose = new float[Clip.BONES.length * 9];
        Arrays.fill(pose, v);
        return pose;
    }

    /** Row-major, as Rig keeps matrices. */
    private static float[] rows(Matrix3f m) {
        float[] out = new float[9];
        // JOML's get takes column then row, so out[r * 3 + c] is row r, column c.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) out[r * 3 + c] = m.get(c, r);
        return out;
    }

    private static float rad(float deg) {
        return (float) Math.toRadians(deg);
    }

    @Test
    void clipTimeRepeatsALoopFromItsStartAndHoldsAOneShot() {
        Clip loop = clip(2, 0.5f, new float[0]);
        // Before the length the time is unchanged. 2.25 maps to 0.5 + 0.25 = 0.75, and 4.25 to 0.5
        // + (2.25 mod 1.5) = 1.25. A negative loop start holds a one-shot at its length, 2.
        assertEquals(1.5f, Rig.clipTime(loop, 1.5f));
        assertEquals(0.75f, Rig.clipTime(loop, 2.25f), 1e-6f);
        assertEquals(1.25f, Rig.clipTime(loop, 4.25f), 1e-6f);
        assertEquals(2f, Rig.clipTime(clip(2, -1, new float[0]), 5f));
    }

    @Test
    void aSampledPoseInterpolatesBetweenKeyframesHoldsOutsideThemAndWrapsWithTheLoop() {
        Clip loop = clip(2, 0, new float[]{0.5f, 1.5f}, all(0), all(10));
        float[] out = new float[Clip.BONES.length * 9];
        // Keys 0 at 0.5 s and 10 at 1.5 s. At 1 s, halfway, the value is 5; at 0.2 s it holds 0;
        // at 1.8 s it holds 10; and 2.9 s wraps to 0.9 s, 0.4 of the way from 0 to 10, giving 4.
        float[] expect = {5, 0, 10, 4};
        float[] at = {1f, 0.2f, 1.8f, 2.9f};
        for (int i = 0; i < at.length; i++) {
            Rig.samplePose(loop, at[i], out);
            assertArrayEquals(all(expect[i]), out, 1e-5f, "at " + at[i]);
        }
    }

    @Test
    void composeGivesTheRestPoseForZeroAndTheCallersRotationAndNegatedOffset() {
        Rig.Posed p = new Rig.Posed();
        float[] pose = new float[Clip.BONES.length * 9];
        // An all-zero pose gives the rest pivots, identity rotations and no bend.
        Rig.compose(pose, Rig.REST_WIDE, p);
        assertArrayEquals(Rig.REST_WIDE, p.pivot);
        float[] identity = rows(new Matrix3f());
        for (float[] rot : p.rot) assertArrayEquals(identity, rot, 0f);
        assertArrayEquals(identity, p.rootRot, 0f);
        assertArrayEquals(new float[4], p.bendAngle);

        // root turned 90 degrees about z and moved; right arm turned, moved and bent
        pose[2] = 90;
        pose[3] = 4; pose[4] = 5; pose[5] = 6;
        // The right arm is pose bone 3, whose nine values start at 27: three rotation angles,
        // three offsets, then bend angle and bend direction.
        int arm = 3 * 9;
        pose[arm] = 30; pose[arm + 1] = 20; pose[arm + 2] = 10;
        pose[arm + 3] = 1; pose[arm + 4] = 2; pose[arm + 5] = 3;
        pose[arm + 6] = 90; pose[arm + 7] = 45;
        Rig.compose(pose, Rig.REST_WIDE, p);
        // In Posed, pose bone 3 is index 2 of pivot and rot, and its bend goes in slot 0.
        assertArrayEquals(new float[]{-6, 0, -3}, p.pivot[2]);
        // Pose angles are read x, y, z, so (30, 20, 10) equals rotationZYX with z = 10, y = 20 and
        // x = 30.
        assertArrayEquals(rows(new Matrix3f().rotationZYX(rad(10), rad(20), rad(30))), p.rot[2], 1e-6f);
        assertArrayEquals(new float[]{rad(90), 0, 0, 0}, p.bendAngle, 1e-6f);
        assertEquals(rad(45), p.bendDir[0], 1e-6f);
        // The root offset comes back negated, and the root's third angle (90) is a turn about z.
        assertArrayEquals(new float[]{-4, -5, -6}, p.rootPos);
        assertArrayEquals(rows(new Matrix3f().rotationZYX(rad(90), 0, 0)), p.rootRot, 1e-6f);
        assertArrayEquals(Rig.REST_WIDE[0], p.pivot[0]);
    }

    @Test
    void toEulerZYXGivesBackTheAnglesOfARotationZYX() {
        float[] euler = new float[3];
        // rotationZYX takes z, y, x, while toEulerZYX writes x, y, z, so the angles come back in
        // reverse order.
        Rig.toEulerZYX(rows(new Matrix3f().rotationZYX(0.3f, -0.7f, 1.1f)), euler);
        assertArrayEquals(new float[]{1.1f, -0.7f, 0.3f}, euler, 1e-5f);
    }
}
