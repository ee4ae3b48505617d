package com.velvarix.emotes.client;

import com.velvarix.emotes.client.duck.Bendable;
import com.velvarix.emotes.client.duck.CubeShape;
import com.velvarix.emotes.common.Rig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Renders model parts with a bend.
 *
 *  Each shaped cube is cut at its middle height. The piece with the smaller y
 *  stays as it is, the other piece rotates by the full bend angle about a
 *  horizontal axis through the cut, and the vertices on the cut rotate by half
 *  the angle, pushed outward so the joint does not pinch. */
public final class BendRenderer {
    private BendRenderer() {}

    private static final float EPS = 1.0e-4f;
    /** Direction ordinal of each face, as bits of the face mask */
    private static final int[] FACE_DIR = {0, 1, 4, 2, 5, 3};
    /** outward unit normal per face */
    private static final float[][] NORMALS = {
        {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}
    };

    /** One vertex in part-local pixels, with its texture coordinates. */
    private static final class V {
        float x, y, z, u, v;
        V(float x0, float y0, float z0, float u0, float v0) {
            x = x0; y = y0; z = z0; u = u0; v = v0;
        }
    }

    /** Draws a part like ModelPart's own render, bending the cubes that carry a shape. */
    public static void render(ModelPart part, List<ModelPart.Cube> cubes, Map<String, ModelPart> children,
                              PoseStack ps, VertexConsumer vc, int light, int overlay,
                              float r, float g, float b, float a) {
        var bend = (Bendable) (Object) part;
        // Pushed here and popped at the end, so the part's transform does not leak to siblings.
        ps.m_85836_();
        part.m_104299_(ps);
        // Hidden-cube parts still render their children.
        if (!part.f_233556_) {
            PoseStack.Pose pose = ps.m_85850_();
            for (var cube : cubes) {
                var s = ((CubeShape) cube).fishemotes$shape();
                if (s == null) {
                    cube.m_171332_(pose, vc, light, overlay, r, g, b, a);
                } else {
                    cube(s, bend.fishemotes$bendAngle(), bend.fishemotes$bendDir(),
                         pose, vc, light, overlay, r, g, b, a);
                }
            }
        }
        for (var child : children.values()) {
            child.m_104306_(ps, vc, light, overlay, r, g, b, a);
        }
        ps.m_85849_();
    }

    /** Applies the arm's bend to the pose stack around the center of its first
     *  cube, so a held item follows the bent arm. */
    public static void hand(ModelPart arm, List<ModelPart.Cube> cubes, PoseStack ps) {
        var bend = (Bendable) (Object) arm;
        float a = bend.fishemotes$bendAngle();
        // A near-zero angle or a part with no cubes leaves the pose untouched.
        if (Math.abs(a) < 1.0e-5f || cubes.isEmpty()) return;
        var c = cubes.get(0);
        float cx = (c.f_104335_ + c.f_104338_) / 2f;
        float cy = (c.f_104336_ + c.f_104339_) / 2f;
        float cz = (c.f_104337_ + c.f_104340_) / 2f;
        float d = bend.fishemotes$bendDir();
        // Translate, rotate, translate back turns the pose about the cube center, not the part
        // pivot.
        ps.m_252880_(cx / 16f, cy / 16f, cz / 16f);
        ps.m_252781_(new Quaternionf()
            .rotationAxis(a, (float) Math.cos(d), 0f, (float) Math.sin(d)));
        ps.m_252880_(-cx / 16f, -cy / 16f, -cz / 16f);
    }

