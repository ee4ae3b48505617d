/*
 * Builds UI shapes as coloured triangles into one shared buffer and draws them all at once. A
 * caller runs begin, then any number of shape methods, then end; every shape breaks into quads,
 * each split into two triangles whose vertices pass through the matrix captured at begin. Curved
 * shapes cut their angle span into segments chosen by steps, and most add a FEATHER-wide strip
 * that fades to the same colour with zero alpha.
 */
package com.velvarix.emotes.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * Immediate-mode triangle meshes for the UI, with per-vertex colours. Edges feather
 * out over a thin transparent fringe so boundaries look antialiased.
 */
public final class Draw {
    private Draw() {
    }

    /**
     * Shared state valid only between begin and end; end nulls the buffer, so any shape call
     * before the next begin throws a NullPointerException.
     */
    private static BufferBuilder bb;
    private static Matrix4f m;

    public static void begin(GuiGraphics g) {
        m = g.m_280168_().m_85850_().m_252922_();
        bb = Tesselator.m_85913_().m_85915_();
        // Every shape adds vertices in groups of three, matching the triangle mode chosen here.
        bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
    }

    public static void end() {
        // Blending must be on for the zero-alpha fringe vertices to fade into what is behind them.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the winding order of the shapes does not matter.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferUploader.m_231202_(bb.m_231175_());
        // Culling is re-enabled only after the upload, restoring the state for later rendering.
        RenderSystem.enableCull();
        bb = null;
    }

    /**
     * Width, in the coordinates of the captured matrix, of the fading strip added along edges.
     */
    private static final float FEATHER = 0.9F;

    /**
     * Splits the ARGB int: bits 16 to 23, 8 to 15 and 0 to 7 become the three colour bytes, and
     * the unsigned shift gives alpha 0 to 255.
     */
    private static void v(float x, float y, int c) {
        bb.m_252986_(m, x, y, 0).m_6122_(c >> 16 & 255, c >> 8 & 255, c & 255, c >>> 24).m_5752_();
    }

    private static void tri(float x0, float y0, int c0, float x1, float y1, int c1, float x2, float y2, int c2) {
        v(x0, y0, c0);
        v(x1, y1, c1);
        v(x2, y2, c2);
    }

    /**
     * Split along the diagonal a to c, so the four corners must be given in order around the edge.
     */
    private static void quad(float ax, float ay, int ca, float bx, float by, int cb,
            float cx, float cy, int cc, float dx, float dy, int cd) {
        tri(ax, ay, ca, bx, by, cb, cx, cy, cc);
        tri(ax, ay, ca, cx, cy, cc, dx, dy, cd);
    }

    /**
     * Keeps the RGB and zeroes alpha, so across a fringe only alpha falls, rather than fading
     * toward black.
     */
    private static int clear(int c) {
        return c & 0x00FFFFFF;
    }

    /**
     * The segment count rises with arc length, roughly one per 6 units, and small radii are
     * treated as 8. A quarter turn at radius 40 gives ceil(1.5708 * 40 / 6) = ceil(10.47) = 11; a
     * full circle at radius 4 uses 8 and gives 9; a zero span still gives 2.
     */
    private static int steps(float r, float span) {
        return Math.max(2, (int) Math.ceil(Math.abs(span) * Math.max(r, 8F) / 6F));
    }

