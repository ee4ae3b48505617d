package com.velvarix.emotes.client;

import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.common.Rig;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the local player posed by a clip into a tile, fitted to the clip's
 * projected bounds.
 */
public final class Preview {
    private static final float K = 0.9375f;
    private static final float TILT = 6f;
    private static Clip clip;
    private static float time;
    private static boolean on;

    /** Vanilla player box: head, body, arms, legs (pixels). */
    private static final float[][] CUBES = {
            {-4, -8, -4, 4, 0, 4}, {-4, 0, -2, 4, 12, 2},
            {-3, -2, -2, 1, 10, 2}, {-1, -2, -2, 3, 10, 2},
            {-2, 0, -2, 2, 12, 2}, {-2, 0, -2, 2, 12, 2}
    };

    /** Whole-clip bounds per clip, with the turn they were measured at in the last slot. */
    private static final Map<Clip, float[]> WHOLE = new WeakHashMap<>();

    private Preview() {}

    /** True while a preview pose is being rendered. */
    static boolean on() { return on; }
    static Clip clip() { return clip; }
    static float time() { return time; }

    /**
     * Projects the clip's posed corners at {@code t} into the preview frame and
     * returns the bounds {@code {minX, minY, maxX, maxY}}.
     */
    public static float[] outline(Clip c, float t, float turn) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        grow(b, c, t, turn);
        return b;
    }

    /**
     * The bounds over the whole clip, sampled across its length. Cached per clip
     * and reused while the turn stays the same.
     */
    public static float[] outlineAll(Clip c, float turn) {
        // A null clip gives the bounds of the rest pose at time 0.
        if (c == null) return outline(null, 0, turn);
        float[] cached = WHOLE.get(c);
        // The cached entry is reused only when the turn matches exactly; any other turn
        // re-measures and replaces it.
        if (cached != null && cached[4] == turn) return cached;
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, turn};
        // Sampling runs at about 12 per second of clip, kept within 8..240 steps, so a 2 second
        // clip takes 24 steps plus the endpoint.
        int steps = Math.max(8, Math.min(240, Math.round(c.length * 12)));
        for (int i = 0; i <= steps; i++) {
            grow(b, c, c.length * i / steps, turn);
        }
        WHOLE.put(c, b);
        return b;
    }

    /**
     * A null clip leaves the pose all zero, so the corners are measured in the wide rest pose.
     */
    private static void grow(float[] b, Clip c, float t, float turn) {
        float[] p = new float[Clip.BONES.length * 9];
        if (c != null) Rig.samplePose(c, t, p);
        Rig.Posed posed = new Rig.Posed();
        Rig.compose(p, Rig.REST_WIDE, posed);

        // This matrix mirrors the entity draw: flip upright, a TILT degree tilt from above, the
        // turn, the model's flip and K scale, then pixels to blocks.
        Matrix4f m = new Matrix4f()
                .rotateZ((float) Math.PI).rotateX(TILT * 0.017453292f).rotateY(-turn * 0.017453292f)
                .scale(-K, -K, K).translate(0, -1.501f, 0).scale(1 / 16f);
        float[] v = new float[3], q = new float[3];
        Vector3f pt = new Vector3f();
        for (int part = 0; part < 6; part++) {
            float[] c0 = CUBES[part];
            for (int corner = 0; corner < 8; corner++) {
                float x = (corner & 1) == 0 ? c0[0] : c0[3];
                float y = (corner & 2) == 0 ? c0[1] : c0[4];
                float z = (corner & 4) == 0 ? c0[2] : c0[5];
                Rig.mulVec(posed.rot[part], x, y, z, v);
                v[0] += posed.pivot[part][0];
                // Parts are rotated about a root pivot 12 pixels up, and the 12 is added back
                // after the root rotation.
                v[1] += posed.pivot[part][1] - 12;
                v[2] += posed.pivot[part][2];
                Rig.mulVec(posed.rootRot, v[0], v[1], v[2], q);
                m.transformPosition(pt.set(q[0] + posed.rootPos[0], q[1] + posed.rootPos[1] + 12,
                        q[2] + posed.rootPos[2]));
                b[0] = Math.min(b[0], pt.x);
                b[1] = Math.min(b[1], pt.y);
                b[2] = Math.max(b[2], pt.x);
                b[3] = Math.max(b[3], pt.y);
            }
        }
    }

    /**
     * Draws {@code c} at {@code t} into the tile centered at (cx, cy), fitted to
     * {@code box} = {minX, minY, maxX, maxY}. {@code turn} is the facing in
     * degrees off the camera. The player's rotations are borrowed for the draw
     * and restored afterwards.
     */
    public static void draw(GuiGraphics g, float cx, float cy, float w, float h,
                            float[] box, Clip c, float t, float turn) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // Flat bounds can be degenerate; guard so scale stays finite.
        float bw = Math.max(0.2f, box[2] - box[0]);
        float bh = Math.max(0.2f, box[3] - box[1]);
        // Never scale larger than the standing pose fits the tile.
        float[] stand = outline(null, 0, turn);
        // The standing pose's fit caps the scale, so small poses are not magnified past normal
        // size.
        float usual = Math.min(w / (stand[2] - stand[0]), h / (stand[3] - stand[1]));
        float scale = Math.min(usual, Math.min(w / bw, h / bh));
        // Center the bounds in the tile.
        float x = cx - scale * (box[0] + box[2]) / 2f;
        float y = cy - scale * (box[1] + box[3]) / 2f;

        float bodyRot = player.f_20883_, bodyRotO = player.f_20884_;
        float yRot = player.m_146908_(), xRot = player.m_146909_();
        float headRot = player.f_20885_, headRotO = player.f_20886_;

        // Preview state is set only for the span of the render, and the finally block clears it
        // even if rendering throws, so later normal draws of the player are not previewed.
        clip = c;
        time = t;
        on = true;
        try {
            // Adding 180 makes the player face the camera at turn 0.
            float facing = 180f + turn;
            player.f_20883_ = player.f_20884_ = facing;
            player.m_146922_(facing);
            player.m_146926_(0f);
            player.f_20885_ = player.f_20886_ = facing;
            // Flip upright and tilt the view slightly from above.
            Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf camera = new Quaternionf().rotateX(TILT * 0.017453292f);
            pose.mul(camera);
            render(g, x, y, scale, pose, camera, player);
        } finally {
            on = false;
            clip = null;
            player.f_20883_ = bodyRot;
            player.f_20884_ = bodyRotO;
            player.m_146922_(yRot);
            player.m_146926_(xRot);
            player.f_20885_ = headRot;
            player.f_20886_ = headRotO;
        }
    }

    private static void render(GuiGraphics g, float x, float y, float scale,
                               Quaternionf pose, Quaternionf camera, LocalPlayer player) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 50);
        g.m_280168_().m_252931_(new Matrix4f().scaling(scale, scale, -scale));
        g.m_280168_().m_252781_(pose);

        Lighting.m_166384_();
        EntityRenderDispatcher d = Minecraft.m_91087_().m_91290_();
        // The camera is conjugated in place, so it must not be used after this, since it no longer
        // holds the view tilt.
        camera.conjugate();
        d.m_252923_(camera);
        // Shadows are turned off for the tile and back on afterwards.
        d.m_114468_(false);
        RenderSystem.runAsFancy(() -> d.m_114384_(player, 0, 0, 0, 0, 1,
                g.m_280168_(), g.m_280091_(), 0xF000F0));
        g.m_280262_();
        d.m_114468_(true);
        g.m_280168_().m_85849_();
        Lighting.m_84931_();
    }
}