    /** Emit one shaped cube as at most two pieces per face. */
    private static void cube(float[] s, float a, float d,
                             PoseStack.Pose pose, VertexConsumer vc, int light, int overlay,
                             float r, float g, float b, float alpha) {
        // unpack the stored cube shape
        float u = s[0], v = s[1], minX = s[2], minY = s[3], minZ = s[4];
        float w = s[5], h = s[6], dep = s[7], gx = s[8], gy = s[9], gz = s[10];
        boolean mirror = s[11] != 0f;
        float texW = s[12], texH = s[13];
        int faceMask = (int) s[14];

        float x0 = minX - gx, y0 = minY - gy, z0 = minZ - gz;
        float x1 = minX + w + gx, y1 = minY + h + gy, z1 = minZ + dep + gz;
        // Swapping after growing keeps the inflated box the same size, only reflected.
        if (mirror) { float t = x1; x1 = x0; x0 = t; }

        // box corners
        float[] p0 = {x0, y0, z0}, p1 = {x1, y0, z0}, p2 = {x1, y1, z0}, p3 = {x0, y1, z0};
        float[] p4 = {x0, y0, z1}, p5 = {x1, y0, z1}, p6 = {x1, y1, z1}, p7 = {x0, y1, z1};

        // edges of the box unwrap on the texture, in texels
        float xa = u, xb = u + dep, xc = u + dep + w, xd = u + dep + w + w,
              xe = u + dep + w + dep, xf = u + dep + w + dep + w;
        float ya = v, yb = v + dep, yc = v + dep + h;
        // corners and UV rect of each face
        float[][][] facePos = {
            {p5, p4, p0, p1}, {p2, p3, p7, p6}, {p0, p4, p7, p3},
            {p1, p0, p3, p2}, {p5, p1, p2, p6}, {p4, p5, p6, p7}
        };
        float[][] faceUv = {
            {xb, ya, xc, yb}, {xc, yb, xd, ya}, {xa, yb, xb, yc},
            {xb, yb, xc, yc}, {xc, yb, xe, yc}, {xe, yb, xf, yc}
        };

        float hy = (y0 + y1) / 2f, hx = (x0 + x1) / 2f, hz = (z0 + z1) / 2f;
        float dx = (float) Math.cos(d), dz = (float) Math.sin(d);
        float[] m = new float[9], m2 = new float[9];
        Rig.axisAngle(dx, 0f, dz, a, m);
        Rig.axisAngle(dx, 0f, dz, a / 2f, m2);
        // pushes the cut outward so the joint keeps its thickness; capped for sharp bends
        float clearance = 1f / Math.max((float) Math.cos(a / 2f), 0.35f);

        Matrix4f mat = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        var pv = new Vector4f();
        var nv = new Vector3f();
        float[] out = new float[3];

        for (int f = 0; f < 6; f++) {
            // Faces whose direction bit is clear in the mask are skipped, not drawn.
            if ((faceMask & (1 << FACE_DIR[f])) == 0) continue;
            float[][] q = facePos[f];
            float[] uv = faceUv[f];
            V[] face = {
                new V(q[0][0], q[0][1], q[0][2], uv[2] / texW, uv[1] / texH),
                new V(q[1][0], q[1][1], q[1][2], uv[0] / texW, uv[1] / texH),
                new V(q[2][0], q[2][1], q[2][2], uv[0] / texW, uv[3] / texH),
                new V(q[3][0], q[3][1], q[3][2], uv[2] / texW, uv[3] / texH),
            };
            // Mirroring flips x, so the winding is reversed here to keep faces pointing outward.
            if (mirror) { V t = face[0]; face[0] = face[3]; face[3] = t; t = face[1]; face[1] = face[2]; face[2] = t; }
            float nxl = NORMALS[f][0], nyl = NORMALS[f][1], nzl = NORMALS[f][2];
            // The x flip also flips the x of the face normal.
            if (mirror) nxl = -nxl;

            V[][] pieces = split(face, hy);
            for (int frag = 0; frag < 2; frag++) {
                V[] poly = pieces[frag];
                if (poly == null || poly.length < 3) continue;

                // the first piece keeps its normal, the second turns with the bend
                float nx = nxl, ny = nyl, nz = nzl;
                if (frag == 1) {
                    Rig.mulVec(m, nxl, nyl, nzl, out);
                    nx = out[0]; ny = out[1]; nz = out[2];
                }
                normal.transform(nv.set(nx, ny, nz));

                // emit as quads. a triangle repeats its last vertex.
                int[] order = poly.length == 4 ? new int[]{0, 1, 2, 3}
                            : poly.length == 3 ? new int[]{0, 1, 2, 2}
                            : new int[]{0, 1, 2, 3, 0, 3, 4, 4}; // a pentagon as a quad and a triangle
                for (int i : order) {
                    // Clamping lets a triangle's fourth index reuse its last vertex as a
                    // degenerate quad.
                    V pt = poly[Math.min(i, poly.length - 1)];
                    bendPoint(pt, hy, hx, hz, dx, dz, m, m2, clearance, out);
                    // Part-local positions are in pixels; 16 pixels make one block unit of the
                    // pose.
                    pv.set(out[0] / 16f, out[1] / 16f, out[2] / 16f, 1f);
                    mat.transform(pv);
                    vc.m_5954_(pv.x(), pv.y(), pv.z(), r, g, b, alpha,
                               pt.u, pt.v, overlay, light, nv.x(), nv.y(), nv.z());
                }
            }
        }
    }