    /** A ring sector shaded from {@code inner} to {@code outer}, feathered on every side. */
    public static void sector(float cx, float cy, float r0, float r1, float a0, float a1, int inner, int outer) {
        int n = steps(r1, a1 - a0);
        for (int i = 0; i < n; i++) {
            float t0 = a0 + (a1 - a0) * i / n;
            float t1 = a0 + (a1 - a0) * (i + 1) / n;
            float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);
            quad(
                    cx + c0 * r0, cy + s0 * r0, inner, cx + c0 * r1, cy + s0 * r1, outer,
                    cx + c1 * r1, cy + s1 * r1, outer, cx + c1 * r0, cy + s1 * r0, inner);
            quad(
                    cx + c0 * r1, cy + s0 * r1, outer, cx + c0 * (r1 + FEATHER), cy + s0 * (r1 + FEATHER), clear(outer),
                    cx + c1 * (r1 + FEATHER), cy + s1 * (r1 + FEATHER), clear(outer), cx + c1 * r1, cy + s1 * r1, outer);
            // The inner fringe is skipped when r0 is at most FEATHER, since r0 - FEATHER would
            // reach or pass the centre and fold the strip across it.
            if (r0 > FEATHER) {
                quad(
                        cx + c0 * (r0 - FEATHER), cy + s0 * (r0 - FEATHER), clear(inner), cx + c0 * r0, cy + s0 * r0, inner,
                        cx + c1 * r0, cy + s1 * r0, inner, cx + c1 * (r0 - FEATHER), cy + s1 * (r0 - FEATHER), clear(inner));
            }
        }
        // Side -1 at a0 and +1 at a1 push the end fringes away from the sector when a1 is greater
        // than a0.
        edge(cx, cy, r0, r1, a0, -1, inner, outer);
        edge(cx, cy, r0, r1, a1, 1, inner, outer);
    }

    private static void edge(float cx, float cy, float r0, float r1, float a, int side, int inner, int outer) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        // (-s, c) is perpendicular to the radius at angle a, so this offset is a FEATHER-long step
        // along the circle's tangent, its sign chosen by side.
        float nx = -s * side * FEATHER, ny = c * side * FEATHER;
        quad(
                cx + c * r0, cy + s * r0, inner,
                cx + c * r1, cy + s * r1, outer,
                cx + c * r1 + nx, cy + s * r1 + ny, clear(outer),
                cx + c * r0 + nx, cy + s * r0 + ny, clear(inner));
    }

    /** A feathered disc: {@code centre} colour in the middle, {@code edge} colour at the rim. */
    public static void disc(float cx, float cy, float r, int centre, int edge) {
        // A full turn, matching the Math.PI * 2 used for the angles below.
        int n = steps(r, 6.2831855F);
        for (int i = 0; i < n; i++) {
            float t0 = (float) (Math.PI * 2 * i / n);
            float t1 = (float) (Math.PI * 2 * (i + 1) / n);
            float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);
            // Fan triangle from the centre to the rim segment, blending centre colour into edge
            // colour.
            tri(cx, cy, centre, cx + c0 * r, cy + s0 * r, edge, cx + c1 * r, cy + s1 * r, edge);
            quad(
                    cx + c0 * r, cy + s0 * r, edge, cx + c0 * (r + FEATHER), cy + s0 * (r + FEATHER), clear(edge),
                    cx + c1 * (r + FEATHER), cy + s1 * (r + FEATHER), clear(edge), cx + c1 * r, cy + s1 * r, edge);
        }
    }

    /** A feathered arc stroke of the given width centred on radius {@code r}. */
    public static void arc(float cx, float cy, float r, float width, float a0, float a1, int colour) {
        float h = width / 2F;
        int n = steps(r, a1 - a0);
        int soft = clear(colour);
        for (int i = 0; i < n; i++) {
            float t0 = a0 + (a1 - a0) * i / n;
            float t1 = a0 + (a1 - a0) * (i + 1) / n;
            float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);
            // The solid band spans r - h to r + h in one colour; the next two quads fade outward
            // and inward from its borders.
            quad(
                    cx + c0 * (r - h), cy + s0 * (r - h), colour, cx + c0 * (r + h), cy + s0 * (r + h), colour,
                    cx + c1 * (r + h), cy + s1 * (r + h), colour, cx + c1 * (r - h), cy + s1 * (r - h), colour);
            quad(
                    cx + c0 * (r + h), cy + s0 * (r + h), colour, cx + c0 * (r + h + FEATHER), cy + s0 * (r + h + FEATHER), soft,
                    cx + c1 * (r + h + FEATHER), cy + s1 * (r + h + FEATHER), soft, cx + c1 * (r + h), cy + s1 * (r + h), colour);
            quad(
                    cx + c0 * (r - h - FEATHER), cy + s0 * (r - h - FEATHER), soft, cx + c0 * (r - h), cy + s0 * (r - h), colour,
                    cx + c1 * (r - h), cy + s1 * (r - h), colour, cx + c1 * (r - h - FEATHER), cy + s1 * (r - h - FEATHER), soft);
        }
    }

    /** A sector fading from {@code colour} at r0 to fully clear at r1. */
    public static void glow(float cx, float cy, float r0, float r1, float a0, float a1, int colour) {
        int n = steps(r1, a1 - a0);
        for (int i = 0; i < n; i++) {
            float t0 = a0 + (a1 - a0) * i / n;
            float t1 = a0 + (a1 - a0) * (i + 1) / n;
            float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);
            // Single band per segment with no extra feather strip, since the outer rim is already
            // at zero alpha.
            quad(
                    cx + c0 * r0, cy + s0 * r0, colour, cx + c0 * r1, cy + s0 * r1, clear(colour),
                    cx + c1 * r1, cy + s1 * r1, clear(colour), cx + c1 * r0, cy + s1 * r0, colour);
        }
    }

    /** A triangle at radius {@code r} pointing outward along angle {@code a}. */
    public static void pointer(float cx, float cy, float r, float a, float size, int colour) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float tx = cx + c * (r + size), ty = cy + s * (r + size);
        float bx = cx + c * r, by = cy + s * r;
        // Half-width of the base, along the tangent; size 4 puts the tip 4 beyond r and makes the
        // base 6 wide.
        float px = -s * size * 0.75F, py = c * size * 0.75F;
        tri(tx, ty, colour, bx + px, by + py, colour, bx - px, by - py, colour);
    }

    public static void rect(float x0, float y0, float x1, float y1, int colour) {
        quad(x0, y0, colour, x1, y0, colour, x1, y1, colour, x0, y1, colour);
    }

    /** A padlock icon built from rectangles, scaled by {@code k}. */
    public static void lock(float x, float y, float k, int colour) {
        // With k = 1 the body is 8 wide from y - 1 to y + 5; two legs 1.4 wide rise to y - 5, and
        // a 6-wide bar from y - 6 to y - 4.6 overlaps their tops.
        rect(x - 4 * k, y - 1 * k, x + 4 * k, y + 5 * k, colour);
        rect(x - 3 * k, y - 5 * k, x - 1.6F * k, y - 1 * k, colour);
        rect(x + 1.6F * k, y - 5 * k, x + 3 * k, y - 1 * k, colour);
        rect(x - 3 * k, y - 6 * k, x + 3 * k, y - 4.6F * k, colour);
    }
}
