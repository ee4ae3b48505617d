/*
 * Checks BendRenderer with a hand-built arm. Part stores the bend that Bendable exposes, Limb is
 * one cube whose CubeShape gives its size, and each test bends the arm a quarter turn about x. One
 * test collects every vertex BendRenderer.render emits; the other reads the matrix
 * BendRenderer.hand leaves on a pose stack.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.client.duck.Bendable;
import com.velvarix.emotes.client.duck.CubeShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.core.Direction;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The mixins' hooks call BendRenderer; here a part and a cube carry what the mixins would add. */
class BendRendererTest {
    static final class Part extends ModelPart implements Bendable {
        float angle, dir;

        Part(List<Cube> cubes) {
            super(cubes, Map.of(), PartPose.m_171419_(0, 0, 0));
        }

        public void fishemotes$setBend(float a, float d) { angle = a; dir = d; }
        public float fishemotes$bendAngle() { return angle; }
        public float fishemotes$bendDir() { return dir; }
    }

    /** A 2 x 12 x 2 limb from (-1, 0, -1), all faces shown. */
    static final class Limb extends ModelPart.Cube implements CubeShape {
        Limb() {
            super(0, 0, -1, 0, -1, 2, 12, 2, 0, 0, 0, false, 64, 64, EnumSet.allOf(Direction.class));
        }

        public float[] fishemotes$shape() {
            return new float[]{0, 0, -1, 0, -1, 2, 12, 2, 0, 0, 0, 0, 64, 64, 63};
        }
    }

    @Test
    void aBentCubeIsCutAtMidHeightAndItsLowerPieceTurned() {
        Limb limb = new Limb();
        Part arm = new Part(List.of(limb));
        // a quarter turn about x: the lower half swings forward to z = 6
        arm.fishemotes$setBend((float) Math.PI / 2, 0);
        List<Vector3f> drawn = new ArrayList<>();
        VertexConsumer vc = new VertexConsumer() {
            @Override
            public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                                int overlay, int light, float nx, float ny, float nz) {
                // Scaled by 16 so the positions compare against the cube's own numbers, such as
                // its top corner (1, 0, -1).
                drawn.add(new Vector3f(x, y, z).mul(16));
            }
        };
        BendRenderer.render(arm, List.of(limb), Map.of(), new PoseStack(), vc, 0, 0, 1, 1, 1, 1);
        // The lower half, 6 long below the cut at y 6 with z at plus or minus 1, turns a quarter
        // turn about x. Its length goes into z, giving z 6, and the plus or minus 1 goes into y,
        // giving 5 or 7, so y tops out at 7 rather than 12.
        assertEquals(0, drawn.stream().mapToDouble(p -> p.y).min().orElseThrow(), 1e-4);
        assertEquals(7, drawn.stream().mapToDouble(p -> p.y).max().orElseThrow(), 1e-4);
        assertEquals(6, drawn.stream().mapToDouble(p -> p.z).max().orElseThrow(), 1e-4);
        // the top corners stay; the bottom ones (y 12) now lie at z 6
        for (float[] c : new float[][]{{1, 0, -1}, {-1, 0, 1}, {1, 5, 6}, {-1, 7, 6}}) {
            assertTrue(drawn.stream().anyMatch(p -> p.distance(c[0], c[1], c[2]) < 1e-4f), java.util.Arrays.toString(c));
        }
    }

    @Test
    void aHeldItemTurnsWithTheBendAboutTheArmsMiddle() {
        Limb limb = new Limb();
        Part arm = new Part(List.of(limb));
        // The same stack serves both calls; the unbent call leaves (0, 0.75, 0) where it was, so
        // the second result shows the bend alone.
        PoseStack ps = new PoseStack();
        BendRenderer.hand(arm, List.of(limb), ps);
        assertEquals(new Vector3f(0, 0.75f, 0), ps.m_85850_().m_252922_().transformPosition(new Vector3f(0, 0.75f, 0)));
        arm.fishemotes$setBend((float) Math.PI / 2, 0);
        BendRenderer.hand(arm, List.of(limb), ps);
        Vector3f hand = ps.m_85850_().m_252922_().transformPosition(new Vector3f(0, 0.75f, 0));
        // 0.75 is the limb's 12 pixels in blocks and its middle is 0.375; the end, 0.375 past the
        // middle, turns a quarter turn to y 0.375, z 0.375.
        assertEquals(0.375f, hand.y, 1e-6f);
        assertEquals(0.375f, hand.z, 1e-6f);
    }
}
