package com.velvarix.emotes.common;

import java.util.Arrays;

import org.joml.Matrix3f;

/**
 * The pose maths shared by the renderer hooks, the previews and the event placement. Matrices are
 * row-major 3x3 arrays; a rotation from Euler angles equals {@code rotationZYX(z, y, x)}.
 */
public final class Rig {
    private Rig() {}

    /** Rest pivots of the wide player model in model pixels (y down): head, body, arms, legs. */
    public static final float[][] REST_WIDE = {
            {0, 0, 0}, {0, 0, 0}, {-5, 2, 0}, {5, 2, 0}, {-1.9f, 12, 0}, {1.9f, 12, 0}
    };

    /** The bone that drives each part, in the order of {@link #REST_WIDE}. */
    private static final int[] PART_BONE = {2, 1, 3, 4, 5, 6};

    /** A composed pose: per part pivot and rotation, limb bends, and the root's motion. */
    public static final class Posed {
        public final float[][] pivot = new float[6][3];
        public final float[][] rot = new float[6][9];
        /** Radians, right arm, left arm, right leg, left leg. */
        public final float[] bendAngle = new float[4];
        /**
         * Radians, same limb order as bendAngle.
         */
        public final float[] bendDir = new float[4];
        public final float[] rootRot = new float[9];
        public final float[] rootPos = new float[3];
    }

    /** Seconds since the start to clip time: a one-shot holds at its length, a loop repeats from its loop start. */
    public static float clipTime(Clip c, float t) {
        // wave (length 2, loopStart 0) at t = 2.5 gives 0 + 0.5 % 2 = 0.5; bow (length 1.5,
        // one-shot) at t = 3 gives 1.5.
        if (t < c.length) return t;
        float span = c.length - c.loopStart;
        // A loop with nothing between its start and its end holds at the end like a one-shot.
        if (!c.loops() || span <= 0) return c.length;
        // Here t is at least length and span is positive, so the float remainder is never
        // negative.
        return c.loopStart + (t - c.length) % span;
    }

    /** The pose at clip time, linear between the keyframes around it and held outside them. */
    public static void samplePose(Clip c, float t, float[] out) {
        int n = c.times.length;
        // A clip with no keyframes gives the rest pose, all zeros.
        if (n == 0) {
            Arrays.fill(out, 0f);
            return;
        }
        float ct = clipTime(c, t);
        int k = 0;
        while (k < n - 1 && c.times[k + 1] <= ct) k++;
        float[] a = c.frames[k];
        // Before the first keyframe, or at or past the last, that frame is held unchanged.
        if (k == n - 1 || ct <= c.times[k]) {
            System.arraycopy(a, 0, out, 0, Math.min(a.length, out.length));
            return;
        }
        float[] b = c.frames[k + 1];
        // wave at ct 0.5: k = 0, f = 0.5, so the right arm's z rotation is 0 + 150 × 0.5 = 75.
        float f = (ct - c.times[k]) / (c.times[k + 1] - c.times[k]);
        // Both frames must hold at least out.length floats.
        for (int i = 0; i < out.length; i++) out[i] = a[i] + (b[i] - a[i]) * f;
    }

    /** Builds each part's pivot and rotation from a sampled pose and the model's rest pivots. */
    public static void compose(float[] pose, float[][] rest, Posed out) {
        for (int part = 0; part < 6; part++) {
            int o = PART_BONE[part] * 9;
            // Offsets are negated, as the renderer moves the model by them in its flipped frame.
            for (int i = 0; i < 3; i++) out.pivot[part][i] = rest[part][i] - pose[o + 3 + i];
            rotation(pose, o, out.rot[part]);
        }
        for (int i = 0; i < 4; i++) {
            // Bones 3 to 6 are the limbs; the right arm's bend angle is pose[33] and its direction
            // pose[34].
            out.bendAngle[i] = (float) Math.toRadians(pose[(3 + i) * 9 + 6]);
            out.bendDir[i] = (float) Math.toRadians(pose[(3 + i) * 9 + 7]);
        }
        rotation(pose, 0, out.rootRot);
        // The root's offset is negated like the part offsets.
        for (int i = 0; i < 3; i++) out.rootPos[i] = -pose[3 + i];
    }

    /** The row-major matrix of the bone's rotation, given in degrees at pose[o..o+2]. */
    private static void rotation(float[] pose, int o, float[] m) {
        Matrix3f r = new Matrix3f().rotationZYX((float) Math.toRadians(pose[o + 2]),
                (float) Math.toRadians(pose[o + 1]), (float) Math.toRadians(pose[o]));
        // JOML fields are column-then-row, so m10 is row 0, column 1; copying in this order gives
        // the row-major layout.
        m[0] = r.m00; m[1] = r.m10; m[2] = r.m20;
        m[3] = r.m01; m[4] = r.m11; m[5] = r.m21;
        m[6] = r.m02; m[7] = r.m12; m[8] = r.m22;
    }

    /** Angles x, y, z in radians such that {@code rotationZYX(z, y, x)} gives m. */
    public static void toEulerZYX(float[] m, float[] euler) {
        // Clamped because rounding can push the value just past ±1, where asin gives NaN.
        float sy = Math.max(-1f, Math.min(1f, -m[6]));
        euler[1] = (float) Math.asin(sy);
        // Near ±90° about y, cos y nears 0 and the atan2 arguments below vanish, so that case is
        // taken apart.
        if (Math.abs(sy) < 0.99999f) {
            euler[0] = (float) Math.atan2(m[7], m[8]);
            euler[2] = (float) Math.atan2(m[3], m[0]);
        } else {
            // Straight up or down the roll folds into x, so z is taken as zero.
            euler[0] = (float) Math.atan2(-m[5], m[4]);
            euler[2] = 0f;
        }
    }

    /** The row-major rotation by angle (radians) about the unit axis (x, y, z). */
    public static void axisAngle(float x, float y, float z, float angle, float[] m) {
        // The axis must be unit length, or the result is not a rotation.
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
        m[0] = c + x * x * t;     m[1] = x * y * t - z * s; m[2] = x * z * t + y * s;
        m[3] = y * x * t + z * s; m[4] = c + y * y * t;     m[5] = y * z * t - x * s;
        m[6] = z * x * t - y * s; m[7] = z * y * t + x * s; m[8] = c + z * z * t;
    }

    /** out = m times (x, y, z). */
    public static void mulVec(float[] m, float x, float y, float z, float[] out) {
        // Results are held until all are computed, so out may be the array x, y, z were read from.
        float a = m[0] * x + m[1] * y + m[2] * z;
        float b = m[3] * x + m[4] * y + m[5] * z;
        out[2] = m[6] * x + m[7] * y + m[8] * z;
        out[0] = a;
        out[1] = b;
    }
}