    /** Cut a polygon at height hy into the piece with y up to hy and the piece with
     *  y from hy on; null for a piece with fewer than three vertices. */
    private static V[][] split(V[] quad, float hy) {
        // A quad cut once gains at most two vertices, so six slots always suffice.
        var up = new V[6];
        var dn = new V[6];
        int nu = 0, nd = 0;
        for (int i = 0; i < quad.length; i++) {
            V A = quad[i];
            V B = quad[(i + 1) % quad.length];
            float ay = A.y - hy, by = B.y - hy;
            // A vertex within EPS of the cut goes into both pieces so they share the seam.
            if (ay <= EPS) up[nu++] = A;
            if (ay >= -EPS) dn[nd++] = A;
            // Only a strict crossing makes a new cut vertex; a vertex within EPS of hy already
            // went into both pieces above.
            if ((ay < -EPS && by > EPS) || (ay > EPS && by < -EPS)) {
                // Fraction of the way from A to B where y meets hy, e.g. ay=-2, by=2 gives t=0.5.
                float t = ay / (ay - by);
                V X = new V(A.x + (B.x - A.x) * t, hy, A.z + (B.z - A.z) * t,
                            A.u + (B.u - A.u) * t, A.v + (B.v - A.v) * t);
                up[nu++] = X;
                dn[nd++] = X;
            }
        }
        return new V[][]{nu >= 3 ? Arrays.copyOf(up, nu) : null,
                         nd >= 3 ? Arrays.copyOf(dn, nd) : null};
    }

    /** Bends one part-local point into out. */
    private static void bendPoint(V pt, float hy, float hx, float hz,
                                  float dx, float dz, float[] m, float[] m2,
                                  float clearance, float[] out) {
        float dy = pt.y - hy;
        if (dy < -EPS) { // before the cut: unmoved
            out[0] = pt.x; out[1] = pt.y; out[2] = pt.z;
            return;
        }
        float x = pt.x - hx, y = pt.y - hy, z = pt.z - hz;
        // Points past the cut rotate by the full angle about the cube center.
        if (dy > EPS) {
            Rig.mulVec(m, x, y, z, out);
            out[0] += hx; out[1] += hy; out[2] += hz;
        } else {
            // on the cut: half rotation, scaled across the bend axis
            float p = x * dx + z * dz;
            float ux = (x - p * dx) * clearance, uy = y * clearance, uz = (z - p * dz) * clearance;
            Rig.mulVec(m2, ux, uy, uz, out);
            // The along-axis part is added back unscaled and unrotated.
            out[0] += hx + dx * p; out[1] += hy; out[2] += hz + dz * p;
        }
    }

}
